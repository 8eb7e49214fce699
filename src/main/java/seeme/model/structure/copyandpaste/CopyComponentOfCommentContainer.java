package seeme.model.structure.copyandpaste;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Bietet Funktionalitaet, um Kommentar-Inhalte zu kopieren und zu klonen.
 * 
 */
public class CopyComponentOfCommentContainer extends CopyComponent {

	private static final long serialVersionUID = 3257282530745791281L;

	// Referenz auf eigene Klasse fuer Logging
	private static final Logger LOGGER = Logger
			.getLogger(CopyComponentOfCommentContainer.class);

	/**
	 * Dies ist der konkrete CopyComponent-Konstruktor fuer CommentContainer.
	 * 
	 * @param aKompositum
	 *            Die Kompositum-Instanz, die diese CopyComponent-Instanz
	 *            besitzt.
	 */
	public CopyComponentOfCommentContainer(Element aKompositum) {
		super(aKompositum);
		// copyAlways is true, so the selection check in super.copy passes. Whether a comment is
		// copied depends on its parent, through contextAllowsCopy.
		setCopyAlways(true);
	}
	
	/**
	 * Kopiert den Kommentar, wenn er nicht bereits kopiert wurde und der Kontext
	 * (das Elternelement) das Kopieren erlaubt.
	 */
	@Override
	public Element copy(Map<Object, Object> elements, Collection<Element> whiteList) {
		Element orig = getKompositum();
		Element e = null;
		if(elements.containsKey(orig)) {
			e = (Element)(elements.get(orig));
		} else if(orig.contextAllowsCopy(whiteList)) {
			e = super.copy(elements, whiteList);
			e.setCopyComponent(getBuilder().createCopyComponent(e));
		}
		return e;
	}

	@Override
	public Element paste (Map<Object, Object> elements, Collection<Element> otherElementsToPaste, Model insertModel) {
		Element e;

		Element orig = getKompositum();
		if(elements.containsKey(orig))
			e = (Element)(elements.get(orig));
		else {
			// There is no context check here. The AnchorableComponent created by super.paste is
			// kept and not rebuilt by the builder.
			e = super.paste(elements, otherElementsToPaste, insertModel);
			IElementBuilder builder = getBuilder();
			e.setAlignmentComponent(builder.createAlignable(e));
			e.setHideableComponent(builder.createHideable(e));
			e.setDeleteableComponent(builder.createDeleteable(e));
			e.setGeometricComponent(builder.createGeometric(e));
			e.setPositionable(builder.createPositionable(e));
			e.setSnapshotComponent(builder.createSnapshotable(e));
			e.setSnapshotBase(insertModel);

			e.setCopyComponent(builder.createCopyComponent(e));
			
		}
		return e;
	}
	
	@Override
	public boolean contextAllowsCopy(Collection<Element> selectedElements) {
		boolean allowance = false;
		Element orig = getKompositum();
		LOGGER.debug("Orig.:" + orig);
		LOGGER.debug("Orig.parent:" + orig.getParent());
		Element parent = orig.getParent();
		// Allowed when the parent is selected or is itself always copied. A comment must have a
		// parent, because a null parent makes this call throw.
		if(selectedElements.contains(parent) || parent.isCopyAlways())
			allowance = true;
		return allowance;
	}

    /**
     * Ermittelt den konkreten Builder einer CommentContainer-Instanz.
     * 
     * @return Eine konkrete Builder-Instanz fuer den CommentContainer.
     */
	@Override
	public IElementBuilder getBuilder() {
	    return ((CommentContainer) getKompositum()).getBuilder();
	}
}
