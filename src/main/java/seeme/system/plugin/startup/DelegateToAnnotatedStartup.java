/*
 * Decides whether a plugin starts at startup by reading the PlugInDetail annotation on its plugin
 * class and handing the decision to a fresh instance of the decider type named there. A missing
 * annotation, an annotation naming the StartupDecider interface itself, or any failure to load or
 * instantiate yields false.
 */
package seeme.system.plugin.startup;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.impl.PlugInUtils;

/**
 * This StartupDecider uses the SeeMe! @PlugInDetail support to delegate the
 * startup to the PlugInDetail. Thus the programmer must carefully decide if
 * his/her plugin needs startup support.
 * 
 */
public class DelegateToAnnotatedStartup implements StartupDecider {

  private static final Logger LOGGER = Logger.getLogger(DelegateToAnnotatedStartup.class);

  /** {@inheritDoc} */
  @Override
  public boolean isStartedOnStartup(final IPlugInDescriptor aPlugInDescriptor) {
    try {
      Class<?> plugInClazz = PlugInUtils.getPlugInClass(aPlugInDescriptor);
      if (!plugInClazz.isAnnotationPresent(PlugInDetail.class)) {
        return false;
      }
      PlugInDetail annotation = plugInClazz.getAnnotation(PlugInDetail.class);
      Class<? extends StartupDecider> deciderType = annotation.startup();
      // StartupDecider is an interface and cannot be instantiated, so this value carries no
      // decision.
      if (deciderType == StartupDecider.class) {
        LOGGER.warn("PlugIn " + aPlugInDescriptor + " soll eigenmächtig per Annotation" + " entscheiden, ob es gestartet wurde,"
            + " kann dies aber nicht, das die Annotation" + " nicht sinnvoll belegt hat.");
        return false;
      }
      // Needs an accessible no-argument constructor; a new decider is built on every call, so none
      // keeps state between plugins.
      StartupDecider decider = deciderType.newInstance();
      return decider.isStartedOnStartup(aPlugInDescriptor);
    } catch (InstantiationException e) {
      LOGGER.warn(e, e);
      return false;
    } catch (IllegalAccessException e) {
      LOGGER.warn(e, e);
      return false;
    } catch (ClassNotFoundException e) {
      LOGGER.warn(e, e);
      return false;
    }
  }

}
