/*
 * Edits two settings: whether undo steps are deactivated in presentation mode, and the shrink
 * level, which is picked from a three-entry list of strategy descriptions. The controls are loaded
 * from the settings and from the model's shrink manager. Saving writes both values back to the
 * settings and deactivates the model's shrink manager if one exists.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Model;

public class ShrinkerPrefPanel extends AbstractPrefPanel {

   private JCheckBox cb_doUndoStepsInPresentationMode = new JCheckBox(SeeMeResourceGrabber.getText("shrinkerPanel.doUndoStepsInPresentationMode"));

   private JList jl_mode = new JList(new String[]{
      SeeMeResourceGrabber.getText("shrinkerPanel.strategy.defensiveDesc"),
      SeeMeResourceGrabber.getText("shrinkerPanel.strategy.mediumDesc"),
      SeeMeResourceGrabber.getText("shrinkerPanel.strategy.offensiveDesc")});

   private static final long serialVersionUID = 1373058974871669481L;

   @Override
   protected void init() {
      initComponents();
      initSettings();

   }

   private void initComponents() {
      icon = SeeMeResourceGrabber.getPropertyIcon("shrinkerPanel.panel.Icon");
      title = SeeMeResourceGrabber.getText("shrinkerPanel.panel.Head");
      GridBagConstraints constraints = new GridBagConstraints();
      setBorder(new TitledBorder(SeeMeResourceGrabber.getText("shrinkerPanel.panel.Title")));
      setLayout(new BorderLayout());
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      constraints.fill = GridBagConstraints.BOTH;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1;
      constraints.weighty = 1;
      // gridy starts as RELATIVE (-1), so the first increment puts the checkbox in row 0 and the
      // second puts the list in row 1.
      constraints.gridy++;
      panel.add(cb_doUndoStepsInPresentationMode, constraints);
      constraints.gridy++;
      panel.add(jl_mode, constraints);
      add(panel, BorderLayout.NORTH);
   }

   private void initSettings() {
      cb_doUndoStepsInPresentationMode.setSelected(seeMeSettings.getUndoStepsDeactivatedDuringPresentationMode());
      // Shrink levels start at 1 and list indices start at 0, so level 2 selects index 1, the
      // second entry.
      jl_mode.setSelectedIndex(getModel().getShrinkManager().getShrinklevel() - 1);
      jl_mode.setEnabled(true);

   }

   @Override
   public String getID() {
      return "shrinker".intern();
   }

   @Override
   protected Exitcode saveSettings() throws InvalidInputException {
      seeMeSettings.setUndoStepsDeactivatedDuringPresentationMode(cb_doUndoStepsInPresentationMode.isSelected());
      // Reverses the mapping in initSettings. If nothing is selected, getSelectedIndex returns -1
      // and level 0 is stored.
      seeMeSettings.setShrinkLevel(jl_mode.getSelectedIndex() + 1);
      Model model = getModel();
      // A null model, or one without a shrink manager, is skipped.
      if (model != null && model.hasShrinkManager()) {
         model.deactivateShrinkmanager();
      }
      return Exitcode.OK;
   }
}
