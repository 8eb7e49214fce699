<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE helpset
  PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN"
         "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- Skeleton of SeeMe's help: the help plug-ins merge their helpsets into it. -->
<helpset version="2.0">
  <title>SeeMe</title>
  <maps>
    <homeID>seeme.help.top</homeID>
    <mapref location="SkeletonMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>SeeMe</label>
    <type>javax.help.TOCView</type>
    <data>SkeletonTOC.xml</data>
  </view>
</helpset>
