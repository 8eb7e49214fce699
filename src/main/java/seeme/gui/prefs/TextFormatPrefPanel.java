/*
 * Lets the user edit the font, pitch, text color and background color for each of five text types
 * on a working copy of the model's Defaults. A radio button, or a click on a type's small sample,
 * makes that type current. The TextStyleSelector is then loaded from the working copy, and its
 * edits are written back into the working copy under the current type's keys. Apply and save give
 * the model a copy of the working defaults, recompute the size of every text container and repaint
 * the frame. Reset restores the snapshot taken when the panel was initialised, while Standard
 * starts over from a fresh Defaults.
 */
package seeme.gui.prefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

import seeme.gui.GUIHelper;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.TextStyleSelector;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

public class TextFormatPrefPanel extends AbstractPrefPanel {

    private static final long serialVersionUID = 4431838789779972944L;
    private final static Logger LOGGER = Logger.getLogger(TextFormatPrefPanel.class);
    public static final String ID = "textformat";

    /**
     * Static lookup table that maps a type id, a label key and a radio button to the same
     * TextType. It lets a radio button's action event, or a numeric id, lead back to its type.
     */
    private static Hashtable<Object, TextType> textTextBuffer = new Hashtable<Object, TextType>();

    static class TextType {

        String labelName;
        JComponent sampleComponent;
        JRadioButton radioButton;
        boolean supportBackColor;
        String fontKey;
        String backcolorKey, textcolorKey;
        String pitchKey;

        TextType(int typeId, String labelName, boolean supportBackColor, String fontKey, String textcolorKey, String backcolorKey, String pitchKey) {
            super();
            this.labelName = labelName;
            radioButton = new JRadioButton(SeeMeResourceGrabber.getText(labelName));
            this.supportBackColor = supportBackColor;
            this.fontKey = fontKey;
            this.textcolorKey = textcolorKey;
            this.backcolorKey = backcolorKey;
            this.pitchKey = pitchKey;
            // The int id is autoboxed to Integer here, which matches the Integer.valueOf key that
            // get(int) looks up.
            TextFormatPrefPanel.textTextBuffer.put(typeId, this);
            TextFormatPrefPanel.textTextBuffer.put(labelName, this);
            TextFormatPrefPanel.textTextBuffer.put(this.radioButton, this);
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }

        public static TextType get(int typeId) {
            return TextType.get(Integer.valueOf(typeId));
        }

        public static TextType get(Object key) {
            return textTextBuffer.get(key);
        }
    }

    /**
     * The array order sets the row order in the selector panel, so link (id 4) is shown before
     * freetext (id 3). The ids are used only for lookup. Every entry is created once, when the
     * class is initialised, which fills textTextBuffer.
     */
    final static TextType[] STANDARD_TYPES = {

        new TextType(0, "texttype.name", false, "FontOfName", "FGColorOfName", "BGColorOfName", "PitchOfName"),
        new TextType(1, "texttype.attribute", false, "FontOfAttribute", "FGColorOfAttribute", "BGColorOfAttribute", "PitchOfAttribute"),
        new TextType(2, "texttype.comment", true, "FontOfComment", "FGColorOfComment", "BGColorOfComment", "PitchOfComment"),
        new TextType(4, "texttype.link", false, "FontOfLink", "FGColorOfLink", "BGColorOfLink", "PitchOfLink"),
        new TextType(3, "texttype.freetext", true, "FontOfHeadline", "FGColorOfHeadline", "BGColorOfHeadline", "PitchOfHeadline")
    };

    private JPanel buttonPanel;
    private TextStyleSelector textStyleSelector;
    private JButton jb_apply, jb_reset, jb_standard;
    private JCheckBox jcb_autosize;
    private JPanel bigSamplePanel;
    private JPanel typeSelectPanel;
    /**
     * workingDefaults holds the edits that have not been applied, and resetDefaults is the
     * snapshot that Reset restores.
     */
    private Defaults workingDefaults;
    private Defaults resetDefaults;
    private TextType current;

    class SmallSample extends JPanel {

        private static final long serialVersionUID = 5144306003739690861L;
        private TextType textType;

        SmallSample(TextType textType) {
            super();
            this.textType = textType;
        }

        @Override
        protected void paintComponent(Graphics g) {
            GUIHelper.adjustRenderingHints((Graphics2D) g);
            // Types without background support are drawn on light gray, whatever colour is stored
            // under their background key.
            if (textType.supportBackColor) {
                setBackground(workingDefaults.getColor(textType.backcolorKey));
            } else {
                setBackground(Color.LIGHT_GRAY);
            }
            setForeground(workingDefaults.getColor(textType.textcolorKey));

            super.paintComponent(g);

            Font f = workingDefaults.getFont(textType.fontKey);
            g.setFont(f);
            // The baseline sits half a font height below y = 10, so a 12-point font is drawn at y
            // = 16.
            g.drawString(SeeMeResourceGrabber.getText(textType.labelName), 10, 10 + f.getSize() / 2);
        }
    }

    class BigSample extends JPanel {

        private static final long serialVersionUID = -8136355974291403773L;

        BigSample() {
            super();
            // The width of 10 is only a minimum, because the GridBag fill BOTH stretches the
            // preview across the panel.
            setPreferredSize(new Dimension(10, 50));
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            GUIHelper.adjustRenderingHints((Graphics2D) g);
            int startX = 12;
            Font newFon = workingDefaults.getFont(current.fontKey);
            setBackground(workingDefaults.getColor(current.backcolorKey));
            g.setColor(workingDefaults.getColor(current.textcolorKey));
            g.setFont(newFon);
            // Roughly centres the text vertically: with a height of 50 and a 12-point font, the
            // baseline is 25 + 6 = 31.
            int startY = getHeight() / 2 + newFon.getSize() / 2;
            g.drawString(SeeMeResourceGrabber.getText("SampleDescriptionText2"), startX, startY);

        }

        @Override
        public void repaint() {
            repaint(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public String getID() {
        return ID;
    }

    @Override
    protected void init() {
        icon = SeeMeResourceGrabber.getAnyIcon("Bold.png");
        title = SeeMeResourceGrabber.getText("Textformate");

        initComponents();
        // Both copies are taken after initComponents, and switchTo needs both the selector and
        // workingDefaults, so this order is required.
        workingDefaults = getModel().getDefaults().clone();
        resetDefaults = getModel().getDefaults().clone();

        // The panel opens on the type with id 0, the name text.
        TextType start = TextType.get(0);
        switchTo(start);
        start.radioButton.setSelected(true);
    }

    private void initComponents() {

        ActionListener radioListener = new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                // The event source is the radio button, which textTextBuffer maps back to its
                // TextType.
                TextType tt = TextType.get(ae.getSource());
                switchTo(tt);
            }
        };

        ButtonGroup bg = new ButtonGroup();
        typeSelectPanel = new JPanel();
        typeSelectPanel.setLayout(new GridBagLayout());

        for (int i = 0; i < STANDARD_TYPES.length; i++) {
            TextType tt = STANDARD_TYPES[i];
            bg.add(tt.radioButton);
            tt.radioButton.addActionListener(radioListener);

            //CreateRadioRow
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            typeSelectPanel.add(tt.radioButton, gridBagConstraints);

            //CreateSampleRow
            tt.sampleComponent = new SmallSample(tt);
            tt.sampleComponent.addMouseListener(
                    new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent me) {
                            SmallSample ss = (SmallSample) me.getSource();
                            // doClick fires the radio listener, so clicking a sample selects its
                            // type just as the radio button would.
                            ss.textType.radioButton.doClick();
                        }
                    });
            tt.sampleComponent.setBorder(new EtchedBorder());
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridBagConstraints.fill = GridBagConstraints.BOTH;

            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;

            typeSelectPanel.add(tt.sampleComponent, gridBagConstraints);

        }
        //TextstyleSelector:
        textStyleSelector = new TextStyleSelector() {

            private static final long serialVersionUID = 8244304632841341735L;

            @Override
            protected void updateFont(Font font, float pitch) {
                // current is null while switchTo loads the selector, so no font or pitch is
                // written under another type's keys during that load.
                if (workingDefaults != null && current != null) {
                    LOGGER.debug("updatingFont:" + current.fontKey + " -> " + font);
                    workingDefaults.set(current.fontKey, font);
                    current.sampleComponent.repaint();
                    // Pitch is stored as a Float under the type's pitch key, and switchTo reads it
                    // back with getFloat.
                    workingDefaults.set(current.pitchKey, new Float(pitch));
                }
                repaintSamples();
            }

            @Override
            protected void updateFontColor(Color text) {
                workingDefaults.set(current.textcolorKey, text);
                repaintSamples();
            }

            @Override
            protected void updateBackColor(Color back) {
                workingDefaults.set(current.backcolorKey, back);
                repaintSamples();
            }
        };

        bigSamplePanel = new JPanel();
        bigSamplePanel.setLayout(new GridBagLayout());

        BigSample bs = new BigSample();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;

        bigSamplePanel.add(bs, gridBagConstraints);

        buttonPanel = new JPanel();
        jb_reset = new JButton();
        jb_apply = new JButton();
        jb_standard = new JButton();

        setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(typeSelectPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        add(textStyleSelector, gridBagConstraints);

        bigSamplePanel.setBorder(new TitledBorder(SeeMeResourceGrabber.getText("preview") + ":"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        add(bigSamplePanel, gridBagConstraints);

        //ButtonPanel
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jb_reset.setText(SeeMeResourceGrabber.getText("reset"));
        jb_reset.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                // Restores the snapshot taken in init, reloads the selector for the current type
                // and pushes the result straight into the model.
                workingDefaults = resetDefaults.clone();
                switchTo(current);
                applyDefaults();
            }
        });
        buttonPanel.add(jb_reset);

        jb_apply.setText(SeeMeResourceGrabber.getText("apply"));
        jb_apply.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                applyDefaults();
            }
        });
        buttonPanel.add(jb_apply);

        jb_standard.setText("Standard");
        jb_standard.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent ae) {

                // Fresh Defaults reach the model only after Apply or save, because this handler
                // just reloads the selector and repaints.
                workingDefaults = new Defaults();
                switchTo(current);
                repaint();
            }
        });
        buttonPanel.add(jb_standard);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        setBorder(new TitledBorder(SeeMeResourceGrabber.getText("Textformate") + ":"));
        add(buttonPanel, gridBagConstraints);

        jcb_autosize = new JCheckBox(SeeMeResourceGrabber.getText("AutoSizeOnCreate"));
        jcb_autosize.setSelected(SeeMeContextFactory.getContext().getSeeMeSettings().getAutoSizeOnCreate());
        // gridy goes from 3 to 4, so the checkbox is placed below the button row.
        gridBagConstraints.gridy++;
        add(jcb_autosize, gridBagConstraints);

    }

    private void switchTo(TextType tt) {
        // Clears current while the selector is reloaded, so updateFont writes nothing until the
        // new type is fully displayed.
        current = null;
        Font font = workingDefaults.getFont(tt.fontKey);

        LOGGER.debug("switchTo: " + tt + ". font=" + font);

        textStyleSelector.setDisplayedFont(font, workingDefaults.getFloat(tt.pitchKey));

        Color text = workingDefaults.getColor(tt.textcolorKey);
        Color back = workingDefaults.getColor(tt.backcolorKey);
        textStyleSelector.setDisplayedColors(text, true, back, tt.supportBackColor);
        current = tt;
    }

    private void repaintSamples() {
        bigSamplePanel.repaint();
    }

    @Override
    protected Exitcode saveSettings() throws InvalidInputException {
        SeeMeContextFactory.getContext().getSeeMeSettings().setAutoSizeOnCreate(jcb_autosize.isSelected());
        // Saving also applies the working defaults to the model, just as the Apply button does.
        applyDefaults();
        return Exitcode.OK;
    }

    protected void applyDefaults() {
        // The model gets a copy, so later edits in this panel do not reach it until applyDefaults
        // runs again.
        getModel().setDefaults(workingDefaults.clone());

        Collection<Element> tc = getModel().getAllElements();
        for (Element element : tc) {
            // Only text containers are resized, because their string dimensions depend on the
            // fonts that were just replaced.
            if (element instanceof TextContainer) {
                TextContainer t = (TextContainer) element;
                t.calculateStringDimension();
            }
        }

        repaint();
        SeeMeContextFactory.getContext().getSeeMeFrame().getFrame().repaint();
    }
}
