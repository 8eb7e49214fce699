/*
 * Builds and drives the grid toolbar: a checkbox that switches the grid on, a pixel-size field
 * with zoom-in and zoom-out actions, and a percentage field with up and down buttons for the grid
 * colour. Each change goes to the GridController and, while a model has focus, is mirrored into
 * that SeeMeModel. A focus listener, registered in init, reloads the toolbar from each newly
 * focused model. setEventCenter and setGridController must both be called before init, because
 * init uses the event centre and setEnabled uses the controller.
 */
package seeme.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.canvas.event.GridController;
import seeme.gui.event.EventCenter;
import seeme.gui.event.ModelFocusAdapter;
import seeme.gui.event.ModelFocusListener;
import seeme.swing.SwingTools;

/**
 * Die Toolbar fuer das Grid.
 */
public class GridToolBarManager  {

	private static final Logger LOGGER = Logger.getLogger(GridToolBarManager.class);

	private JTextField gridInput;

	private JTextField colorInput;

	private JButton colorUp;

	private JButton colorDown;

	private JCheckBox gridActive;

	private JToolBar toolbar;

	private GridController gridController;
	
	private EventCenter itsEventCenter;
	
	private SeeMeModel currentSeeMeModel;

	/**
	 * Created with the object but registered only in init, so focus changes before init are not
	 * seen.
	 */
	private ModelFocusListener listener = new GridUIAdjustments_on_FocusChanges();

	private class GridUIAdjustments_on_FocusChanges extends ModelFocusAdapter {

		public void modelFocused(SeeMeModel next) {
			
			currentSeeMeModel = next;
			
			// With no focused model, the toolbar falls back to an inactive grid of 20 pixels.
			boolean active = false;
			int grid = 20;
			
			if (getCurrentSeeMeModel() != null) {
				active = getCurrentSeeMeModel().isGridActive();
				grid = getCurrentSeeMeModel().getGrid();
			}			
					
			setEnabled(active);				
			gridController.setGrid(grid);
			gridController.setGridActive(active);
			displayGrid(grid);			
		}
	}

	public GridToolBarManager() {
		// Only the empty toolbar is made here; its components are added in init, and the controls
		// stay null until then.
		toolbar = GUIFactory.createToolBar();
	}

	public void init() {
		itsEventCenter.addModelFocusListener(listener); 
		initComponents();
		// No model has focus yet at this point, so this disables the controls and switches the
		// grid off in the controller only.
		setEnabled(false);
	}

	//------------------------------------------------------------------------------

	private void initComponents() {

		toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		toolbar.setName(SeeMeResourceGrabber.getText("Grid"))	;
		toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		toolbar.setFloatable(true);
		toolbar.setVisible(true);
		
		gridActive = new JCheckBox("Grid");
		gridActive.setBorderPainted(false);
		gridActive.setBorder(BorderFactory.createEtchedBorder());
		gridActive.addMouseListener(new SwingTools.MouseOverBorder());
		gridActive.addMouseListener(new SwingTools.MouseClickOnLeave());
		gridActive.setPreferredSize(new Dimension(50, 24));
		// Toggling the checkbox also switches the grid itself, because setEnabled updates the
		// controller and the focused model.
		gridActive.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setEnabled(gridActive.isSelected());
			}
		});			
		toolbar.add(gridActive);

		gridInput = new JTextField();
		gridInput.setPreferredSize(new Dimension(50, 24));
		gridInput.setHorizontalAlignment(JTextField.CENTER);
		gridInput.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int newGrid = gridController.getGrid();
				try {
					// Only the first space-separated token is parsed, so the displayed text "20
					// pixel" yields 20; on bad input, the controller's current grid is set again
					// unchanged.
					newGrid = Integer.parseInt(gridInput.getText().trim().split(" ")[0]);
				}
				catch (NumberFormatException e) {
					LOGGER.debug(e);
				}
				
				gridController.setGrid(newGrid);
			}
		});			
		
		colorInput = new JTextField();
		colorInput.setPreferredSize(new Dimension(50, 24));
		colorInput.setHorizontalAlignment(JTextField.CENTER);
		// This starting text reaches the controller only when the user confirms the field.
		colorInput.setText("15 %");
		colorInput.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					int color = Integer.parseInt(colorInput.getText().trim().split(" ")[0]);
					setGridColor(color);
				} catch (Exception e) {
					// On any failure, the field is rewritten from the controller's green channel,
					// inverting setGridColor: green 217 gives (255 - 217) / 2.55 = 14.9, shown as
					// "14 %".
					int color = gridController.getGridColor().getGreen();
					colorInput.setText( ((int) ((255 - color) / 2.55))+" %");

				}				
			}
		});			

		toolbar.add(gridInput);
		SeeMeActions.createAction("action.grid.in");
		SeeMeActions.addToolbarButton(toolbar, "action.grid.in");
		SeeMeActions.createAction("action.grid.out");
		SeeMeActions.addToolbarButton(toolbar, "action.grid.out");

		toolbar.add(colorInput);
		
		colorUp = new JButton();
		colorUp.setBorder(null);
		
		colorUp.setIcon(SeeMeResourceGrabber.getAnyIcon("oo7_bigger24x24.gif"));
		colorUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads the number back from the "N %" text that setGridColor writes; the one-step
				// change is clamped there.
				String[] c = colorInput.getText().split(" ");
				int color = Integer.parseInt(c[0]);
				setGridColor(color+1);
			}
		});
		toolbar.add(colorUp);

		colorDown = new JButton();
		colorDown.setBorder(null);
		colorDown.setIcon(SeeMeResourceGrabber.getAnyIcon("oo7_smaller24x24.gif"));
		colorDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] c = colorInput.getText().split(" ");
				int color = Integer.parseInt(c[0]);
				setGridColor(color-1);
			}
		});
		toolbar.add(colorDown);

	} // End of method initComponents().

	public void displayGrid(int grid) {
		// Also writes the size into the focused model, so updating the display changes the model
		// too.
		gridInput.setText(Integer.toString(grid) + " " + SeeMeResourceGrabber.getText("pixel"));
		
		if (getCurrentSeeMeModel() != null) {
			getCurrentSeeMeModel().setGrid(grid);
		}
	}

	public void setGridActive(boolean active) {

		gridActive.setSelected(active);
	}

	public JToolBar getJToolbar() {
		return toolbar;
	}

	//------------------------------------------------------------------------------

	public void setEnabled(boolean enabled) {
		
		// The controller is switched first, then the focused model, then every grid control is
		// enabled or greyed out to match.
		gridController.setGridActive(enabled);
		
		if (getCurrentSeeMeModel() != null) {
			getCurrentSeeMeModel().setGridActive(enabled);
		}

		gridInput.setEnabled(enabled);
		SeeMeActions.getSeeMeAction("action.grid.in").setEnabled(enabled);
		SeeMeActions.getSeeMeAction("action.grid.out").setEnabled(enabled);
		
		colorInput.setEnabled(enabled);
		colorUp.setEnabled(enabled);
		colorDown.setEnabled(enabled);

	}

	//------------------------------------------------------------------------------

	public void setGridController(@SuppressWarnings("hiding") GridController gridController) {
		this.gridController = gridController;
	}
	
	//------------------------------------------------------------------------------

	public void setEventCenter(EventCenter aEventCenter) {
		itsEventCenter = aEventCenter;
	}
	
	//------------------------------------------------------------------------------

	private SeeMeModel getCurrentSeeMeModel() {
		
		return currentSeeMeModel;
	}

	//------------------------------------------------------------------------------

	public void setGridColor(int color) {
		// The percentage is clamped to 0..100 and mapped inversely to a channel value: 15 % gives
		// 255 - (int) 38.25 = 217, 100 % gives 0 and 0 % gives 255.
		if (color > 100) color = 100;
		if (color < 0) color = 0;
		colorInput.setText( color+" %");
		gridController.setGridColor(255 - (int)(color * 2.55));
	}
	
	//------------------------------------------------------------------------------

}
