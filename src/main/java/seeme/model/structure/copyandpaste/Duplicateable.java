/*
 * Lets an element be duplicated given the crt map, the selected elements and the parent to attach
 * the result to. The interface extends Cloneable.
 */
package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import seeme.model.structure.Element;

public interface Duplicateable extends Cloneable {

	Object duplicate(Map<Object,Object> crt, Collection<Element> selectedElements, Element parent);
	
}
