/*
 * Runs copy, cut, paste and duplicate on a model by sending messages through that model's message
 * controller, and keeps the enabled state of the five matching actions current. The clipboard is
 * the CopyContent that other code stores through setCurrentCopyManager; a non-empty one is the
 * only condition for paste. init must run after itsEventCenter is injected; it registers one
 * listener for focus changes and one, wrapped in FocusTracer, for model changes, and both
 * recompute the action states.
 */
package seeme.gui.copypaste;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.controller.message.CopyElementsMessage;
import seeme.controller.message.DeleteWithoutChildsMessage;
import seeme.controller.message.PasteElementsMessage;
import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.event.EventCenter;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.ModelFocusAdapter;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

public class CopyPasteManager
{
	/**
	 * Recomputes action states for the model that has just gained focus.
	 */
	private class CopyPasteUIAdjustments_on_FocusChanges extends
			ModelFocusAdapter
	{
		@Override
		public void modelFocused(SeeMeModel next)
		{
			setStateOfSeeMeActions(next.getModel());
		}
	}

	/**
	 * Recomputes action states whenever the traced model reports a change, so selection changes
	 * update copy, cut and delete.
	 */
	private class CopyPasteUIAdjustments_on_ModelChanges implements
			FocusTracer.TracingModelChangeListener
	{
		public void modelChanged(ModelEvent event)
		{
			setStateOfSeeMeActions(event.getModel());
		}
	}

	private static final Logger LOGGER = Logger
			.getLogger(CopyPasteManager.class);

	@Resource
	private EventCenter itsEventCenter;

	/**
	 * Null until a CopyContent is set; paste stays disabled while it is null or empty.
	 */
	private CopyContent copyContent;

	/**
	 * The action is looked up on each call and may be null if it has not been created yet.
	 */
	private static SeeMeAction getCopyAction()
	{
		return SeeMeActions.getSeeMeAction("action.Copy");
	}

	private static SeeMeAction getCutAction()
	{
		return SeeMeActions.getSeeMeAction("action.Cut");
	}

	private static SeeMeAction getPasteAction()
	{
		return SeeMeActions.getSeeMeAction("action.Paste");
	}

	private static SeeMeAction getDuplicateAction()
	{
		return SeeMeActions.getSeeMeAction("action.Duplicate");
	}

	private static SeeMeAction getDeleteAction()
	{
		return SeeMeActions.getSeeMeAction("action.Delete");
	}

	
	public void init()
	{
		// The model-change listener goes through FocusTracer, which is registered as a focus
		// listener.
		itsEventCenter.addModelFocusListener(new FocusTracer(new CopyPasteUIAdjustments_on_ModelChanges()));
		itsEventCenter.addModelFocusListener(new CopyPasteUIAdjustments_on_FocusChanges());
	}

	public void copy(final Model model)
	{
		LOGGER.debug("copy-Start:");
		
		final List<Element> selection = model.getAllSelectedElements();
		// An empty selection sends nothing and creates no undo step.
		if (!selection.isEmpty())
		{
			CopyElementsMessage cem = new CopyElementsMessage(selection);
			model.getMessageController().process(cem);
			model.getMessageController().createUndoStep();
		}
		
		LOGGER.debug("copy-Ende:");
	}

	public void cut(final Model model)
	{	
		// Unlike copy, there is no empty check and no undo step is created right after the copy
		// message.
		CopyElementsMessage cem = new CopyElementsMessage(model.getAllSelectedElements());
		model.getMessageController().process(cem);
		
		List<Element> deleteCan = new ArrayList<Element>();
		
		for (Iterator<Element> elements = model.getAllSelectedElements()
				.iterator(); elements.hasNext();)
		{
			Element element = elements.next();
			
			// Types in the delete filter are copied but not deleted.
			if (ElementSet.getElementSet_FilterForDelete()
					.contains(element.getType()))
			{
				continue;
			}
			
			if (ElementTypes.isRelation(element))
			{
				// Relations go to the front and other elements to the end, but a child goes just
				// before a parent already in the list; for selection [P, C child of P, R relation]
				// the list grows [P], then [C, P], then [R, C, P].
				deleteCan.add(0, element);
			}
			else
			{
				Element parentElement = element.getParent();
				// Eintragen
				if (deleteCan.contains(parentElement))
				{
					int iope = deleteCan.indexOf(parentElement);
					deleteCan.add(iope, element);
				}
				else
				{
					deleteCan.add(deleteCan.size(), element);
				}
			}
			
			/*
			 * ZU LOESCHENDE ELEMENTE DURCHGEHEN UND ALLE WEGPUNKTE ANS ANFANG DER LISTE
			 * VERSCHIEBEN
			 */
			for (int i = 0; i < deleteCan.size(); i++)
			{
				Element el = deleteCan.get(i);
				if (ElementTypes.isWayPoint(el))
				{
					deleteCan.remove(el);
					deleteCan.add(0, el);
				}
			}
		}
		
		// Selection is cleared before the delete, which is why the loop above read the selection
		// first.
		model.deselectElements();
		
		if (!deleteCan.isEmpty())
		{
			DeleteWithoutChildsMessage message = new DeleteWithoutChildsMessage(deleteCan);
			
			// The message goes through the model of the first element to delete.
			Model model2 = deleteCan.get(0).getModel();
			model2.getMessageController().process(message);
			model2.getMessageController().createUndoStep();
		}
		
		model.repaint();		
	}

	public void paste(final Model model, final double iPosX, final double iPosY)
	{
		LOGGER.debug("paste-Start:");
		
		if (isClipboardLoaded())
		{
			// Only sends the message when the clipboard holds elements; the insert position goes
			// into the message.
			PasteElementsMessage cem = new PasteElementsMessage(iPosX, iPosY);
			model.getMessageController().process(cem);
			model.getMessageController().createUndoStep();
		}
		
		LOGGER.debug("paste-Ende:");
	}

	public void duplicate(final Model model, final double iPosX, final double iPosY)
	{
		LOGGER.debug("duplicate-Start:");

		final List<Element> selection = model.getAllSelectedElements();
		if (!selection.isEmpty())
		{
			// Copy and paste here create no undo steps of their own; both recorded steps are then
			// grouped.
			CopyElementsMessage cem = new CopyElementsMessage(selection);
			model.getMessageController().process(cem);			
		}

		if (isClipboardLoaded())
		{
			PasteElementsMessage cem = new PasteElementsMessage(iPosX, iPosY);
			model.getMessageController().process(cem);
		}
		
		int index = model.getMessageRecorder().getCurrentIndex();
		String desc = SeeMeResourceGrabber.getText("duplicate");
		
		// Groups the last two recorder entries under the "duplicate" text; with current index 7
		// the range is 6 to 7.
		model.getMessageRecorder().createMakroWithDescription(index -1, index, desc, true);
		
		LOGGER.debug("duplicate-Ende:");
	}

	public void setStateOfSeeMeActions(Model model)
	{
		boolean copy;
		boolean duplicate;
		boolean cut;
		boolean delete;
		boolean paste;

		// A null model disables all five actions; duplicate uses the copy rule, and paste depends
		// only on the clipboard.
		if (model != null)
		{
			copy = Decider.canSelectionBeCopied(model);
			duplicate = Decider.canSelectionBeCopied(model);
			cut = Decider.canSelectionBeCut(model);
			delete = Decider.canSelectionBeDeleted(model);
			paste = isClipboardLoaded();
		}
		else
		{
			copy = duplicate = cut = delete = paste = false;
		}

		// Each action is null-checked because it may not exist yet when a focus or model event
		// arrives.
		if (getCopyAction() != null)
			getCopyAction().setEnabled(copy);

		if (getDuplicateAction() != null)
			getDuplicateAction().setEnabled(duplicate);

		if (getCutAction() != null)
			getCutAction().setEnabled(cut);

		if (getPasteAction() != null)
			getPasteAction().setEnabled(paste);

		if (getDeleteAction() != null)
			getDeleteAction().setEnabled(delete);
	}

	public void setCurrentCopyManager(CopyContent cp)
	{
		copyContent = cp;
	}

	public CopyContent getCurrentCopyManager()
	{
		return copyContent;
	}

	
	public boolean isClipboardLoaded()
	{
		// True only when a CopyContent is set and it holds at least one copied element.
		return copyContent != null && !copyContent.isEmpty();
	}

}
