package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.presentable.Presentation;

/**
 * Backup of the hide state of an element and all its descendants: hidestep
 * lists, hiding hidesteps and visibility. It is taken before an edit mode of
 * the shrinker shows hidden parts of the model and restored afterwards.
 */
public class HideStatusOfModel implements Serializable {

	private static final long serialVersionUID = -6313416289962599212L;
	private static final Logger LOGGER = Logger.getLogger(HideStatusOfModel.class);

	/** the hide state of one element */
	private static class HideState implements Serializable {

		private static final long serialVersionUID = 2094418632618052017L;

		private HidestepList hidestepList;
		private Hidestep hidingHidestep;
		private boolean visible;
		private boolean hiddenAsChild;
		private boolean hiddenExclusive;
		private boolean hiddenByBacksnap;
	}

	private final LinkedHashMap<Element, HideState> states = new LinkedHashMap<Element, HideState>();

	public HideStatusOfModel() {
		LOGGER.debug("created.");
	}

	/**
	 * Stores the hide state of the element and all its descendants. Hidesteps and
	 * lists are copied with one copy table, so their references among each other
	 * are kept.
	 * 
	 * @param root the element
	 */
	public void backupHideStateOfElement(Element root) {
		states.clear();
		Map<Object, Object> crt = new Hashtable<Object, Object>();
		backup(root, crt);
		for (Element child : root.getAllChilds()) {
			backup(child, crt);
		}
		LOGGER.debug("backupHideStateOfElement(): " + states.size() + " elements.");
	}

	private void backup(Element el, Map<Object, Object> crt) {
		HideState state = new HideState();
		if (el.hasHideableComponent()) {
			HidestepList hsl = el.getHidestepList();
			if (hsl != null) {
				state.hidestepList = hsl.duplicate(crt);
			}
			if (el.hasHidingHidestep()) {
				state.hidingHidestep = el.getHidingHidestep().duplicate(crt);
			}
		}
		Presentation p = el.getPresentation();
		if (p != null) {
			state.visible = p.isVisible();
			state.hiddenAsChild = p.isHiddenAsChild();
			state.hiddenExclusive = p.isHiddenExclusive();
			state.hiddenByBacksnap = p.isHiddenByBacksnap();
		}
		states.put(el, state);
	}

	/**
	 * Restores the stored hide state for the elements that are still part of the
	 * model and updates the relations afterwards.
	 * 
	 * @param model the model of the elements
	 */
	public void restoreHideStateOfModel(Model model) {
		Set<Element> present = new HashSet<Element>(model.getAllElements());
		Map<Object, Object> crt = new Hashtable<Object, Object>();
		int restored = 0;
		for (Map.Entry<Element, HideState> entry : states.entrySet()) {
			Element el = entry.getKey();
			if (el.isDeleted() || !present.contains(el)) {
				continue;
			}
			HideState state = entry.getValue();
			if (el.hasHideableComponent()) {
				if (state.hidestepList != null) {
					el.setHidestepList(state.hidestepList.duplicate(crt));
				}
				el.setHidingHidestep(state.hidingHidestep == null ? null : state.hidingHidestep.duplicate(crt));
			}
			Presentation p = el.getPresentation();
			if (p != null) {
				if (p.isVisible() != state.visible) {
					p.setVisible(state.visible);
				}
				p.setHiddenAsChild(state.hiddenAsChild);
				p.setHiddenExclusive(state.hiddenExclusive);
				p.setHiddenByBacksnap(state.hiddenByBacksnap);
			}
			restored++;
		}
		model.getBacksnapManager().updateRelations();
		LOGGER.debug("restoreHideStateOfModel(): " + restored + " elements.");
	}
}
