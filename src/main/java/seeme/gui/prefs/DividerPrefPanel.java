/*
 * Preference panel for three kinds of divider, the plain divider, the swimlane and the area, each
 * edited through its own DividerBlock. init() sets icon, title and border, lays the three blocks
 * out, then copies the current values from the settings into their controls; saveSettings copies
 * every control back. Colors live in the background of a button, thickness and transparency in
 * sliders, line type and text size in combo boxes.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import seeme.gui.DividerBlock;
import seeme.gui.SeeMeResourceGrabber;

public class DividerPrefPanel extends AbstractPrefPanel {

	private static final long serialVersionUID = -2199898426296328470L;

	private final DividerBlock divDivider = new DividerBlock();

	private final DividerBlock divSwimlane = new DividerBlock();

	private final DividerBlock divArea = new DividerBlock();

	@Override
	protected void init() {
		this.icon = SeeMeResourceGrabber.getPropertyIcon("dividerPanel.panel.Icon");
		this.title = SeeMeResourceGrabber.getText("dividerPanel.panel.Head");
		setBorder(new TitledBorder(SeeMeResourceGrabber.getText("dividerPanel.panel.Title")));

		initComponents();
		// Reads seeMeSettings, so setSeeMeSettings must have been called before init().
		initSettings();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JPanel p = new JPanel();
		p.setLayout(new MigLayout());

		divDivider.insertAsDivider(p);
		// A 16-pixel high row on a new line separates one block from the next.
		p.add(Box.createGlue(), "newline, h 16");
		divSwimlane.insertAsSwimlane(p);
		p.add(Box.createGlue(), "newline, h 16");
		divArea.insertAsArea(p);

		add(p, BorderLayout.CENTER);
	}

	private void initSettings() {
		// color
		this.divDivider.jb_lineColor.setBackground(seeMeSettings.getDividerColor());
		this.divSwimlane.jb_lineColor.setBackground(seeMeSettings.getDividerSwimColor());
		this.divArea.jb_lineColor.setBackground(seeMeSettings.getDividerAreaColor());
		this.divDivider.jb_textColor.setBackground(seeMeSettings.getDividerTextColor());
		this.divSwimlane.jb_textColor.setBackground(seeMeSettings.getDividerSwimTextColor());
		this.divArea.jb_textColor.setBackground(seeMeSettings.getDividerAreaTextColor());

		// LineThickness
		this.divDivider.jsl_lineThick.setValue(seeMeSettings.getDividerThickness());
		this.divSwimlane.jsl_lineThick.setValue(seeMeSettings.getDividerSwimThickness());
		this.divArea.jsl_lineThick.setValue(seeMeSettings.getDividerAreaThickness());
		this.divDivider.jsl_trans.setValue(seeMeSettings.getDividerTransparency());
		this.divSwimlane.jsl_trans.setValue(seeMeSettings.getDividerSwimTransparency());
		this.divArea.jsl_trans.setValue(seeMeSettings.getDividerAreaTransparency());

		// LineType
		this.divDivider.jcb_lineType.setSelectedIndex(seeMeSettings.getDividerType());
		this.divSwimlane.jcb_lineType.setSelectedIndex(seeMeSettings.getDividerSwimType());
		this.divArea.jcb_lineType.setSelectedIndex(seeMeSettings.getDividerAreaType());

		// TextSize
		this.divDivider.jcb_textSize.setSelectedItem(seeMeSettings.getDividerTextSize());
		this.divSwimlane.jcb_textSize.setSelectedItem(seeMeSettings.getDividerSwimTextSize());
		this.divArea.jcb_textSize.setSelectedItem(seeMeSettings.getDividerAreaTextSize());

		// position
		this.divSwimlane.jr_left.setSelected(seeMeSettings.isDividerTextPosHLeft());
		this.divSwimlane.jr_right.setSelected(!seeMeSettings.isDividerTextPosHLeft());
		this.divSwimlane.jr_top.setSelected(seeMeSettings.isDividerTextPosVTop());
		this.divSwimlane.jr_bottom.setSelected(!seeMeSettings.isDividerTextPosVTop());

		// fillcolor
		this.divArea.jb_fillColor.setBackground(seeMeSettings.getDividerAreaFillColor());
	}

	/*
	 * (non-Javadoc)
	 * @see seeme.gui.prefs.AbstractPrefPanel#getID()
	 */
	@Override
	public String getID() {
		// The same id, divider, for every instance.
		return "divider".intern();
	}

	/*
	 * (non-Javadoc)
	 * @see seeme.gui.prefs.AbstractPrefPanel#saveSettings()
	 */
	@Override
	protected Exitcode saveSettings() throws InvalidInputException {

		// color
		this.seeMeSettings.setDividerColor(this.divDivider.jb_lineColor.getBackground());
		this.seeMeSettings.setDividerSwimColor(this.divSwimlane.jb_lineColor.getBackground());
		this.seeMeSettings.setDividerAreaColor(this.divArea.jb_lineColor.getBackground());
		this.seeMeSettings.setDividerTextColor(this.divDivider.jb_textColor.getBackground());
		this.seeMeSettings.setDividerSwimTextColor(this.divSwimlane.jb_textColor.getBackground());
		this.seeMeSettings.setDividerAreaTextColor(this.divArea.jb_textColor.getBackground());

		// LineThickness
		this.seeMeSettings.setDividerThickness(this.divDivider.jsl_lineThick.getValue());
		this.seeMeSettings.setDividerSwimThickness(this.divSwimlane.jsl_lineThick.getValue());
		this.seeMeSettings.setDividerAreaThickness(this.divArea.jsl_lineThick.getValue());
		this.seeMeSettings.setDividerTransparency(this.divDivider.jsl_trans.getValue());
		this.seeMeSettings.setDividerSwimTransparency(this.divSwimlane.jsl_trans.getValue());
		this.seeMeSettings.setDividerAreaTransparency(this.divArea.jsl_trans.getValue());

		// LineType
		this.seeMeSettings.setDividerType(this.divDivider.jcb_lineType.getSelectedIndex());
		this.seeMeSettings.setDividerSwimType(this.divSwimlane.jcb_lineType.getSelectedIndex());
		this.seeMeSettings.setDividerAreaType(this.divArea.jcb_lineType.getSelectedIndex());

		// TextSize
		this.seeMeSettings.setDividerTextSize((Integer) this.divDivider.jcb_textSize.getSelectedItem());
		this.seeMeSettings.setDividerSwimTextSize((Integer) this.divSwimlane.jcb_textSize.getSelectedItem());
		this.seeMeSettings.setDividerAreaTextSize((Integer) this.divArea.jcb_textSize.getSelectedItem());
		// Only left and top are stored; right and bottom become their negations when the panel is
		// loaded again.
		this.seeMeSettings.setDividerTextPosHLeft(this.divSwimlane.jr_left.isSelected());
		this.seeMeSettings.setDividerTextPosVTop(this.divSwimlane.jr_top.isSelected());

		// fillcolor
		this.seeMeSettings.setDividerAreaFillColor(this.divArea.jb_fillColor.getBackground());

		// Nothing here is checked, so this method never throws InvalidInputException and always
		// reports OK.
		return Exitcode.OK;
	}
}
