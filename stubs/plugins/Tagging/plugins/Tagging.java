/*
 * STAND-IN for the outside SeeMe plug-in "plugins.Tagging" (not part of this tree). It offers what the editor
 * calls through seeme.plugin.proxies.plugins_Tagging: the tags of the selected elements and tagging them.
 * The tags of an element are kept, separated by blanks, in its persistent element extension of this plug-in
 * (key "tags"), so they are saved with the model. Built and placed by stubs/plugins/build.sh.
 */
package plugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.plugin.PlugInDetail;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

/**
 * Tags the selected elements of the current model.
 */
@PlugInDetail(resourceBundle = "plugins.Tagging")
public class Tagging extends SimplePlugInImpl {

    private static final Logger LOGGER = Logger.getLogger(Tagging.class);

    /** the key of the tags in the element extension of this plug-in */
    public static final String TAGS_KEY = "tags";

    /**
     * @return the distinct tags of the selected elements; if they have none, one entry, the text
     *         "tag.none.available" of this plug-in
     */
    public List<String> getTagsOfSelection() {
        Set<String> tags = new LinkedHashSet<>();
        for (Element element : getSelection()) {
            tags.addAll(getTags(element));
        }
        if (tags.isEmpty()) {
            return Collections.singletonList(SeeMeResourceGrabber.getText(Tagging.class, "tag.none.available"));
        }
        return new ArrayList<>(tags);
    }

    /**
     * Tags the selected elements with the blank-separated tags of the text.
     *
     * @param aText the tags
     * @param aReplace true: the text's tags replace the elements' tags; false: they are added
     * @param aOption2 not used by the stand-in
     * @param aOption3 not used by the stand-in
     */
    public void fTag(String aText, boolean aReplace, boolean aOption2, boolean aOption3) {
        List<String> newTags = Arrays.asList(StringUtils.split(StringUtils.defaultString(aText)));
        for (Element element : getSelection()) {
            Set<String> tags = new LinkedHashSet<>();
            if (!aReplace) {
                tags.addAll(getTags(element));
            }
            tags.addAll(newTags);
            getExtension(element).putValue(TAGS_KEY, StringUtils.join(tags, ' '));
            LOGGER.debug("tagged " + element + ": " + tags);
        }
    }

    private static List<Element> getSelection() {
        SeeMeModel current = SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel();
        if (current == null) {
            return Collections.emptyList();
        }
        return current.getModel().getAllSelectedElements();
    }

    private static List<String> getTags(Element aElement) {
        String tags = getExtension(aElement).getValue(TAGS_KEY);
        return Arrays.asList(StringUtils.split(StringUtils.defaultString(tags)));
    }

    private static ElementExtension getExtension(Element aElement) {
        return aElement.getExtensibleComponent().getPersistentElementExtension(Tagging.class);
    }
}
