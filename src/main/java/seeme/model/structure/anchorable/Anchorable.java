package seeme.model.structure.anchorable;

import java.util.List;

import seeme.model.structure.Element;

public interface Anchorable {

	public boolean isAnchorable();

	public boolean hasAnchorPoints();

	/**
	 * Elements at the far end of this element's anchor points.
	 */
	public List<Element> getRelatedElements();

	public void delete();
	
	// move relations and waypoints to the parent element
	public void deembedRelations();

	public void deleteRelations();

}
