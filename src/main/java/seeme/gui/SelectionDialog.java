/*
 * Modal dialog that builds a selection of model elements from a type, a label and an attribute
 * criterion, optionally combines it with the current selection and optionally adds embedded basic
 * elements. The constructor records the model's current selection, the view centre (scroll bar
 * values mapped to document coordinates) and the zoom, and restore puts all three back. The reset
 * button, cancel and closing the window all call restore. SelectionPanel builds the controls, and
 * its Action listener dispatches by button id. Search runs useSelectionTerm on newSelection and
 * hands the result to the model, with workingSelection holding the intermediate criterion result.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import seeme.canvas.Canvas;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Zur Selektion von Elementen im Workspace
 */
public class SelectionDialog extends SeeMeDialog {
  private static final long serialVersionUID = -3169108830577086611L;

  /** center of the model when dialog is entered */
  private final Point2D.Double oldCenter;

  /** zoom facetor of model before selection is changed */
  private final double oldZoom;

  /** Currently selected model */
  private final Model currentModel;

  /** Zuletzt gueltige Element-Selektion */
  private final List<Element> previousSelection;

  /** vorläufige Element-Selektion */
  private List<Element> workingSelection = new Vector<>();

  /** neue Element-Selektion */
  private List<Element> newSelection = new Vector<>();

  /**
   * Holds the combination controls (combine mode and embedded elements); it is a dialog field so
   * showEnhanced can hide or show it as a whole.
   */
  private final JPanel columnRight = new JPanel();

  /**
   * Holds the search criteria rows (type, label, attribute); it stays visible in both modes.
   */
  private final JPanel columnLeft = new JPanel();

  /** Das Hauptfenster, wird für Zoom und Ansicht benötigt */
  private SeeMeFrame seemeFrame;

  /** Bedienfeld für Element-Selektion */
  class SelectionPanel extends JPanel {
    private static final long serialVersionUID = 3845015366669137900L;

    /**
     * When false the combination column is hidden and a search simply replaces the selection;
     * button91 flips it.
     */
    boolean enhanced = false;

    /**
     * The order must match the switch in useSelectionTerm: index 0 unites, 1 replaces, 2 passes to
     * the AND combination, 3 to the WITHOUT combination.
     */
    String[] selectionChoose = { SeeMeResourceGrabber.getText("added"), SeeMeResourceGrabber.getText("ignored"),
        SeeMeResourceGrabber.getText("used"), SeeMeResourceGrabber.getText("excluded") };

    JButton button51;

    JButton button52;

    JButton button53;

    JButton button91;

    JComboBox comBox31;

    JComboBox comBox41;

    JComboBox comBox81;

    JTextField textField51;

    JTextField textField71;

    JTextField textField72;

    /**
     * Untranslated type names; comBox31 shows them shifted by one behind a blank entry with a
     * whole-model entry at the end, so combo index i maps to typeList[i - 1].
     */
    Object[] typeList;

    public SelectionPanel() {
      button51 = new JButton(SeeMeResourceGrabber.getText("search"));
      button52 = new JButton(SeeMeResourceGrabber.getText("reset"));
      button53 = new JButton(SeeMeResourceGrabber.getText("wholeModel"));
      button91 = new JButton();
      comBox41 = new JComboBox(selectionChoose);
      comBox81 = new JComboBox();
      textField51 = new JTextField(13);
      textField71 = new JTextField(6);
      textField72 = new JTextField(6);
      typeList = ElementSet.getElementSet_SelectableElements();
      init();
      // Starts in the simple mode; pack here and in init resolves to the enclosing dialog, since
      // JPanel has no pack.
      showEnhanced(enhanced);
      setVisible(true);
      pack();
    }

    /**
     * One GridBagConstraints object is reused for every cell: buildConstraints overwrites the grid
     * position, span and weights each time, while the insets and west anchor set once carry over
     * to all cells.
     */
    private void init() {
      JPanel pan1 = new JPanel();
      JPanel pan3 = new JPanel();
      JPanel pan5 = new JPanel();
      JPanel pan7 = new JPanel();
      JPanel pan9 = new JPanel();
      JPanel pan10 = new JPanel();

      JPanel pan2 = new JPanel();
      JPanel pan4 = new JPanel();
      JPanel pan6 = new JPanel();
      JPanel pan8 = new JPanel();

      setBorder(javax.swing.BorderFactory.createBevelBorder(0));
      columnRight.setBorder(javax.swing.BorderFactory.createEtchedBorder());
      columnLeft.setBorder(javax.swing.BorderFactory.createEtchedBorder());

      GridBagLayout gridbag = new GridBagLayout();
      GridBagLayout gridbagL = new GridBagLayout();
      GridBagLayout gridbagR = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(3, 3, 3, 3);
      constraints.anchor = GridBagConstraints.WEST;
      columnLeft.setLayout(gridbagL);
      columnRight.setLayout(gridbagR);
      setLayout(gridbag);

      pan1.setLayout(new BorderLayout(5, 5));
      pan2.setLayout(new BorderLayout(5, 5));
      pan3.setLayout(new BorderLayout(5, 5));
      pan4.setLayout(new BorderLayout(5, 5));
      pan5.setLayout(new BorderLayout(5, 5));
      pan6.setLayout(new BorderLayout(5, 5));
      pan7.setLayout(new BorderLayout(5, 5));
      pan8.setLayout(new BorderLayout(5, 5));
      pan9.setLayout(new BorderLayout(5, 5));
      pan10.setLayout(new FlowLayout(FlowLayout.LEFT));

      JLabel text11 = new JLabel(SeeMeResourceGrabber.getText("theelementsare"));
      pan1.add(text11, BorderLayout.WEST);

      JLabel text31 = new JLabel(SeeMeResourceGrabber.getText("ofthetype"));
      // comBox31 is built here rather than in the constructor because it needs typeList to be
      // loaded first.
      comBox31 = new JComboBox(covertToNativePhrase(typeList));
      pan3.add(text31, BorderLayout.WEST);
      pan3.add(comBox31, BorderLayout.CENTER);

      JLabel label51 = new JLabel(SeeMeResourceGrabber.getText("withthelabel"));
      pan5.add(label51, BorderLayout.WEST);
      pan5.add(textField51, BorderLayout.CENTER);

      JLabel label71 = new JLabel(SeeMeResourceGrabber.getText("andtheattribute"));
      JLabel label72 = new JLabel(SeeMeResourceGrabber.getText("value"));
      JPanel pan71 = new JPanel(new BorderLayout());
      pan71.add(label72, BorderLayout.WEST);
      pan71.add(textField72, BorderLayout.CENTER);
      pan7.add(label71, BorderLayout.WEST);
      pan7.add(textField71, BorderLayout.CENTER);
      pan7.add(pan71, BorderLayout.EAST);

      button91.addActionListener(new Action(Action.BUTTON91));
      pan9.add(button53, BorderLayout.WEST);
      // Added without a constraint, so BorderLayout places the separator in the centre between the
      // whole-model button and the options toggle.
      pan9.add(new JSeparator());
      pan9.add(button91, BorderLayout.EAST);

      button51.addActionListener(new Action(Action.BUTTON51));
      button52.addActionListener(new Action(Action.BUTTON52));
      button53.addActionListener(new Action(Action.BUTTON53));
      pan10.add(button51);
      pan10.add(button52);

      JLabel text21 = new JLabel(SeeMeResourceGrabber.getText("theavailableselektion"));
      pan2.add(text21, BorderLayout.WEST);

      JLabel text41 = new JLabel(SeeMeResourceGrabber.getText("will"));
      pan4.add(text41, BorderLayout.WEST);
      pan4.add(comBox41, BorderLayout.CENTER);

      JLabel label81 = new JLabel(SeeMeResourceGrabber.getText("are"));
      comBox81.addItem(SeeMeResourceGrabber.getText("not"));
      comBox81.addItem(SeeMeResourceGrabber.getText("with"));
      JLabel label82 = new JLabel(SeeMeResourceGrabber.getText("selected"));
      pan8.add(label81, BorderLayout.WEST);
      pan8.add(comBox81, BorderLayout.CENTER);
      pan8.add(label82, BorderLayout.EAST);

      JLabel text61 = new JLabel(SeeMeResourceGrabber.getText("andembeddedelements"));
      pan6.add(text61, BorderLayout.WEST);

      buildConstraints(constraints, 0, 0, 1, 1, 10, 10);
      gridbagL.setConstraints(pan1, constraints);
      columnLeft.add(pan1);
      buildConstraints(constraints, 0, 1, 1, 1, 10, 10);
      gridbagL.setConstraints(pan3, constraints);
      columnLeft.add(pan3);
      buildConstraints(constraints, 0, 2, 1, 1, 10, 10);
      gridbagL.setConstraints(pan5, constraints);
      columnLeft.add(pan5);
      buildConstraints(constraints, 0, 3, 1, 1, 10, 10);
      gridbagL.setConstraints(pan7, constraints);
      columnLeft.add(pan7);
      buildConstraints(constraints, 0, 0, 1, 1, 10, 10);
      gridbagR.setConstraints(pan2, constraints);
      columnRight.add(pan2);
      buildConstraints(constraints, 0, 1, 1, 1, 10, 10);
      gridbagR.setConstraints(pan4, constraints);
      columnRight.add(pan4);
      buildConstraints(constraints, 0, 2, 1, 1, 10, 10);
      gridbagR.setConstraints(pan6, constraints);
      columnRight.add(pan6);
      buildConstraints(constraints, 0, 3, 1, 1, 10, 10);
      gridbagR.setConstraints(pan8, constraints);
      columnRight.add(pan8);
      buildConstraints(constraints, 0, 0, 1, 1, 10, 10);
      gridbag.setConstraints(columnLeft, constraints);
      add(columnLeft);
      buildConstraints(constraints, 1, 0, 1, 1, 10, 10);
      gridbag.setConstraints(columnRight, constraints);
      add(columnRight);
      buildConstraints(constraints, 0, 1, 1, 1, 10, 10);
      gridbag.setConstraints(pan9, constraints);
      add(pan9);
      buildConstraints(constraints, 0, 2, 1, 1, 10, 10);
      gridbag.setConstraints(pan10, constraints);
      add(pan10);

      // addWindowListener resolves to the enclosing dialog, so closing it from the title bar
      // restores view, zoom and selection like cancel.
      addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowClosing(java.awt.event.WindowEvent evt) {
          cancelActionPerformed(null);
        }
      });

      pack();
    }

    /**
     * Zeige die komplette Selection-Controls
     */
    public void showEnhanced(boolean value) {
      // Only the right column is toggled; pack after the text change resizes the dialog to the new
      // content.
      columnRight.setVisible(value);
      if (value) {
        button91.setText(SeeMeResourceGrabber.getText("lessoptions"));
        pack();
      } else {
        button91.setText(SeeMeResourceGrabber.getText("moreoptions"));
        pack();
      }
    }

    /**
     * Builds the criterion result in workingSelection, then applies it to selection. Type index 0
     * means no type filter, the last index means all elements. Each later filled criterion either
     * starts the result, if no earlier criterion applied, or is ANDed with it. Example: type
     * blank, label "A", attribute "x" gives name("A") AND attribute("x"). With every field empty
     * the result stays the cleared, empty list.
     */
    public List<Element> useSelectionTerm(List<Element> selection) {
      int i;
      workingSelection.clear();

      int elementTyp = comBox31.getSelectedIndex();
      String name = textField51.getText();
      String attribute = textField71.getText();
      String attributeValue = textField72.getText();
      int selectionAttribute = comBox41.getSelectedIndex();
      int embeddedElements = comBox81.getSelectedIndex();

      // Basis-Selektion
      if (elementTyp == comBox31.getItemCount() - 1) {
        workingSelection = currentModel.createSelectionOfAllElements();
      } else if (elementTyp != 0) {
        workingSelection = currentModel.createSelectionOfElementsWithElementType(typeList[elementTyp - 1].toString());
      }
      if (name.length() != 0) {
        workingSelection = // UND wenn schon was beantwortet ist oder nicht
            (elementTyp == 0) ? currentModel.createSelectionOfElementsWithName(name) : currentModel.createANDSelection(workingSelection,
                currentModel.createSelectionOfElementsWithName(name));
      }
      if (attribute.length() != 0) {
        workingSelection = // UND wenn schon was beantwortet ist oder nicht
            (elementTyp == 0 && name.length() == 0) ? currentModel.createSelectionOfElementsWithAttribute(attribute, attributeValue) : currentModel
                .createANDSelection(workingSelection, currentModel.createSelectionOfElementsWithAttribute(attribute, attributeValue));
      }

      // Cases 0, 2 and 3 replace selection with a list returned by the model, while case 1 and the
      // simple mode refill the passed list in place; callers must use the return value to see both
      // kinds of result.
      if (enhanced) {
        switch (selectionAttribute) {
        case 0:
          // Added to X
          selection = currentModel.createORSelection(workingSelection, selection);
          break;
        case 1:
          // Ignore X
          selection.clear();
          for (i = 0; i < workingSelection.size(); i++) {
            selection.add(workingSelection.get(i));
          }
          break;
        case 2:
          // and with X
          selection = currentModel.createANDSelection(workingSelection, selection);
          break;
        case 3:
          // without with X
          selection = currentModel.createWITHOUTSelection(workingSelection, selection);
          break;
        }
      } else {
        // In simple mode the combine choice in comBox41 is ignored and the criterion result always
        // replaces the selection.
        selection.clear();
        for (i = 0; i < workingSelection.size(); i++) {
          selection.add(workingSelection.get(i));
        }
      }

      // Index 1 is the "with" entry. Visible children of each selected basic element are collected
      // without duplicates, but only children that are basic elements themselves. They are then
      // appended if not already selected. Selected elements that are not basic contribute no
      // children.
      if (embeddedElements == 1) { // mit eingebetteten Elementen
        Vector<Element> zwischenLager = new Vector<Element>();
        for (i = 0; i < selection.size(); i++) {
          if (ElementTypes.isBasicElement(selection.get(i))) { // ein kompletter
            // Baustein, sollte
            // Klasse sein...
            List<Element> can = selection.get(i).getAllVisibleChilds();
            for (int j = 0; j < can.size(); j++) {
              if (ElementTypes.isBasicElement(can.get(j)) && !zwischenLager.contains(can.get(j))) {
                zwischenLager.add(can.get(j));
              }
            }
          }
        }
        for (i = 0; i < zwischenLager.size(); i++) {
          if (!selection.contains(zwischenLager.get(i))) {
            selection.add(zwischenLager.get(i));
          }
        }
      }
      return selection;
    }

    /** helper fuction for GridBackConstraints */
    void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      gbc.weightx = wx;
      gbc.weighty = wy;
    }

    /** Actionlistener */
    class Action implements ActionListener {

      /**
       * Each Action instance is bound to one button through its id, and actionPerformed switches
       * on that id.
       */
      static final int BUTTON51 = 51;

      static final int BUTTON52 = 52;

      static final int BUTTON53 = 53;

      static final int BUTTON91 = 91;

      int id;

      public Action(int id) {
        this.id = id;
      }

      public void actionPerformed(ActionEvent e) {
        switch (id) {
        case BUTTON51:
          // The returned list is stored back into newSelection, so in enhanced mode a later search
          // combines with the result of this one, not with the selection from before the dialog.
          newSelection = useSelectionTerm(newSelection);
          currentModel.setSelectedElements(newSelection);
          // nur wenn es nicht die gesamte selektieren sind dann hoch
          // zoomen
          if (comBox31.getSelectedIndex() != comBox31.getItemCount() - 1) {
            seemeFrame.setZoomToSelection(false);
          }
          break;
        case BUTTON52:
          restore();
          break;
        case BUTTON53:
          zoomToWholeModel();
          break;
        case BUTTON91:
          // Flips the mode and updates the visible controls and the button text.
          enhanced = !enhanced;
          showEnhanced(enhanced);
          break;
        }
      }
    }
  }

  /**
   * @param aModel
   *          Current model and selection
   * @param aCanvas
   *          View over that model (for camera position)
   */
  public SelectionDialog(SeeMeFrame father, Model aModel, Canvas aCanvas) {
    // ...modal dialog...
    super(father.getFrame(), true, null, 7);

    // ...labels...
    seemeFrame = father;
    // The title text comes from SeeMeResourceGrabber like every other label in this dialog.
    setTitle(SeeMeResourceGrabber.getText("SelectionHeadline"));

    // ...get model view data...
    this.currentModel = aModel;
    // The elements are copied into newSelection so that in-place changes made by useSelectionTerm
    // hit newSelection and leave previousSelection intact for restore.
    this.previousSelection = this.currentModel.getAllSelectedElements();
    for (int i = 0; i < previousSelection.size(); i++) {
      // ...save selection state...
      newSelection.add(previousSelection.get(i));
    }
    // ...note mapping between canvas and real world ...
    Transformation transformation = aCanvas.getTransformation();

    // ...note visible area size...
    int scrollViewHorizontal = (int) transformation.toDocument(aCanvas.getScrollPane().getHorizontalScrollBar().getVisibleAmount());
    // Visible extent and scroll position are mapped from canvas to document units through the
    // canvas transformation and truncated to int.
    int scrollViewVertical = (int) transformation.toDocument(aCanvas.getScrollPane().getVerticalScrollBar().getVisibleAmount());
    // ...note current scroll position...
    int scrollPositionHorizontal = (int) transformation.toDocument(aCanvas.getScrollPane().getHorizontalScrollBar().getValue());
    // The centre is position plus half the visible size, using integer division: position 100 with
    // a visible size of 301 gives 100 + 150 = 250.
    int scrollPositionVertical = (int) transformation.toDocument(aCanvas.getScrollPane().getVerticalScrollBar().getValue());
    // ...save current view center...
    oldCenter = new Point2D.Double(scrollPositionHorizontal + scrollViewHorizontal / 2, scrollPositionVertical + scrollViewVertical / 2);
    // ...save zoom...
    oldZoom = seemeFrame.getZoom();

    // ...set up our components...
    initComponents();
    // ...position dialog...
    setLocation(150, 120);
    // Sizes the dialog to the SelectionPanel added in initComponents.
    pack();
  }

  /**
   * The SelectionPanel carries every control; it is put in the centre of the content pane.
   */
  private void initComponents() {
    // build our selection dialog...
    javax.swing.JPanel workingTable = new SelectionPanel();
    // ...add as center panel to me...
    getContentPane().add(workingTable, BorderLayout.CENTER);
  }

  /**
   * Returns incoming.length + 2 entries: a blank at index 0, the translated type names at 1..n,
   * and "ALLES" at n + 1. Example: three types give five entries, where index 4 selects all
   * elements and index 2 maps to typeList[1].
   */
  private Object[] covertToNativePhrase(Object[] incoming) {
    Object[] erg = new Object[incoming.length + 2];
    erg[0] = " ";
    for (int i = 0; i < incoming.length; i++) {
      erg[i + 1] = SeeMeResourceGrabber.getText(incoming[i].toString());
    }
    erg[incoming.length + 1] = "ALLES";
    return erg;
  }

  /**
   * Restore old model transformation and selection
   */
  public void restore() {
    // ...restore view, zoom and selection...
    currentModel.setViewCenter(oldCenter);
    // View centre and zoom come from the values recorded in the constructor, and newSelection is
    // refilled in place from previousSelection before the model receives it.
    seemeFrame.setZoom(oldZoom);
    newSelection.clear();
    for (int i = 0; i < previousSelection.size(); i++) {
      newSelection.add(previousSelection.get(i));
    }
    currentModel.setSelectedElements(newSelection);
  }

  /**
   * Stelle das gesamte Model auf den View dar
   */
  private void zoomToWholeModel() {
    // Passes true to setZoomToSelection, whereas a search passes false.
    seemeFrame.setZoomToSelection(true);
  }

  /** Restores the previous state before the dialog is cancelled */
  protected void cancelActionPerformed(java.awt.event.ActionEvent evt) {
    // The model state is restored before the inherited cancel handling runs.
    restore();
    super.cancelActionPerformed(evt);
  }
}
