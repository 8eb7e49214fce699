/*
 * Dialog for editing one divider's format: text, text colour and size, text position, line colour,
 * fill colour, thickness, transparency and line type. setSeeMeSettings must come first, then init
 * builds the widgets, then display loads a divider's values into working fields and widgets and
 * shows only the rows that fit its kind. Listeners on the widgets update the working fields as the
 * user edits. On OK the working values and the text field's contents are packed into a
 * SetDividerFormatMessage, processed by the model's message controller and recorded as an undo
 * step.
 */
package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import seeme.controller.message.IMessage;
import seeme.controller.message.SetDividerFormatMessage;
import seeme.gui.DividerBlock;
import seeme.gui.SeeMeDialog;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.Divider;
import seeme.model.structure.Model;

public class DividerFormatDialog extends SeeMeDialog {

	private static final long serialVersionUID = -3812812514067150002L;
	private static final Logger LOGGER = Logger.getLogger(DividerFormatDialog.class);

	/**
	 * Divider being edited, set by display; okActionPerformed looks up its position in the model's
	 * divider list.
	 */
	private Divider divider;
	private JLabel jl_div, 
                 jl_liniendicke, 
                 jl_transparenz, 
                 jl_textSize;
	private JButton jb_lineColor, 
                  jb_textColor, 
                  jb_areaFillColor;
	private JSlider jsl_lineThick, 
                  jsl_divTrans;
	private JComboBox jcb_divType, 
                    jcb_textSize;
	private JTextField jtf_divText;
	private JRadioButton jrb_top, 
                       jrb_bot, 
                       jrb_lef, 
                       jrb_rig;
	private JPanel jp_title, 
                 jp_lineColor, 
                 jp_textColor, 
                 jp_textPosH,
					       jp_textPosV,
					       jp_textSize, 
					       jp_fillColor, 
					       jp_thick,
					       jp_trans, 
					       jp_type, 
					       jp_text;
	/**
	 * Working colours loaded in display and replaced only when a colour chooser returns a non-null
	 * choice; these are what OK sends, not the buttons' backgrounds.
	 */
	private Color newLineColor, 
				        newFillColor, 
                newTextColor;
	
	/**
	 * Working values fed by the slider and combo listeners; newThickness is bounded 1 to 100 and
	 * newTransparency 0 to 255 by their sliders, and newType is the selected index of the
	 * solid/dotted/dashed combo.
	 */
	private int newTransparency, 
				      newType, 
                newThickness, 
                newTextSize;
	
	// true means text at the left (horizontal swimlane) or at the top (vertical swimlane)
	private boolean newTextPos;

	/**
	 * Supplies both the divider list and the message controller used on OK.
	 */
	private Model model;
	
	/**
	 * Read only while building the widgets, for their starting values; it must be set before init
	 * or initComponents dereferences null.
	 */
	private SeeMeSettings seeMeSettings;

	/**
	 * Widgets are not built here; init must follow once setSeeMeSettings has been called.
	 */
	public DividerFormatDialog(JFrame parent) {
		super( parent, true, ICON_INFO, 7 );
		
		setTitle( SeeMeResourceGrabber.getText( "dividerPrefs" ) );
		setResizable( true );
		LOGGER.debug("created.");
	}

	/**
	 * Call once, after setSeeMeSettings and before display, since display writes into the
	 * components created here.
	 */
	public void init() {
		initComponents();
	}

	/**
	 * Each row is a left-aligned 440-pixel panel holding a right-aligned 240-pixel label cell and
	 * a 160-pixel control cell, so labels line up against their controls; the rows are stacked in
	 * a vertical Box that is handed to the base dialog.
	 */
	private void initComponents() {
		Box box = Box.createVerticalBox();  	
		// FlowLayout(0) is FlowLayout.LEFT; the 1 and 2 used below are CENTER and RIGHT.
		jp_title = new JPanel(
				new FlowLayout(0));
		jp_title.setPreferredSize(new Dimension(440, 30));

		jp_lineColor = new JPanel(
				new FlowLayout(0));
		jp_lineColor.setPreferredSize(new Dimension(440, 30));
    
    jp_textColor = new JPanel(
        new FlowLayout(0));
    jp_textColor.setPreferredSize(new Dimension(440, 30));
    
    jp_textPosV = new JPanel(
        new FlowLayout(0));
    jp_textPosV.setPreferredSize(new Dimension(440, 30));
    
    jp_textPosH = new JPanel(
        new FlowLayout(0));
    jp_textPosH.setPreferredSize(new Dimension(440, 30));
			

    jp_textSize = new JPanel(
        new FlowLayout(0));
    jp_textSize.setPreferredSize(new Dimension(440, 40));

		jp_fillColor = new JPanel(
				new FlowLayout(0));
		jp_fillColor.setPreferredSize(new Dimension(440, 30));

		jp_thick = new JPanel(
				new FlowLayout(0));
		jp_thick.setPreferredSize(new Dimension(440, 30));
    
		jp_trans = new JPanel(
				new FlowLayout(0));
		jp_trans.setPreferredSize(new Dimension(440, 30));
    
		jp_type = new JPanel(
				new FlowLayout(0));
		jp_type.setPreferredSize(new Dimension(440, 30));
    
		jp_text = new JPanel(
				new FlowLayout(0));
		jp_text.setPreferredSize(new Dimension(440, 30));
    
    JPanel jp_notice = new JPanel(
        new FlowLayout(1));
    jp_notice.setPreferredSize(new Dimension(440, 30));
    
    
		jl_div = new JLabel(SeeMeResourceGrabber
				.getText("divider"));

		JLabel jl_linienfarbe = new JLabel(SeeMeResourceGrabber
				.getText("divLineColor"));
    // The thickness and transparency labels carry the current number after "  = " and are
    // rewritten by the slider listeners; they start from the same settings values the sliders
    // start at.
    jl_liniendicke = new JLabel(SeeMeResourceGrabber
        .getText("divLineThick")
        + "  = " + seeMeSettings.getDividerThickness());
    jl_transparenz = new JLabel(SeeMeResourceGrabber
        .getText("divTrans")
        + "  = " + seeMeSettings.getDividerTransparency());

    JLabel jl_strichart = new JLabel(SeeMeResourceGrabber
        .getText("divStroke"));

		JLabel jl_fuellfarbe = new JLabel(SeeMeResourceGrabber
        .getText("divFillColor"));

    JLabel jl_textfarbe = new JLabel(SeeMeResourceGrabber
        .getText("divTextColor"));

    JLabel jl_text = new JLabel(SeeMeResourceGrabber
        .getText("divText"));
    
    JLabel jl_posH =  new JLabel(SeeMeResourceGrabber
        .getText("divTextPosHoriz"));
		
		JLabel jl_posV =  new JLabel(SeeMeResourceGrabber
				.getText("divTextPosVert"));
    
    jl_textSize = new JLabel(SeeMeResourceGrabber
        .getText("divTextSize"));
    
    JLabel jl_notice = new JLabel(SeeMeResourceGrabber
        .getText("divContextNotice"));
    jl_notice.setPreferredSize(new Dimension (400, 28));
    Font noticeFont = new Font("Arial", Font.BOLD, 12);
    jl_notice.setFont(noticeFont);
    
		JPanel jp_lf = new JPanel(
				new FlowLayout(2));
		jp_lf.setPreferredSize(new Dimension(240, 28));
    
		JPanel jp_ff = new JPanel(
				new FlowLayout(2));
		jp_ff.setPreferredSize(new Dimension(240, 28));
    
		JPanel jp_tf = new JPanel(
				new FlowLayout(2));
		jp_tf.setPreferredSize(new Dimension(240, 28));
    
		JPanel jp_ld = new JPanel(
        new FlowLayout(2));
		jp_ld.setPreferredSize(new Dimension(240, 28));
    
    JPanel jp_tr = new JPanel (
        new FlowLayout(2));
    jp_tr.setPreferredSize(new Dimension(240, 28));
    
    JPanel jp_ty = new JPanel (
        new FlowLayout(2));
    jp_ty.setPreferredSize(new Dimension(240, 28));
    
    JPanel jp_te = new JPanel (
        new FlowLayout(2));
    jp_te.setPreferredSize(new Dimension(240, 28));
    

    JPanel jp_tpH = new JPanel ( 
			  new FlowLayout(2));
		jp_tpH.setPreferredSize(new Dimension(240, 28));
		
		JPanel jp_tpV = new JPanel ( 
				new FlowLayout(2));
		jp_tpV.setPreferredSize(new Dimension(240, 28));
    
    JPanel jp_ts =  new JPanel ( 
        new FlowLayout(2));
    jp_ts.setPreferredSize(new Dimension(240, 38));

		jp_lf.add(jl_linienfarbe);
    jp_tf.add(jl_textfarbe);
		jp_ff.add(jl_fuellfarbe);
		jp_ld.add(jl_liniendicke);
    jp_tr.add(jl_transparenz);
    jp_ty.add(jl_strichart);
    jp_te.add(jl_text);
		jp_tpH.add(jl_posH);
		jp_tpV.add(jl_posV);
    jp_ts.add(jl_textSize);
    

		JPanel jp_jl = new JPanel(
				new FlowLayout(0));
		jp_jl.setPreferredSize(new Dimension(160, 28));
    
		JPanel jp_jb_color = new JPanel();
		jp_jb_color.setPreferredSize(new Dimension(160, 28));

		JPanel jp_jb_fillColor = new JPanel();
		jp_jb_fillColor.setPreferredSize(new Dimension(160, 28));

    JPanel jp_jb_textColor = new JPanel();
    jp_jb_textColor.setPreferredSize(new Dimension(160, 28));

		JPanel jp_jsl_thick = new JPanel();
		jp_jsl_thick.setPreferredSize(new Dimension(160, 28));
    
		JPanel jp_jsl_trans = new JPanel();
		jp_jsl_trans.setPreferredSize(new Dimension(160, 28));
    
		JPanel jp_jcb_type = new JPanel();
		jp_jcb_type.setPreferredSize(new Dimension(160, 28));
    
    JPanel jp_jtf_text = new JPanel();
    jp_jtf_text.setPreferredSize(new Dimension(160, 28));
    
    JPanel jp_jrb_posH = new JPanel();
    jp_jrb_posH.setPreferredSize(new Dimension(160, 28));
		
		JPanel jp_jrb_posV = new JPanel();
		jp_jrb_posV.setPreferredSize(new Dimension(160, 28));

    JPanel jp_jsp_textSize = new JPanel ();
    jp_jsp_textSize.setPreferredSize(new Dimension(160, 38));

		Font f = new Font("Arial", Font.BOLD, 14);
		jl_div.setFont(f);

		// Each colour button shows its colour as its background; clicking it opens a chooser
		// seeded with the matching working colour.
		jb_lineColor = new JButton();
		jb_lineColor.setPreferredSize(new Dimension(120, 20));
		jb_lineColor.setBackground(seeMeSettings.getDividerAreaColor());
		jb_lineColor.addActionListener(new ActionListener() {
			@Override
      public void actionPerformed(ActionEvent ae) {
				chooseLineColor();
			}
		});
    
    jb_textColor = new JButton();
    jb_textColor.setPreferredSize(new Dimension(120, 20));
    jb_textColor.setBackground(seeMeSettings.getDividerTextColor());
    jb_textColor.addActionListener(new ActionListener() {
			@Override
      public void actionPerformed(ActionEvent ae) {
        chooseTextColor();
      }
    });

		jb_areaFillColor = new JButton();
		jb_areaFillColor.setPreferredSize(new Dimension(120, 20));
		jb_areaFillColor.setBackground(seeMeSettings.getDividerAreaFillColor());
		jb_areaFillColor.addActionListener(new ActionListener() {
			@Override
      public void actionPerformed(ActionEvent ae) {
				chooseAreaFillColor();
			}
		});

		// Every change goes through updateLineThickness, which keeps the label and newThickness in
		// step.
		jsl_lineThick = new JSlider(1, 100, seeMeSettings.getDividerThickness());
		jsl_lineThick.setPreferredSize(new Dimension(120, 20));
		jsl_lineThick.addChangeListener(new ChangeListener() {
			@Override
      public void stateChanged(ChangeEvent e) {
				updateLineThickness();
			}
		});
		
		jsl_divTrans = new JSlider(0, 255, seeMeSettings.getDividerTransparency());
		jsl_divTrans.setPreferredSize(new Dimension(120, 20));
		jsl_divTrans.addChangeListener(new ChangeListener() {
			@Override
      public void stateChanged(ChangeEvent e) {
				updateLineTrans();
			}
		});

		// The order solid, dotted, dashed matters: the selected index itself is stored as the line
		// type, so index 0 is solid.
		jcb_divType = new JComboBox<> (new String[] {
        SeeMeResourceGrabber.getText("divSolid"),
				SeeMeResourceGrabber.getText("divDotted"),
        SeeMeResourceGrabber.getText("divDashed") });
		jcb_divType.setPreferredSize(new Dimension(120, 20));
		jcb_divType.setSelectedIndex(seeMeSettings.getDividerAreaType());
		jcb_divType.addActionListener(new ActionListener() {
			@Override
      public void actionPerformed(ActionEvent e) {
				updateDivType();
			}
		});
    
    jtf_divText = new JTextField("", 12);
    jcb_divType.setPreferredSize(new Dimension(120, 20));
    
    // Both the left/right and the top/bottom pair write the one newTextPos flag; display shows
    // only the pair matching the swimlane's orientation.
    jrb_lef = new JRadioButton(SeeMeResourceGrabber
        .getText("divTextPosLeft"));
		jrb_lef.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeTextPosLeftRight();
			}
		});
    
    jrb_rig = new JRadioButton(SeeMeResourceGrabber
        .getText("divTextPosRight"));
    jrb_rig.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeTextPosLeftRight();
			}
		});
    
		jrb_top = new JRadioButton(SeeMeResourceGrabber
				.getText("divTextPosTop"));
		jrb_top.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeTextPosTopBottom();
			}
		});
		
	  jrb_bot = new JRadioButton(SeeMeResourceGrabber
				.getText("divTextPosBottom"));
		jrb_bot.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeTextPosTopBottom();
			}
		});
    
    // updateTextSize casts the selection to Integer, so these items must be Integers.
    jcb_textSize = new JComboBox<> (DividerBlock.TEXT_SIZES);
    jcb_textSize.setPreferredSize (new Dimension (120, 30 ) );
    jcb_textSize.addActionListener (new ActionListener () {
			@Override
      public void actionPerformed (ActionEvent e) {
        updateTextSize ();
        
      }
    } );
		
		// Each pair gets its own ButtonGroup, so at most one button of each pair is selected and
		// the two pairs do not interfere.
		ButtonGroup bg_lr = new ButtonGroup ();
		bg_lr.add(jrb_lef);
		bg_lr.add(jrb_rig);
		
		ButtonGroup bg_tb = new ButtonGroup ();
		bg_tb.add(jrb_top);
		bg_tb.add(jrb_bot);

		jp_jl.add(jl_div);
		jp_jb_color.add(jb_lineColor);
		jp_jb_fillColor.add(jb_areaFillColor);
    jp_jb_textColor.add(jb_textColor);
		jp_jsl_thick.add(jsl_lineThick);
    jp_jsl_trans.add(jsl_divTrans);
    jp_jcb_type.add(jcb_divType);
    jp_jtf_text.add(jtf_divText);
    jp_jrb_posH.add(jrb_lef);
    jp_jrb_posH.add(jrb_rig);
		jp_jrb_posV.add(jrb_top);
		jp_jrb_posV.add(jrb_bot);
    jp_jsp_textSize.add(jcb_textSize);
    
		jp_title.add(jp_jl);
    jp_text.add(jp_te);
    jp_text.add(jp_jtf_text);
		jp_lineColor.add(jp_lf);
    jp_lineColor.add(jp_jb_color);
    jp_textColor.add(jp_tf);
    jp_textColor.add(jp_jb_textColor);
		jp_fillColor.add(jp_ff);
		jp_fillColor.add(jp_jb_fillColor);
		jp_thick.add(jp_ld);
		jp_thick.add(jp_jsl_thick);
    jp_trans.add(jp_tr);
    jp_trans.add(jp_jsl_trans);
    jp_type.add(jp_ty);
    jp_type.add(jp_jcb_type);
    jp_textPosH.add(jp_tpH);
		jp_textPosH.add(jp_jrb_posH);
		jp_textPosV.add(jp_tpV);
		jp_textPosV.add(jp_jrb_posV);
    jp_textSize.add(jp_ts);
    jp_textSize.add(jp_jsp_textSize);
    jp_notice.add(jl_notice);

		// The order of these adds is the top-to-bottom order of the rows in the dialog.
		box.add(jp_title);
    box.add(jp_text);
    box.add(jp_textColor);
    box.add(jp_textSize);
    box.add(jp_textPosH);
		box.add(jp_textPosV);
		box.add(jp_lineColor);
		box.add(jp_fillColor);
		box.add(jp_thick);
    box.add(jp_trans);
    box.add(jp_type);
    box.add(jp_notice);

		super.setPanel(box);
	}

	/**
	 * JColorChooser.showDialog returns null when the user cancels, so the working colour and the
	 * button then stay unchanged.
	 */
	private void chooseLineColor() {
		Color newColor = JColorChooser.showDialog(this, SeeMeResourceGrabber
        .getText("divChooseNewColor"), newLineColor);
		if (newColor != null) {
			newLineColor = newColor;
			jb_lineColor.setBackground(newColor);
		}
	}

  /**
   * Same cancel rule as chooseLineColor, applied to the text colour.
   */
  private void chooseTextColor() {
    Color newColor = JColorChooser.showDialog(this, SeeMeResourceGrabber
        .getText("divChooseNewColor"), newTextColor);

    if (newColor != null) {
      newTextColor = newColor;
      jb_textColor.setBackground(newColor);
    }
  }

  /**
   * Same cancel rule, applied to the area fill colour.
   */
  private void chooseAreaFillColor() {
    Color newColor = JColorChooser.showDialog(this,
        SeeMeResourceGrabber.getText("divChooseNewColor"),
        newFillColor);

    if (newColor != null) {
      newFillColor = newColor;
      jb_areaFillColor.setBackground(newColor);
    }
  }

  /**
   * With the slider at 7, newThickness becomes 7 and the label reads the divLineThick text
   * followed by "  = 7".
   */
  private void updateLineThickness() {
    newThickness = jsl_lineThick.getValue();
    jl_liniendicke.setText(SeeMeResourceGrabber
        .getText("divLineThick")
        + "  = " + newThickness);
  }
  
	/**
	 * Same pattern as updateLineThickness: the slider value becomes newTransparency and is echoed
	 * in the label.
	 */
	private void updateLineTrans() {
		newTransparency = jsl_divTrans.getValue();
		jl_transparenz.setText(SeeMeResourceGrabber
				.getText("divTrans")
				+ "  = " + newTransparency);
	}

	/**
	 * The index is stored unchanged as the line type.
	 */
	private void updateDivType() {
		newType = jcb_divType.getSelectedIndex();
	}

	/**
	 * Selecting left yields true and selecting right yields false.
	 */
	private void changeTextPosLeftRight() {
		newTextPos = jrb_lef.isSelected();
	}
	
	/**
	 * Selecting top yields true and selecting bottom yields false, matching the left/top meaning
	 * of newTextPos.
	 */
	private void changeTextPosTopBottom() {
		newTextPos = jrb_top.isSelected();
	}

  /**
   * The label previews the chosen size by switching to plain Arial at that point size, so choosing
   * 12 draws it at 12 points; validate re-lays out the label for its new size.
   */
  public void updateTextSize () {
    newTextSize = (Integer) jcb_textSize.getSelectedItem ();
    Font newFont = new Font("Arial", Font.PLAIN, newTextSize);
    jl_textSize.setFont ( newFont );
    jl_textSize.validate();
  }
  
	/**
	 * Stores the model and divider, picks the visible rows by divider kind, copies the divider's
	 * values into the working fields and widgets, then packs and shows the dialog. With a null
	 * divider only the pack-and-show step runs, so the widgets and working fields keep whatever
	 * they held before.
	 */
	public void display(Model model, Divider div) {
		this.model = model;
		divider = div;
    
		if (divider != null) {
			// Three cases: neither rect nor swimlane is a plain divider with no fill or
			// text-position rows; a swimlane gets the text-position row for its orientation and no
			// fill; anything else takes the area branch with the fill row.
			if (!divider.isRect()
           && !divider.isSwimlane()) {
				jl_div.setText(SeeMeResourceGrabber
						.getText("divider"));
        
        jp_fillColor.setVisible(false);
        jp_textPosH.setVisible(false);
				jp_textPosV.setVisible(false);
        
        
			} else if (divider.isSwimlane()) {

        jl_div.setText(SeeMeResourceGrabber
            .getText("dividerSwim"));
        
        jp_fillColor.setVisible(false);
				
		    // setSelected on the radio buttons fires no action events, so the flag is read from
		    // the divider here rather than through changeTextPosLeftRight or
		    // changeTextPosTopBottom.
		    newTextPos = divider.isTextPosLeftTop ();
        
        if (divider.isHorizSwimlane ()) {
          jp_textPosH.setVisible(true);
          jp_textPosV.setVisible(false);
          jrb_lef.setSelected(newTextPos);
          jrb_rig.setSelected(!newTextPos);
        } else {
			    jp_textPosH.setVisible(false);
          jp_textPosV.setVisible(true);
          jrb_top.setSelected(newTextPos);
          jrb_bot.setSelected(!newTextPos);
        }
			} else {
				jl_div.setText(SeeMeResourceGrabber
						.getText("dividerArea"));
        
        jp_fillColor.setVisible(true);
        jp_textPosH.setVisible(false);
        jp_textPosV.setVisible(false);
			}
      
			
			jp_text.setVisible(true);
      // The field is pre-filled and fully selected, so typing replaces the old text.
      jtf_divText.setText(divider.getText());
			jtf_divText.requestFocus ();
			jtf_divText.selectAll ();
			
			jp_textColor.setVisible(true);
      newTextColor = divider.getTextColor();
      jb_textColor.setBackground(newTextColor);
			
      jp_title.setVisible(true);
      
			jp_lineColor.setVisible(true);
      newLineColor = divider.getLineColor();
      jb_lineColor.setBackground(newLineColor);
      
      jp_thick.setVisible(true);
      // The working value is assigned before setValue because a slider raises a change event only
      // when its value actually changes; if it already holds this value, no listener would run.
      newThickness = divider.getLineThickness();
      jsl_lineThick.setValue(newThickness);
      
      jp_trans.setVisible(true);
      newTransparency = divider.getLineTransparency ();
      jsl_divTrans.setValue(newTransparency);
			
			jp_textSize.setVisible (true);
			newTextSize = divider.getTextSize ();
			// Set directly as well, so newTextSize holds the divider's size even if the combo
			// raises no event.
			jcb_textSize.setSelectedItem (newTextSize);
			
      jp_type.setVisible(true);
      newType = divider.getLineType();
      jcb_divType.setSelectedIndex(newType);
      
      // The fill colour is loaded for every kind, even when its row is hidden, so OK sends the
      // divider's current fill back unchanged.
      newFillColor = divider.getFillColor();
      jb_areaFillColor.setBackground(newFillColor);
		}
      
		// pack runs after the visibility changes, so the dialog is sized to the rows that are
		// shown.
		validate();
		pack();
		setVisible(true);
	}

	@Override
	protected void okActionPerformed(ActionEvent e) {
		// The message names the divider by its index in the model's divider list, not by
		// reference; the text is read from the field at this moment, not from a working field.
		int divPosition = model.getDividerList().indexOf(divider);
		IMessage message = new SetDividerFormatMessage(divPosition, newLineColor,
        newFillColor, newThickness, newTransparency, newType, 
        jtf_divText.getText(), newTextColor, newTextPos, newTextSize);
		// The change is applied first, then recorded as an undo step, before the base dialog's OK
		// handling runs.
		model.getMessageController().process(message);
		model.getMessageController().createUndoStep();
		super.okActionPerformed(e);
	}
  
  /**
   * Must be called before init, which reads these settings.
   */
  public void setSeeMeSettings(SeeMeSettings seeMeSettings) {
    this.seeMeSettings = seeMeSettings;
  }
}
