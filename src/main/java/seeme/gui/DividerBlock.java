package seeme.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seeme.model.structure.Divider;

/**
 * Baustein fuer Dividers in den Properties
 *
 */
public class DividerBlock {

	/**
	 * Font der Titel
	 */
	private static final Font titleFont = new Font("Arial",Font.BOLD,14);

	/**
	 * Standard-Groessen fuer Text-Groesse
	 */
	public static final Integer[] TEXT_SIZES = new Integer[]{8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24};
	
	/**
	 * moegliche Linientypen ...
	 */
	private final String[] LINE_TYPES = new String[]{SeeMeResourceGrabber.getText("divSolid"),SeeMeResourceGrabber.getText("divDotted"),SeeMeResourceGrabber.getText("divDashed")};

	/**
	 * der Button fuer die Textfarbe
	 */
	public JButton jb_textColor;
	
	/**
	 * Eingabe des Textes
	 */
	public JTextField jt_text;

	/**
	 * Combo fuer Text-Groesse
	 */
	public JComboBox jcb_textSize;

	/**
	 * radio button ... text anordnung horizontal
	 */
	public JRadioButton jr_left, jr_right;
	
	/**
	 * radio button ... text anordnung vertikal
	 */
	public JRadioButton jr_top, jr_bottom;

	/**
	 * button fuer randfarbe
	 */
	public JButton jb_lineColor;
	
	/**
	 * button fuer fuellfarbe
	 */
	public JButton jb_fillColor;
	
	/**
	 * slider fuer Liniendicke
	 */	
	public JSlider jsl_lineThick;


	/**
	 * slider fuer transparenz
	 */	
	public JSlider jsl_trans;



	/**
	 * combobox fuer linien-tpy
	 */	
	public JComboBox jcb_lineType;
	
	/**
	 * die params an das Divider objekt
	 */
	public Divider divider;
	

	/**
	 * fuegt die eingaben fuer einen divider zur box hinzu
	 * @param box
	 */
	public void insertAsDivider(Container box) {
		// Rows appear in the order of these calls, because each row starts a new line in the box.
		// The text field is only built when a divider is set, so jt_text keeps its earlier value
		// (null if never built) otherwise.
		insertTitle(box,SeeMeResourceGrabber.getText("divider"));
		// Text
		if (divider != null)
			insertText(box);
		// textfarbe
		insertTextColor(box);
		// textgroesse
		insertTextSize(box);
		// randfarbe
		insertLineColor(box);
		// liniendicke
		insertLineThickness(box);
		// trans
		insertTransparency(box);
		// linientyp
		insertLinetype(box);
	}

	/**
	 * fuegt die eingaben fuer einen bereich zur box hinzu
	 * @param box
	 */
	public void insertAsArea(Container box) {
		insertTitle(box,SeeMeResourceGrabber.getText("dividerArea"));
		// Text
		if (divider != null)
			insertText(box);
		// textfarbe
		insertTextColor(box);
		// textgroesse
		insertTextSize(box);
		// randfarbe
		insertLineColor(box);
		// fuellfarbe
		insertFillColor(box);
		// liniendicke
		insertLineThickness(box);
		// trans
		insertTransparency(box);
		// linientyp
		insertLinetype(box);
	}
	
	/**
	 * fuegt die eingaben fuer eine swimlane zur box hinzu
	 * @param box
	 */
	public void insertAsSwimlane(Container box) {
		insertTitle(box,SeeMeResourceGrabber.getText("dividerSwim"));
		// Text
		if (divider != null)
			insertText(box);
		// textfarbe
		insertTextColor(box);
		// textgroesse
		insertTextSize(box);
		
		// text-alignment
		insertAlignment(box);
		
		// randfarbe
		insertLineColor(box);
		// liniendicke
		insertLineThickness(box);
		// trans
		insertTransparency(box);
		// linientyp
		insertLinetype(box);
	}

	/**
	 * eingabe fuer text-alignment
	 * @param box
	 */
	private void insertAlignment(Container box) {
		// Without a divider both alignment pairs are offered. With one, only the pair for its
		// orientation is built, and the other pair of fields keeps its earlier value (null if
		// never built).
		if (divider == null || divider.isHorizSwimlane()) {
			JLabel label = new JLabel(SeeMeResourceGrabber.getText("divTextPosHoriz"));
			jr_left = new JRadioButton(SeeMeResourceGrabber.getText("divTextPosLeft"));
			jr_right = new JRadioButton(SeeMeResourceGrabber.getText("divTextPosRight"));
			ButtonGroup bg_lr = new ButtonGroup();
			bg_lr.add(jr_left);
			bg_lr.add(jr_right);
			JPanel input = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
			input.add(jr_left);
			input.add(jr_right);
			doit_0(box,label,input);
		}
		if (divider == null || divider.isVertSwimlane()) {
			JLabel label = new JLabel(SeeMeResourceGrabber.getText("divTextPosVert"));
			jr_top = new JRadioButton(SeeMeResourceGrabber.getText("divTextPosTop"));
			jr_bottom = new JRadioButton(SeeMeResourceGrabber.getText("divTextPosBottom"));
			ButtonGroup bg_tb = new ButtonGroup();
			bg_tb.add(jr_top);
			bg_tb.add(jr_bottom);
			JPanel input = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
			input.add(jr_top);
			input.add(jr_bottom);
			doit_0(box,label,input);
		}
	}

	/**
	 * fuegt komponenten zum layout hinzu
	 * 
	 * @param label
	 * @param input
	 */
	private void doit_0(Container box, JComponent label, JComponent input) {
		// The box's layout manager must accept these string constraints. The label begins a new
		// right-aligned row on the shared baseline, and the input grows to fill the rest of the
		// row.
		box.add(label,"newline, aligny baseline, right");
		box.add(input,"aligny baseline, grow");
	}

	/**
	 * eingabe der texte
	 * @param box 
	 */
	private void insertText(Container box) {
		JLabel label = new JLabel(SeeMeResourceGrabber.getText("divText"));
		jt_text = new JTextField();	
		JComponent input = jt_text;
		// jedesmal das selbe ...
		doit_0(box,label,input);
	}

	/**
	 * eingabe des linientyps
	 * @param box 
	 */
	private void insertLinetype(Container box) {
		JLabel label = new JLabel(SeeMeResourceGrabber.getText("divStroke"));
		// The combo's item index follows LINE_TYPES: 0 solid, 1 dotted, 2 dashed. The texts are
		// fetched once per instance, when the instance is created.
		jcb_lineType = new JComboBox(LINE_TYPES);	
		JComponent input = jcb_lineType;
		// jedesmal das selbe ...
		doit_0(box,label,input);
	}

	/**
	 * eingabe des transparenz-werts
	 * 
	 * @param box
	 */
	private void insertTransparency(Container box) {
		final JLabel label = new JLabel(SeeMeResourceGrabber.getText("divTrans"));
		// Range 0 to 255. After the first change, the listener overwrites the label with a fixed
		// "Transparenz = n", so the resource text only shows until then.
		jsl_trans = new JSlider(0,255);
		jsl_trans.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				updateLineTrans(label);
			}
		});
		
		JComponent input = jsl_trans;
		// jedesmal das selbe ...
		doit_0(box,label,input);
	}
	
	
	/**
	 * eingabe der dicke der linien der params-besitzer
	 * 
	 * @param box
	 */
	private void insertLineThickness(Container box) {
		final JLabel label = new JLabel(SeeMeResourceGrabber.getText("divLineThick"));
		// Range 1 to 100. Like transparency, the label's resource text is replaced on the first
		// change.
		jsl_lineThick = new JSlider(1,100);
		jsl_lineThick.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				updateLineThickness(label);
			}
		});
		JComponent input = jsl_lineThick;
		// jedesmal das selbe ...
		doit_0(box,label,input);
	}

	/**
	 * eingabe der fuellfarbe
	 * 
	 * @param box
	 */
	private void insertFillColor(Container box) {
		JLabel label = new JLabel(SeeMeResourceGrabber.getText("divFillColor"));
		// wollen wir einen farb-button
		jb_fillColor = createColorButton();
		// The listener reads the field at click time, so it acts on whatever button jb_fillColor
		// holds then.
		jb_fillColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				chooseColor(jb_fillColor);
			}
		});
		JComponent input = jb_fillColor;
		// jedesmal das selbe ...
		doit_0(box,label,input);
	}

	/**
	 * eingabe der randfarbe
	 * 
	 * @param box
	 */
	private void insertLineColor(Container box) {
		JLabel label = new JLabel(SeeMeResourceGrabber.getText("divLineColor"));
		// wollen wir einen farb-button
		jb_lineColor = createColorButton();
		jb_lineColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				chooseColor(jb_lineColor);
			}
		});
		JComponent input = jb_lineColor;
		// jedesmal das selbe ...
		doit_0(box,label,input);
	}
	
	/**
	 * setzt die komponenten
	 * @param box
	 */
	private void insertTextColor(Container box) {
		JLabel label = new JLabel(SeeMeResourceGrabber.getText("divTextColor"));
		// wollen wir einen farb-button
		jb_textColor = createColorButton();
		jb_textColor.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				chooseColor(jb_textColor);
			}
		});
		JComponent input = jb_textColor;
		// jedesmal das selbe ...
		doit_0(box,label,input);
	}

	/**
	 * erzeugt einen button fuer farbinput
	 * @return
	 */
	private JButton createColorButton() {
		// The button has no text. Its background shows the chosen colour and is the only place
		// chooseColor stores it.
		JButton button = new JButton();
		return button;
	}
	
	/**
	 * setzt die komponenten ..
	 * @param box
	 */
	private void insertTextSize(Container box) {
		JLabel label = new JLabel(SeeMeResourceGrabber.getText("divTextSize"));
		// eine combo mit allen werten von 8 bis 24
		jcb_textSize = new JComboBox(TEXT_SIZES);	
		final JLabel final_label = label;
		// The label's font previews the selected size. The cast holds because the combo only holds
		// the Integers from TEXT_SIZES.
		jcb_textSize.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateTextSize(final_label);
			}
		});
		JComponent input = jcb_textSize;
		// jedesmal das selbe ...
		doit_0(box,label,input);
	}
	
	/**
	 * setzt eine neue ueberschrift
	 * 
	 * @param box
	 * @param title
	 */
	private void insertTitle(Container box,String title) {
		JLabel jl_title = new JLabel(title);
		jl_title.setFont(titleFont);
		// A title always opens a new row, so the first input row follows beneath it.
		box.add(jl_title,"newline");
	}
	
	// neue farbe aus dem JColorChooser holen
	private void chooseColor(JButton button) {
		// The dialog is owned by the enclosing window, or by none if the button is not yet in one.
		// The current background is the initial colour.
		Component win = SwingUtilities.getAncestorOfClass(Window.class, button);
		Color newColor = 
			JColorChooser.showDialog(win, SeeMeResourceGrabber.getText("divChooseNewColor"), button.getBackground());
		// Cancel returns null and leaves the colour unchanged.
		if (newColor != null)
			button.setBackground(newColor);
	}

	/**
	 * liniendicke update
	 * @param jl_lineThick
	 */
	private void updateLineThickness(JLabel jl_lineThick) {
		jl_lineThick.setText("Liniendicke = "+jsl_lineThick.getValue());
	}


	/**
	 * textgroesse update (am label)
	 * 
	 * @param jl_textSize
	 */
	private void updateTextSize(JLabel jl_textSize) {
		// A selection of 14 gives a plain Arial label at 14 pt.
		Font newFont = new Font("Arial", Font.PLAIN,((Integer)jcb_textSize.getSelectedItem()).intValue());
		jl_textSize.setFont(newFont);
		jl_textSize.validate();
	}

	/**
	 * transparenz-update
	 *
	 * @param jl_trans 
	 */
	private void updateLineTrans(JLabel jl_trans) {
		jl_trans.setText("Transparenz = "+jsl_trans.getValue());
	}
}
