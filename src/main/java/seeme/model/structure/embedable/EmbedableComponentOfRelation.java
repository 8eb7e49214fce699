package seeme.model.structure.embedable;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;

/**
 * Embedding of a relation: the parent is not chosen but derived from the
 * anchor points. A relation lies in the innermost common ancestor of the
 * parents of its anchor points that may contain relations, or else on the
 * canvas.
 */
public class EmbedableComponentOfRelation extends EmbedableComponent {

	private static final long serialVersionUID = -6218563405186574410L;
	private static final Logger LOGGER = Logger.getLogger(EmbedableComponentOfRelation.class);

	public EmbedableComponentOfRelation(Element kompositum) {
		super(kompositum);
	}

	/**
	 * Embeds the relation into the innermost common ancestor of the parents of
	 * its anchor points that may contain relations.
	 */
	public void embed() {
		Relation r = (Relation) getKompositum();
		AnchorPoint ap1 = r.getAnchorPoint1();
		AnchorPoint ap2 = r.getAnchorPoint2();
		if (ap1 == null || ap2 == null || ap1.getParent() == null || ap2.getParent() == null) {
			// the relation is still being built
			return;
		}
		Element newParent = getCommonParent(ap1.getParent(), ap2.getParent());
		if (newParent != null && newParent != getParent()) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("embed(): " + r.print() + " -> " + newParent.print());
			}
			super.embed(newParent);
		}
	}

	@Override
	public void embedIfPossible() {
		embed();
	}

	@Override
	public void embedIfPossibleFast(Set<Element> notSelected) {
		embed();
	}

	/**
	 * @return the innermost element containing both given elements (each one
	 *         counts as containing itself) that may be the parent of the relation
	 */
	private Element getCommonParent(Element p1, Element p2) {
		List<Element> parentsOf1 = p1.getAllParents();
		parentsOf1.add(0, p1);
		Element common = p2;
		while (common != null && !parentsOf1.contains(common)) {
			common = common.getParent();
		}
		while (common != null && !common.isCanvasConnector() && !canHaveParent(common.getType())) {
			common = common.getParent();
		}
		if (common == null) {
			common = getKompositum().getModel().getCanvasConnector();
		}
		return common;
	}
}
