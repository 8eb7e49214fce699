/*
 * Builds two floatable toolbars and keeps them in step with the ShrinkManager of the model that
 * has focus: one toolbar switches the shrinker on and off and sets its draw flags and shrink
 * level, and the other picks the edit mode. The current model comes from the FocusTracer, so each
 * action, listener and update works on whichever model the tracer follows at that moment. Three
 * listeners registered in init drive the controls from the model: focus and model changes enable
 * the controls from the manager's active flag, and tool changes expand or re-shrink the model
 * depending on the edit mode. User input flows the other way: buttons, check boxes and combo boxes
 * write flags, the level and the mode into the manager, and the update methods read the manager
 * back into the controls. init must run after injection and before the toolbar getters, since it
 * builds the toolbars.
 */
package seeme.gui.shrink;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.Starter;
import seeme.canvas.event.Controller;
import seeme.gui.GUIFactory;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.event.EventCenter;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.ToolChangeListener;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Model;
import seeme.model.structure.shrinkable.InsertTools;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.swing.DecoratedIcon;
import seeme.swing.MessageListDialog;
import seeme.swing.SwingTools;
import seeme.system.SeeMeContextFactory;

public class ShrinkGUIManager {

	private static final Logger LOGGER = Logger.getLogger(ShrinkGUIManager.class);

    /**
     * Light green background that marks an active shrinker on the main toggle, the shrink name
     * button and the presentation perspective's toggle.
     */
    public static final Color BG_COLOR = new Color(192, 255, 192);

	/**
	 * Collapses the edit toolbar so that only its first component, the edit name button, stays
	 * visible.
	 */
	private final class CollapseEditMenuAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		@Override
		public void actionPerformed(ActionEvent ae) {
			setEditExpanded(false);
		}
	}
	/**
	 * Expands the edit toolbar: hides the name button at index 0 and shows the collapse button and
	 * both edit check boxes.
	 */
	private final class ExpandEditMenuAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		@Override
		public void actionPerformed(ActionEvent ae) {
			setEditExpanded(true);
		}
	}
	/**
	 * Lists the sectors that InsertTools reports for the current shrink manager in a message
	 * dialog over the main frame; starts disabled until setButtonsEnabled or toggleShrinkerActive
	 * turns it on.
	 */
	private final class ShowInfoAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public ShowInfoAction() {
			setEnabled(false);
			putValue(AbstractAction.NAME, "I");
		}
		@Override
		public void actionPerformed(ActionEvent ae) {
			List<String> msg = InsertTools.giveOutSectors(getShrinkManager());
			JFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame().getFrame();
			MessageListDialog.showInfoFrame(msg, frame);			
		}
	}
	/**
	 * Switches every draw flag off at once through toggleAll; starts disabled like the other
	 * shrinker controls.
	 */
	private final class DisableAllAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public DisableAllAction() {
			setEnabled(false);
			putValue(AbstractAction.NAME, "-");
		}
		@Override
		public void actionPerformed(ActionEvent ae) {		
			toggleAll(false);
		}
	}
	/**
	 * Switches every draw flag on at once through toggleAll.
	 */
	private final class EnableAllAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public EnableAllAction() {
			setEnabled(false);
			putValue(AbstractAction.NAME, "X");
		}
		@Override
		public void actionPerformed(ActionEvent ae) {		
			toggleAll(true);
		}
	}
	/**
	 * Collapse and expand for the shrink toolbar; unlike the edit pair, no expansion flag is
	 * stored.
	 */
	private final class CollapseShrinkMenuAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		@Override
		public void actionPerformed(ActionEvent ae) {
			setShrinkExpanded(false);					
		}
	}
	private final class ExpandShrinkMenuAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		@Override
		public void actionPerformed(ActionEvent ae) {
			setShrinkExpanded(true);					
		}
	}
	/**
	 * Each toggle action below reads one draw flag from the current shrink manager and writes back
	 * its negation. The check box holding it flips its own selection on the click, so box and flag
	 * move together, and updateShrinkerButtons resyncs them from the manager.
	 */
	private final class ToggleDividerPointsAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public ToggleDividerPointsAction() {
			putValue(AbstractAction.NAME, "D");
			setEnabled(false);
		}
		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawDividerPointsActive();
			getShrinkManager().setDrawDividerPointsActive(! isActive);
		}
	}
	private final class ToggleSegmentsAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public ToggleSegmentsAction() {
			putValue(AbstractAction.NAME, "S");
			setEnabled(false);
		}
		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawSegmentsActive();
			getShrinkManager().setDrawSegmentsActive(! isActive);
		}
	}
	private final class ToggleTextContainersAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public ToggleTextContainersAction() {
			putValue(AbstractAction.NAME, "T");
			setEnabled(false);
		}
		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawTextContainerActive();
			getShrinkManager().setDrawTextContainerActive(! isActive);									
		}
	}	
	private final class ToggleWayPointsAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public ToggleWayPointsAction() {
			putValue(AbstractAction.NAME, "W");
			setEnabled(false);
		}		
		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawWaypointsActive();
			getShrinkManager().setDrawWaypointsActive(! isActive);		
		}
	}	
	/**
	 * Unlike the lettered toggles, the X and Y labels come from the resource texts.
	 */
	private final class ToggleXAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public ToggleXAction() {
			setEnabled(false);
			putValue(AbstractAction.NAME, SeeMeResourceGrabber.getText("ShrinkerDrawX"));
		}		
		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawXActive();
			getShrinkManager().setDrawXActive(! isActive);		
		}
	}	
	private final class ToggleYAction extends AbstractAction {
		private static final long serialVersionUID = -1454409445665841074L;
		public ToggleYAction() {
			setEnabled(false);
			putValue(AbstractAction.NAME, SeeMeResourceGrabber.getText("ShrinkerDrawY"));
		}		
		@Override
		public void actionPerformed(ActionEvent ae) {
			boolean isActive = getShrinkManager().isDrawYActive();
			getShrinkManager().setDrawYActive(! isActive);
		}
	}	
	/**
	 * Enables the shrinker controls only when the changed model exists, owns a shrink manager and
	 * that manager's shrinker is active; any missing link disables them.
	 */
	private class ShrinkUIAdjustments_on_ModelChanges implements FocusTracer.TracingModelChangeListener {
		@Override
		public void modelChanged(ModelEvent event) {
			Model model = event.getModel();
			boolean isShrinkerActive = 
				model != null && model.hasShrinkManager() && model.getShrinkManager().isShrinkerActive();
			setButtonsEnabled(isShrinkerActive);
		}	
	}
	
	/**
	 * Keeps the model's hidden and shrunk state consistent when the user switches tools. Edit mode
	 * values follow updateEditMode: 0 with neither edit box checked, 1 with the hidden box only, 2
	 * with both.
	 */
	private class ModelAndModeAdjustments_on_ToolChanges implements ToolChangeListener {		
		@Override
		public void onToolChange(String actionName) {
			// Without a traced model that has a manager nothing happens, not even a repaint.
			ShrinkManager sm = getShrinkManager();
			if (sm != null) {
				boolean shrinkerActive = sm.isShrinkerActive();
				int editMode = sm.getEditMode();
				boolean isInElementEditMode = sm.isInElementEditMode();
				boolean changeToEditTool = SeeMeActions.isChangeToEditTool(actionName);
				boolean changeToHideTool = SeeMeActions.isChangeToHideTool(actionName);
				if (shrinkerActive) {
					// Mode 2: only a switch to the hide tool while still in element edit mode
					// acts; it restores hide steps, shrinks, resizes all elements, then recorrects
					// visible AP positions and relation modifiers.
					if (editMode == 2) {
						if (changeToHideTool && isInElementEditMode) {
							sm.restoreHideSteps(true, true);
							sm.shrink();
							// updateAfterResize runs between shrink and the recorrect calls, the
							// same order as in the mode 0 and 1 branch below.
							getCurrentModel().updateAfterResize(getCurrentModel().getAllElements());
							sm.recorrectVisibleAPPositionsAfterBacksnap();
							sm.recorrectRelationModifiersAfterBacksnap();
						}						
					} else if (editMode == 1 || editMode == 0) {
						// Switching to the edit tool outside element edit mode expands everything;
						// in mode 0 the hide steps are backed up first, in mode 1 they are not.
						if (changeToEditTool) {
							if (! isInElementEditMode) {
								if (editMode == 0) {
									sm.backupModelHideSteps(true);
								}
								sm.expandAll();
							}
						} else {
							if (changeToHideTool) {
								// In this branch the mode is 0 or 1, so the test always holds and
								// a switch to the hide tool restores and re-shrinks; unlike mode
								// 2, relation modifiers are not recorrected.
								if (editMode == 0 || 
									editMode == 1 || isInElementEditMode) {
									sm.restoreHideSteps(true, true);
									sm.shrink();
									getCurrentModel().updateAfterResize(getCurrentModel().getAllElements());
									sm.recorrectVisibleAPPositionsAfterBacksnap();
								}
							}
						}
					}											
				} else {
					// Shrinker off: the same decisions, but only the hide-step backup and restore
					// run; nothing is shrunk, expanded or resized.
					if (editMode == 2) {					
						if (changeToHideTool && isInElementEditMode) {
							sm.restoreHideSteps(true, true);
						}						
					} else if (editMode == 1 || editMode == 0) {
						if (changeToEditTool) {
							if (! isInElementEditMode) {
								if (editMode == 0) {
									sm.backupModelHideSteps(true);
								}								
							}
						} else {
							if (changeToHideTool) {
								if (editMode == 0 || 
									editMode == 1 || isInElementEditMode) {
									sm.restoreHideSteps(true, true);
								}
							}
						}
					}					
				}
				// Repaints after each tool change once a manager exists, whether or not a branch
				// ran, e.g. for an edit mode outside 0 to 2.
				repaint();
			}			
		}		
	}
	
	/**
	 * Refreshes both toolbars when focus moves to another model or when the focused model is
	 * replaced; replacing an unfocused model is ignored.
	 */
	private class ShrinkUIAdjustments_on_FocusChanges implements ModelFocusListener {
		@Override
		public void modelFocused(SeeMeModel next) {
			adjust(next);
		}
		@Override
		public void modelReplaced(SeeMeModel cme, Model previous, boolean focussed) {
			if (focussed) {
				adjust(cme);
			}
		}

		private void adjust(SeeMeModel next) {
			boolean isActive = next != null && next.getModel() != null && next.getModel().hasShrinkManager() && 
				next.getModel().getShrinkManager().isShrinkerActive();
			setButtonsEnabled(isActive);
			// Collapses and then reapplies the remembered expansion, so the edit toolbar's
			// visibility is set afresh and setEditExpanded reloads the edit boxes from the newly
			// focused manager.
			boolean warAuf = editExpanded;
			setEditExpanded(false);
			if (warAuf) {
				setEditExpanded(true);
			} else {
				setEditExpanded(false);
			}					
			updateEditButtons();
		}		
	}
	/**
	 * Listener instances are kept in fields so that init registers exactly these objects.
	 */
	private ToolChangeListener itsToolChangeListener = new ModelAndModeAdjustments_on_ToolChanges();
	private ModelFocusListener itsFocusListener = new ShrinkUIAdjustments_on_FocusChanges();
	/**
	 * The tracer is registered as a focus listener in init, passes model-change events to
	 * ShrinkUIAdjustments_on_ModelChanges and is the only source of the current model in
	 * getCurrentModel.
	 */
	private FocusTracer itsFocusTracer = new FocusTracer(new ShrinkUIAdjustments_on_ModelChanges());
	/**
	 * Injected by resource name; used for the presentation toggle, the focus on the select action
	 * and the frame repaint.
	 */
	@Resource(name = "seeMeFrame")
	private SeeMeFrame itsSeeMeFrame;
	/**
	 * Injected; used only by toggleEdit to switch the current tool.
	 */
	@Resource
	private Controller itsController;
	/**
	 * Built by initToolbars; the order in which components are added later decides what
	 * setShrinkExpanded and setEditExpanded show.
	 */
	private JToolBar shrinkToolbar;
	private JToolBar editToolbar;
	private JButton nameButtonShrink;
	private JButton nameButtonEdit;
	private JButton einklappButtonShrink;
	private JButton einklappButtonEdit;
	/**
	 * Main on/off switch of the shrinker; its selection is mirrored with the presentation
	 * perspective's toggle.
	 */
	private JToggleButton jtb_shrinkerActive;
	private JButton jb_all;
	private JButton jb_none;
	private JButton jb_info;
	private JCheckBox jcb_edit;
	private JCheckBox jcb_x;
	private JCheckBox jcb_y;
	private JCheckBox jcb_wp;
	private JCheckBox jcb_tc;
	private JCheckBox jcb_seg;
	private JCheckBox jcb_divP;
	/**
	 * Entries 0 to 2 map to shrink levels 1 to 3.
	 */
	private JComboBox jcomb_shrinkLevel;
	private JComboBox jcomb_selectEditMode;
	private JCheckBox jcb_editShrinked;
	private JCheckBox jcb_editHidden;
	/**
	 * Last value given to setEditExpanded; adjust reads it to restore the state after a focus
	 * change.
	 */
	private boolean editExpanded;
	@Resource
	private EventCenter itsEventCenter;
	@Resource
	private SeeMeController itsSeeMeController;

	/**
	 * Listeners are registered first, then the toolbars must exist before buttons are added to
	 * them, and setEditExpanded(false) runs last because it reads the edit toolbar's component at
	 * index 0, which is null on an empty toolbar. The edit toolbar starts collapsed.
	 */
	public void init() {
		itsEventCenter.addModelFocusListener(itsFocusListener);
		itsEventCenter.addModelFocusListener(itsFocusTracer);
		itsSeeMeController.addToolChangeListener(itsToolChangeListener);
		initToolbars();
		initEditButtons();
		initShrinkButtons();
		setEditExpanded(false);
		LOGGER.debug("inited.");
	}

	/**
	 * Both toolbars get a horizontal BoxLayout, zero margin and left alignment; only the edit
	 * toolbar also gets a tooltip.
	 */
	private void initToolbars() {
		shrinkToolbar = GUIFactory.createToolBar();
		shrinkToolbar.setName(SeeMeResourceGrabber.getText("ShrinkToolBar"));
		shrinkToolbar.setAutoscrolls(true);
		shrinkToolbar.setLayout(new BoxLayout(shrinkToolbar, BoxLayout.LINE_AXIS));
		shrinkToolbar.setAlignmentX(0.0F);
		shrinkToolbar.setFloatable(true);
		shrinkToolbar.setVisible(true);
		shrinkToolbar.setMargin(new Insets(0,0,0,0));
		editToolbar = GUIFactory.createToolBar();
		editToolbar.setName(SeeMeResourceGrabber.getText("EditToolBar"));
		editToolbar.setToolTipText(SeeMeResourceGrabber.getText("EditToolBar"));
		editToolbar.setAutoscrolls(true);
		editToolbar.setLayout(new BoxLayout(editToolbar, BoxLayout.LINE_AXIS));
		editToolbar.setAlignmentX(0.0F);
		editToolbar.setFloatable(true);
		editToolbar.setVisible(true);
		editToolbar.setMargin(new Insets(0,0,0,0));		
	}
	
	public JToolBar getShrinkToolbar() {
		return shrinkToolbar;
	}
	
	public JToolBar getEditToolbar() {
		return editToolbar;
	}
	
	/**
	 * Shows manual backup mode: checked on a light red background while it is on, unchecked on the
	 * default background otherwise. setSelected fires no action event, so this never re-enters
	 * toggleEdit. Nothing changes when there is no manager.
	 */
	public void updateEditCheckbox() {
		if (getShrinkManager() != null) {
			if (! getShrinkManager().isInManualBackupMode()) {
				jcb_edit.setBackground(null);
				jcb_edit.setSelected(false);
			} else {
				jcb_edit.setBackground(new Color(255, 192, 192));
				jcb_edit.setSelected(true);
			}
		}
	}	
	
	/**
	 * Sets all six draw flags to the same value, then copies them back into the check boxes.
	 * Expects a current shrink manager.
	 */
	private void toggleAll(boolean isActive) {
		ShrinkManager sm = getShrinkManager();
		sm.setDrawXActive(isActive);
		sm.setDrawYActive(isActive);
		sm.setDrawTextContainerActive(isActive);
		sm.setDrawWaypointsActive(isActive);
		sm.setDrawSegmentsActive(isActive);
		sm.setDrawDividerPointsActive(isActive);
		updateShrinkerButtons();					
	}	
	
	/**
	 * Component 0 is visible only when collapsed and every later component only when expanded. On
	 * the shrink toolbar index 0 is the shrinker toggle, so expanding hides it and shows the debug
	 * controls, if they were added.
	 */
	private void setShrinkExpanded(boolean newStatus) {
		shrinkToolbar.getComponentAtIndex(0).setVisible(!newStatus);
		// i runs from 1 to count-1, so a toolbar holding a single component only has index 0
		// changed.
		for (int i = 1; i <= shrinkToolbar.getComponentCount()-1; i++) {
			shrinkToolbar.getComponentAtIndex(i).setVisible(newStatus);
		}
		updateShrinkerButtons();		
	}
	
	/**
	 * Same visibility rule as setShrinkExpanded, but the state is stored. With the edit toolbar's
	 * order, collapsed shows only the name button and expanded shows the collapse button and both
	 * edit boxes; the edit boxes are then reloaded from the manager.
	 */
	public void setEditExpanded(boolean newStatus) {
		editExpanded = newStatus;
		editToolbar.getComponentAtIndex(0).setVisible(! newStatus);
		for (int i = 1; i <= editToolbar.getComponentCount()-1; i++) {
			editToolbar.getComponentAtIndex(i).setVisible(newStatus);
		}
		updateEditButtons();
	}
	
	/**
	 * Creates every shrinker control, but only the active toggle is placed on the toolbar
	 * unconditionally; the rest are added only when Starter.debugFlag is set.
	 */
	private void initShrinkButtons() {		
		nameButtonShrink = new JButton();
		nameButtonShrink.setPreferredSize(new Dimension(100, 24));
		nameButtonShrink.setRolloverEnabled(true);
		nameButtonShrink.setBorderPainted(true);
		nameButtonShrink.setBorder(BorderFactory.createEtchedBorder());
		nameButtonShrink.setBorderPainted(false);
		nameButtonShrink.addMouseListener(new SwingTools.MouseOverBorder());
		nameButtonShrink.addMouseListener(new SwingTools.MouseClickOnLeave());
		nameButtonShrink.setMargin(new Insets(0,0,0,0));
		nameButtonShrink.setToolTipText(SeeMeResourceGrabber.getText("ShrinkMenu"));
		DecoratedIcon decoratedIcon = 
			new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("Shrinker18.gif"));
		decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_right.gif"));
		nameButtonShrink.setIcon(decoratedIcon);
		nameButtonShrink.setText(SeeMeResourceGrabber.getText("ShrinkMenu"));
		nameButtonShrink.addActionListener(new ExpandShrinkMenuAction());
		einklappButtonShrink = new JButton();
		einklappButtonShrink.setPreferredSize(new Dimension(24, 24));
		einklappButtonShrink.setRolloverEnabled(true);
		einklappButtonShrink.setBorder(BorderFactory.createEtchedBorder());
		einklappButtonShrink.setBorderPainted(true);
		einklappButtonShrink.setToolTipText(SeeMeResourceGrabber.getText("ShrinkMenu"));
		einklappButtonShrink.addActionListener(new CollapseShrinkMenuAction());
		decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("Shrinker18.gif"));
		decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_left.gif"));
		einklappButtonShrink.setIcon(decoratedIcon);		
		jtb_shrinkerActive = new JToggleButton();
		jtb_shrinkerActive.setBorderPainted(false);
		jtb_shrinkerActive.setToolTipText(SeeMeResourceGrabber.getText("ShrinkToolBar"));
		jtb_shrinkerActive.setBorder(BorderFactory.createEtchedBorder());
		jtb_shrinkerActive.setIcon(SeeMeResourceGrabber.getPropertyIcon("ShrinkIcon"));
		// A user click copies this toggle's state to the presentation toggle and then applies it;
		// the programmatic setSelected in setButtonsEnabled fires no action event and so does not
		// reach here.
		jtb_shrinkerActive.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ae) {
				toggleShrinkerActive(false);
			}					
		});			
		jb_all = new JButton(new EnableAllAction());
		decorate(jb_all);
		jb_none = new JButton(new DisableAllAction());
		decorate(jb_none);
		jcb_edit = new JCheckBox(SeeMeResourceGrabber.getText("ShrinkerEdit"));
		decorate(jcb_edit);
		jcb_edit.setPreferredSize(new Dimension(50, 24));
		// Fires only on user clicks, since updateEditCheckbox changes the selection without action
		// events.
		jcb_edit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				toggleEdit();
			}
		});
		jb_info = new JButton(new ShowInfoAction());
		jcb_x = new JCheckBox(new ToggleXAction());
		decorate(jcb_x);		
		jcb_y = new JCheckBox(new ToggleYAction());
		decorate(jcb_y);
		jcb_wp = new JCheckBox(new ToggleWayPointsAction());
		decorate(jcb_wp);
		jcb_tc = new JCheckBox(new ToggleTextContainersAction());
		decorate(jcb_tc);
		jcb_seg = new JCheckBox(new ToggleSegmentsAction());
		decorate(jcb_seg);
		jcb_divP = new JCheckBox(new ToggleDividerPointsAction());
		decorate(jcb_divP);
		jcomb_shrinkLevel = new JComboBox<>(new String[]{
				SeeMeResourceGrabber.getText("shrinkerPanel.strategy.defensive"),
				SeeMeResourceGrabber.getText("shrinkerPanel.strategy.medium"),
				SeeMeResourceGrabber.getText("shrinkerPanel.strategy.offensive")
			});
		jcomb_shrinkLevel.setEnabled(false);
		jcomb_shrinkLevel.setPreferredSize(new Dimension(60, 20));
		// Stores index plus one as the level, e.g. the third entry, index 2, sets level 3. Item
		// listeners get both the deselect and the select event, so one change calls this twice
		// with the same index; a selection changed by setSelectedIndex in updateShrinkerButtons
		// also lands here.
		jcomb_shrinkLevel.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				getShrinkManager().setShrinklevel(jcomb_shrinkLevel.getSelectedIndex() + 1);
			}			
		});		
		jcomb_selectEditMode = new JComboBox<>(new String[]{
			SeeMeResourceGrabber.getText("ShrinkerEditModeOHOS"),
			SeeMeResourceGrabber.getText("ShrinkerEditModeMHOS"),
			SeeMeResourceGrabber.getText("ShrinkerEditModeMHMS")
		});
		jcomb_selectEditMode.setEnabled(true);
		// Narrows the combo box by 20 pixels from its computed preferred width and keeps its
		// height.
		jcomb_selectEditMode.setPreferredSize(
			new Dimension(
				(int)jcomb_selectEditMode.getPreferredSize().getWidth() -20,
				(int)jcomb_selectEditMode.getPreferredSize().getHeight())
		);

		jcomb_selectEditMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateEditMode();
			}			
		});		
		shrinkToolbar.add(jtb_shrinkerActive);

		// With the debug flag set, a 15 pixel spacer is followed by the edit box, the all and none
		// buttons, the six draw boxes, the level combo, the info button and the shrinkinit action
		// button.
		if (Starter.debugFlag) {
			JPanel dummySpacer = new JPanel();
			dummySpacer.setPreferredSize(new Dimension(15, 24));
			shrinkToolbar.add(dummySpacer);
			shrinkToolbar.add(jcb_edit);
			shrinkToolbar.add(jb_all);
			shrinkToolbar.add(jb_none); 
			shrinkToolbar.add(jcb_x);
			shrinkToolbar.add(jcb_y);
			shrinkToolbar.add(jcb_tc);
			shrinkToolbar.add(jcb_wp);
			shrinkToolbar.add(jcb_seg);
			shrinkToolbar.add(jcb_divP);
			shrinkToolbar.add(jcomb_shrinkLevel);
			shrinkToolbar.add(jb_info);
			SeeMeActions.addToolbarButton(shrinkToolbar, "action.shrinkinit");
		}
		
	}

	/**
	 * Shared look for small toolbar controls: an etched border that starts unpainted, plus the
	 * MouseOverBorder and MouseClickOnLeave listeners from SwingTools.
	 */
	private void decorate(AbstractButton aButton) {
		aButton.setBorderPainted(false);
		aButton.setBorder(BorderFactory.createEtchedBorder());
		aButton.addMouseListener(new SwingTools.MouseOverBorder());
		aButton.addMouseListener(new SwingTools.MouseClickOnLeave());
	}

	/**
	 * The add order matters: index 0 is the name button, 1 the collapse button, then the hidden
	 * and shrunk edit boxes, which is what setEditExpanded relies on.
	 */
	private void initEditButtons() {
		nameButtonEdit = new JButton();
		nameButtonEdit.setPreferredSize(new Dimension(100, 24));
		nameButtonEdit.setRolloverEnabled(true);
		nameButtonEdit.setBorderPainted(true);
		nameButtonEdit.setBorder(BorderFactory.createEtchedBorder());
		nameButtonEdit.setBorderPainted(false);
		nameButtonEdit.addMouseListener(new SwingTools.MouseOverBorder());
		nameButtonEdit.addMouseListener(new SwingTools.MouseClickOnLeave());
		nameButtonEdit.setMargin(new Insets(0,0,0,0));
		nameButtonEdit.setToolTipText(SeeMeResourceGrabber.getText("EditMenu"));
		DecoratedIcon decoratedIcon = 
			new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("Edit18.gif"));
		decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_right.gif"));
		nameButtonEdit.setIcon(decoratedIcon);
		nameButtonEdit.setText(SeeMeResourceGrabber.getText("EditMenu"));
		nameButtonEdit.addActionListener(new ExpandEditMenuAction());
		einklappButtonEdit = new JButton();
		einklappButtonEdit.setPreferredSize(new Dimension(24, 24));
		einklappButtonEdit.setRolloverEnabled(true);
		einklappButtonEdit.setBorder(BorderFactory.createEtchedBorder());
		einklappButtonEdit.setBorderPainted(true);
		einklappButtonEdit.setToolTipText(SeeMeResourceGrabber.getText("EditMenu"));
		einklappButtonEdit.addActionListener(new CollapseEditMenuAction());
		decoratedIcon = new DecoratedIcon(SeeMeResourceGrabber.getAnyIcon("Edit18.gif"));
		decoratedIcon.setDecoration(SeeMeResourceGrabber.getAnyIcon("tri_left.gif"));
		einklappButtonEdit.setIcon(decoratedIcon);		
		jcb_editHidden = new JCheckBox(SeeMeResourceGrabber.getText("EditHidden"));
		decorate(jcb_editHidden);
		jcb_editHidden.setEnabled(true);
		// Both edit boxes recompute the edit mode from their combined state on each click.
		jcb_editHidden.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				updateEditMode();
			}			
		});
		jcb_editShrinked = new JCheckBox(SeeMeResourceGrabber.getText("EditShrinked"));
		decorate(jcb_editShrinked);		
		jcb_editShrinked.setEnabled(true);		
		// Starts hidden; setEditExpanded(true) makes it visible together with the other components
		// after index 0.
		jcb_editShrinked.setVisible(false);
		jcb_editShrinked.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				updateEditMode();
			}			
		});
		editToolbar.add(nameButtonEdit);
		editToolbar.add(einklappButtonEdit);		
		editToolbar.add(jcb_editHidden);
		editToolbar.add(jcb_editShrinked);					
	}

	/**
	 * Reflects the shrinker's state without running toggleShrinkerActive: sets the toggle and its
	 * colour, enables the draw controls, then reloads them from the manager. Unlike
	 * toggleShrinkerActive it leaves the shrunk edit box and the shrinkinit action untouched.
	 */
	private void setButtonsEnabled(boolean isActive) {
		jtb_shrinkerActive.setSelected(isActive);
		if (isActive) {
			jtb_shrinkerActive.setBackground(BG_COLOR);
		} else {
			jtb_shrinkerActive.setBackground(null);
		}
		jb_info.setEnabled(isActive);
		jb_all.setEnabled(isActive);
		jb_none.setEnabled(isActive);
		jcb_x.setEnabled(isActive);
		jcb_y.setEnabled(isActive);
		jcb_tc.setEnabled(isActive);
		jcb_wp.setEnabled(isActive);
		jcb_seg.setEnabled(isActive);
		jcb_divP.setEnabled(isActive);
		// Reads the selection set just above, so this equals isActive.
		jcomb_shrinkLevel.setEnabled(jtb_shrinkerActive.isSelected());
		updateShrinkerButtons();		
	}

	/**
	 * Repaints the current model and the main frame, each only when present.
	 */
	private void repaint() {
		if (getCurrentModel() != null) {
			getCurrentModel().repaint();
		}
		if (itsSeeMeFrame != null) {
			itsSeeMeFrame.getFrame().repaint();
		}
	}

	/**
	 * Applies the shrinker toggle. fromPresMode picks the source: true copies the presentation
	 * perspective's toggle into this one, false copies this one into it. The controls are enabled
	 * from the result before the model check, so they change even without a model.
	 */
	public void toggleShrinkerActive(boolean fromPresMode) {
		if (fromPresMode) {
			jtb_shrinkerActive.setSelected(itsSeeMeFrame.itsPresentationPerspective.jtb_ShrinkActive.isSelected());
		} else {
			itsSeeMeFrame.itsPresentationPerspective.jtb_ShrinkActive.setSelected(jtb_shrinkerActive.isSelected());
		}
		jb_all.setEnabled(jtb_shrinkerActive.isSelected());
		jb_none.setEnabled(jtb_shrinkerActive.isSelected());
		jb_info.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_x.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_y.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_tc.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_wp.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_seg.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_divP.setEnabled(jtb_shrinkerActive.isSelected());
		jcb_editShrinked.setEnabled(jtb_shrinkerActive.isSelected() && jcb_editHidden.isSelected());
		jcomb_shrinkLevel.setEnabled(jtb_shrinkerActive.isSelected());		
		SeeMeActions.getSeeMeAction("action.shrinkinit").setEnabled(jtb_shrinkerActive.isSelected());
		// With no current manager only the controls change.
		if (getShrinkManager() == null) {
			return;
		}
		
		// Turning off: clear the backup flags, back up the hide steps, unhide all subelements,
		// expand and resize every element, and only then mark the shrinker inactive.
		if (! jtb_shrinkerActive.isSelected()) {
			nameButtonShrink.setBackground(null);
			jtb_shrinkerActive.setBackground(null);
			itsSeeMeFrame.itsPresentationPerspective.jtb_ShrinkActive.setBackground(null);

			getShrinkManager().deactivateHideStepBackupFlags();
			getShrinkManager().backupModelHideSteps(true);			
			getCurrentModel().unhideFastAllSubelements(getCurrentModel().getCanvasConnector());
			getShrinkManager().expandAll();
			getCurrentModel().updateAfterResize(getCurrentModel().getAllElements());

			getShrinkManager().setShrinkerActive(false);
		} else {
			nameButtonShrink.setBackground(BG_COLOR);
			jtb_shrinkerActive.setBackground(BG_COLOR);
			itsSeeMeFrame.itsPresentationPerspective.jtb_ShrinkActive.setBackground(BG_COLOR);			

			getCurrentModel().getShrinkManager().backupModelHideSteps(true);

			getCurrentModel().unhideFastAllSubelements(getCurrentModel().getCanvasConnector());
			getCurrentModel().getShrinkManager().setShrinkerActive(true);
			getCurrentModel().getShrinkManager().init();
		}

		// Both paths end by restoring the hide steps backed up above, after the unhide, then
		// repaint the model and resync the check boxes.
		getCurrentModel().getShrinkManager().restoreHideSteps(true, true);
		getCurrentModel().repaint();
		
		updateShrinkerButtons();

	}
	
	/**
	 * Copies the manager's shrink level and six draw flags into the controls, level n selecting
	 * index n-1, e.g. level 2 selects the middle entry; the edit box is refreshed even without a
	 * manager.
	 */
	public void updateShrinkerButtons() {
		if (getShrinkManager() != null) {
			jcomb_shrinkLevel.setSelectedIndex(getShrinkManager().getShrinklevel() - 1);
			jcb_x.setSelected(getShrinkManager().isDrawXActive());
			jcb_y.setSelected(getShrinkManager().isDrawYActive());
			jcb_wp.setSelected(getShrinkManager().isDrawWaypointsActive());
			jcb_tc.setSelected(getShrinkManager().isDrawTextContainerActive());
			jcb_seg.setSelected(getShrinkManager().isDrawSegmentsActive());
			jcb_divP.setSelected(getShrinkManager().isDrawDividerPointsActive());
		}
		updateEditCheckbox();
	}

	/**
	 * Inverse of updateEditMode: mode 2 checks both boxes, 1 only the hidden box, 0 neither; any
	 * other value leaves the boxes as they are. The shrunk box stays enabled only while the
	 * shrinker toggle is on and the hidden box is checked.
	 */
	private void updateEditButtons() {
		if (getShrinkManager() != null) {
			int mode = getShrinkManager().getEditMode();
			if (mode == 2) {
				jcb_editHidden.setSelected(true);
				jcb_editShrinked.setSelected(true);
			} else if (mode == 1) {
				jcb_editHidden.setSelected(true);
				jcb_editShrinked.setSelected(false);
			} else if (mode == 0) {
				jcb_editHidden.setSelected(false);
				jcb_editShrinked.setSelected(false);
			}
			jcb_editShrinked.setEnabled(jtb_shrinkerActive.isSelected() && jcb_editHidden.isSelected());
		}
	}

	/**
	 * Null when no model is traced; several callers check for this before using the manager.
	 */
	private ShrinkManager getShrinkManager() {
		Model currentModel = getCurrentModel();
		if (currentModel != null) {
			return currentModel.getShrinkManager();
		}
		return null;
	}

	/**
	 * Maps the two edit boxes to a mode: both checked gives 2, hidden only 1, neither 0. Shrunk
	 * without hidden is not allowed: the shrunk box is cleared and mode 0 is set, the same result
	 * as neither.
	 */
	private void updateEditMode() {
		if (getShrinkManager() == null) {
			return;
		}
		if (jcb_editHidden.isSelected() && jcb_editShrinked.isSelected()) {
			getShrinkManager().setEditMode(2);
		} else if (jcb_editHidden.isSelected() && ! jcb_editShrinked.isSelected()) {
			getShrinkManager().setEditMode(1);
		} else if (! jcb_editHidden.isSelected() && ! jcb_editShrinked.isSelected()) {
			getShrinkManager().setEditMode(0);
		} else if (! jcb_editHidden.isSelected() && jcb_editShrinked.isSelected()) {
			jcb_editShrinked.setSelected(false);
			getShrinkManager().setEditMode(0);
		}
		jcb_editShrinked.setEnabled(jtb_shrinkerActive.isSelected() && jcb_editHidden.isSelected());
	}

	/**
	 * Switches manual backup mode. Entering it sets tool 10, focuses the select action and backs
	 * up hide steps with false, where the automatic paths pass true; leaving it restores the hide
	 * steps with both flags false. The edit box is recoloured afterwards.
	 */
	private void toggleEdit() {
		if (! getShrinkManager().isInManualBackupMode()) {
			getController().setCurrentTool((short) 10); itsSeeMeFrame.setFocus("action.Select");
			getShrinkManager().backupModelHideSteps(false);
		} else {
			getShrinkManager().restoreHideSteps(false, false);
		}
		updateEditCheckbox();
	}
	
	public boolean isEditExpanded() {
		return editExpanded;
	}

	public JToggleButton getJtbShrinkerActive() {
		return jtb_shrinkerActive;
	}

	/**
	 * The current model is whatever the focus tracer follows; null when it traces nothing.
	 */
	private Model getCurrentModel() {
		SeeMeModel tracedModel = itsFocusTracer.getTracedModel();
		if (tracedModel != null) {
			return tracedModel.getModel();
		}
		return null;
	}
	
	private Controller getController() {
		return itsController;
	}
	
}
