/*
 * Defines the copy-and-paste contract shared by the copy components: a copy step, a paste step
 * into a target model, a copy-always flag, and a check of whether the current selection allows
 * copying. The crt map is passed through both steps, and the implementations use it to find
 * originals that were already handled.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

public interface Copyable {

	Element copy(Map<Object,Object> crt, Collection<Element> selectedElements);
	
	Element paste(Map<Object,Object> crt, Collection<Element> elementsToPaste, Model insertModel);
	
	boolean isCopyAlways();
	
	boolean contextAllowsCopy(Collection<Element> selectedElements);

}
