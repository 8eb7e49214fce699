package seeme.model.structure.shrinkable;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * One named snapshot of the data of the shrink manager: copies of its
 * vertical and horizontal sector lists and of its inner distance list.
 * @see ShrinkSnapshotManager
 */
// is declared package-private ...
class ShrinkDataSnapshot implements Serializable
{
	private static final long serialVersionUID = -2383734624990418217L;

	private static final Logger LOGGER = Logger.getLogger(ShrinkDataSnapshot.class);

	private SectorList verticalSectorList;

	private SectorList horizontalSectorList;

	private InnerDistanceList innerDistanceList;

	ShrinkDataSnapshot()
	{
		LOGGER.debug("created.");
	}

	/**
	 * stores a copy of the given vertical sector list
	 * @param sl the sector list of the shrink manager
	 */
	void storeCopyOfVerticalSectorList(SectorList sl)
	{
		verticalSectorList = sl.duplicate();
	}

	/**
	 * stores a copy of the given horizontal sector list
	 * @param sl the sector list of the shrink manager
	 */
	void storeCopyOfHorizontalSectorList(SectorList sl)
	{
		horizontalSectorList = sl.duplicate();
	}

	/**
	 * stores a copy of the given inner distance list
	 * @param idl the inner distance list of the shrink manager
	 */
	void storeCopyOfInnerDistanceList(InnerDistanceList idl)
	{
		innerDistanceList = idl.duplicate();
	}

	/**
	 * returns the stored vertical sector list itself (it is changed in place, e.g. by snapshot dummies)
	 * @return the stored vertical sector list
	 */
	SectorList getVerticalSectorList()
	{
		return verticalSectorList;
	}

	/**
	 * returns the stored horizontal sector list itself (it is changed in place, e.g. by snapshot dummies)
	 * @return the stored horizontal sector list
	 */
	SectorList getHorizontalSectorList()
	{
		return horizontalSectorList;
	}

	/**
	 * returns a new copy of the stored vertical sector list for the given shrink manager
	 * @param sm the shrink manager the copy belongs to
	 * @return the copy
	 */
	SectorList getCopyOfVerticalSectorList(ShrinkManager sm)
	{
		SectorList copy = verticalSectorList.duplicate();
		copy.setShrinkManager(sm);
		return copy;
	}

	/**
	 * returns a new copy of the stored horizontal sector list for the given shrink manager
	 * @param sm the shrink manager the copy belongs to
	 * @return the copy
	 */
	SectorList getCopyOfHorizontalSectorList(ShrinkManager sm)
	{
		SectorList copy = horizontalSectorList.duplicate();
		copy.setShrinkManager(sm);
		return copy;
	}

	/**
	 * returns the stored inner distance list itself (it is changed in place, e.g. when an element is removed)
	 * @return the stored inner distance list
	 */
	InnerDistanceList getInnerDistanceList()
	{
		return innerDistanceList;
	}

	/**
	 * returns a new copy of the stored inner distance list, so that the stored one stays unchanged
	 * by the shrinker
	 * @return the copy
	 */
	InnerDistanceList getCopyOfInnerDistanceList()
	{
		return innerDistanceList.duplicate();
	}
}
