/*
 * Builds the header shown in a model's tab: a label and a flat close button that asks the
 * controller to close that model. They sit side by side in a left-aligned flow layout with no
 * gaps. The label reads its text from the tab pane whenever asked, so it follows later changes to
 * the tab title.
 */
package seeme.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.Validate;

import seeme.swing.SwingTools;
import seeme.system.SeeMeContextFactory;

/**
 * The header of the tab of an opened model: its name and a button that
 * closes the model.
 */
public class TabComponent extends JPanel {

	private static final long serialVersionUID = -6134530312752618442L;

	private final JTabbedPane itsPane;

	private final SeeMeModel itsSeeMeModel;

	public TabComponent(JTabbedPane aPane, SeeMeModel aSeeMeModel) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		Validate.notNull(aPane, "Parameter 'aPane' must not be null.");
		Validate.notNull(aSeeMeModel, "Parameter 'aSeeMeModel' must not be null.");
		itsPane = aPane;
		itsSeeMeModel = aSeeMeModel;
		setOpaque(false);

		JLabel label = new JLabel() {
			private static final long serialVersionUID = 3717207312290137520L;

			@Override
			public String getText() {
				// Looks up this header's own tab on each call. Before the header is placed in the
				// pane, the index is -1 and the model's name is used instead.
				int i = itsPane.indexOfTabComponent(TabComponent.this);
				if (i != -1) {
					return itsPane.getTitleAt(i);
				}
				return itsSeeMeModel.getName();
			}
		};
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(label);

		JButton closeButton = new JButton("x");
		closeButton.setToolTipText(SeeMeResourceGrabber.getText("action.Close"));
		closeButton.setPreferredSize(new Dimension(17, 17));
		closeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// Not focusable, so a click on it does not take the keyboard focus away from the current
		// component.
		closeButton.setFocusable(false);
		closeButton.setContentAreaFilled(false);
		closeButton.setBorder(BorderFactory.createEtchedBorder());
		closeButton.setBorderPainted(false);
		closeButton.addMouseListener(new SwingTools.MouseOverBorder());
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SeeMeContextFactory.getContext().getSeeMeController().closeModel(itsSeeMeModel);
			}
		});
		add(closeButton);
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}

	/**
	 * @return the model of this tab.
	 */
	public SeeMeModel getSeeMeModel() {
		return itsSeeMeModel;
	}
}
