/*
 * Holds the font, colours, line pitch, alignment and zoom used to draw a text element, and keeps
 * the element's width and height in step with its measured text. While formatIndependence is
 * false, the font, pitch and colour getters read the model defaults, chosen by fontTyp or by the
 * specification key. Once it is true, they return this object's own fields. Each font setter,
 * setFontType and setFormatIndependent re-measure the text through calculateStringDimension.
 * readObject fills in fields that older serialized streams lack.
 */
package seeme.model.structure.presentable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.text.StyleContext;

import org.apache.log4j.Logger;

import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.geometric.GeometricComment;

public class PresentationOfTextContainer extends Presentation {

	private static final long serialVersionUID = -3755118943567126689L;
	private static final Logger LOGGER = Logger.getLogger(PresentationOfTextContainer.class);
	public static final double VERSION = 1.1;
	/**
	 * Written with the object; readObject compares it against 1.0 and 1.1 to fill in fields added
	 * later, then raises it to VERSION.
	 */
	private double serialVersion = VERSION;

    /**
     * font used to draw the text of this element.
     */
	private String fontname;
	private int fontsize;
	private int fontstyle;
	/**
	 * Line spacing factor: 1.0 adds no gap between lines, larger values add (pitch-1) line heights
	 * between each pair.
	 */
	private float pitch = 1.0F;

	private Color textColor = Color.BLACK;

	private Color backgroundColor = Color.WHITE;

	private int fontalignment;
	
	private double zoomfactor = 1;
	public double getZoomfactor() {
		// The getter clamps as it reads, writing the result back: a zero zoom becomes 1, and
		// anything at or below 0.2 (for example 0.1 or -1) becomes 0.2.
		if(zoomfactor == 0) zoomfactor = 1;
		else if(zoomfactor <= 0.2) zoomfactor = 0.2;
		return zoomfactor;
	}
	public void setZoomfactor(double zoomfactor) {
		this.zoomfactor = zoomfactor;
	}
	
    /**
     * Selects the source of font, pitch and colours: false means model defaults, true means the
     * fields of this object.
     */
    private boolean formatIndependence = false;
	/**
	 * Key passed to the defaults' getFont, and also used by getDefaultPitch to pick a pitch key.
	 */
	private String fontTyp = "FontOfName";
	private String containerTyp = "TEXTCONTAINER";
	private FontMetrics fm = null;
	
	public PresentationOfTextContainer(Element element) {
		super(element);

	}
	
	public String getFontName() {
		String returnValue;
		// The defaults are queried even when format independent; a null default name falls back to
		// the stored fontname.
		returnValue = kompositum.getModel().getDefaults().getFont(fontTyp).getName();		
		if (returnValue == null)
			returnValue = fontname;
		return formatIndependence ? fontname : returnValue;
	}
	
	public int getFontSize() {
		return formatIndependence ? fontsize
				: kompositum.getModel().getDefaults().getFont(fontTyp)
						.getSize();
	}
	
	public int getFontStyle() {
		return formatIndependence ? fontstyle
				: kompositum.getModel().getDefaults().getFont(fontTyp)
						.getStyle();

	}
	
	public float getPitch(){
		return formatIndependence? pitch : getDefaultPitch();
	}
	/**
	 * An unrecognised fontTyp falls through to the link pitch.
	 */
	private float getDefaultPitch(){
		if ("FontOfAttribute".equals(fontTyp)) {
			return kompositum.getModel().getDefaults().getFloat("PitchOfAttribute");
		}
		if ("FontOfComment".equals(fontTyp)) {
			return kompositum.getModel().getDefaults().getFloat("PitchOfComment");
		}
		if ("FontOfHeadline".equals(fontTyp)) {
			return kompositum.getModel().getDefaults().getFloat("PitchOfHeadline");
		}
		if ("FontOfLink".equals(fontTyp)) {
			return kompositum.getModel().getDefaults().getFloat("PitchOfLink");
		}
		if ("FontOfName".equals(fontTyp)) {
			return kompositum.getModel().getDefaults().getFloat("PitchOfName");
		}
		// the default pitch.
		return kompositum.getModel().getDefaults().getFloat("PitchOfLink");
		
	}
	
    public void setFontName(String fontname) {
		this.fontname = fontname;
		// Re-measuring keeps width and height matching the new font; the new value only shows
		// while formatIndependence is true, because the getters otherwise use defaults.
		calculateStringDimension(); // Stringausdehnung berechnen.
	}
    
	public void setFontSize(int fontsize) {
		this.fontsize = fontsize;
		calculateStringDimension(); // Stringausdehnung berechnen.
	}

	public void setFontStyle(int fontstyle) {
		this.fontstyle = fontstyle;
		calculateStringDimension();
	}
	
	public void setPitch(float pitch){
		this.pitch = pitch;
		calculateStringDimension();
	}

	/**
	 * Returns a new FontMetrics object with the Font being represented by the
	 * my current font Attributes
	 */
	public FontMetrics getFontMetrics() {
		// A new Font is built on each call from the effective getters, so the metrics follow the
		// current mode.
		return StyleContext.getDefaultStyleContext().getFontMetrics(
				new Font(getFontName(), getFontStyle(), getFontSize()));
	}

	/**
	 * Berechnet die darzustellende Stringbreite und Stringhöhe und setzt
	 * Breite und Höhe dieser Darstellung entsprechend.
	 */
	public void calculateStringDimension() {

		// Assumes the element is a TextContainer; null text leaves the size unchanged.
		String s = ((TextContainer) getKompositum()).getText();

		if (s != null) {
			FontMetrics fmet = getFontMetrics();
			// String.split drops trailing empty strings, so a final newline adds no line, and
			// empty text still counts as one line.
			String[] lines = s.split("\n");
			Dimension result = new Dimension();
			// With n lines of height h: n*h + (n-1)*(pitch-1)*h, truncated to int. For example, 3
			// lines, h=15, pitch 1.5 gives 45 + 2*0.5*15 = 60.
			result.height = (int) ((lines.length) * fmet.getHeight() + (lines.length-1) * (getPitch()-1.0f) * fmet.getHeight());
			for (int i = 0; i < lines.length; i++) {
				int tmp = fmet.stringWidth(lines[i]);
				if (tmp > result.width)
					result.width = tmp;
			}
			
			// The deltas are taken before setWidth/setHeight overwrite the old size; a previous
			// size of 0 means none was set yet, so no shift follows.
			double deltaWidth = result.width - getWidth();
			if (getWidth() == 0) {
				/*
				 * Eine Ausdehnung von 0 bedeutet, dass noch keine Ausdehnung
				 * gesetzt wurde; dann gibt es keine Änderung.
				 */
				deltaWidth = 0;
			}
			
			double deltaHeight = result.height - getHeight();
			if (getHeight() == 0) {
				deltaHeight = 0;
			}
			
			setWidth(result.width);
			setHeight(result.height);

			/*
			 * Bei einem Vagueness-Feld wird die Position um die Änderung der
			 * Ausdehnung verschoben: horizontal zentriert, vertikal nach oben.
			 */
			if (((TextContainer) getKompositum()).getSpecification().getType()
					.equals("VAGUENESS")) {

				// Moving x by half the width change keeps the field centred, and moving y by the
				// full height change keeps its bottom edge fixed. For example, a width change from
				// 40 to 60 moves x left by 10.
				setX(getX() - deltaWidth / 2);
				setY(getY() - deltaHeight);

			}

		}
	}
	
	
	public boolean isFormatIndependent() {
		return formatIndependence;
	}
	
	public void setFormatIndependent(boolean formatIndependence) {
		// wenn f gesetzt wird, dann merken wir uns die Attribute
		if (formatIndependence && (!this.formatIndependence)) {
			Font font = kompositum.getModel().getDefaults().getFont(fontTyp);
			fontname = font.getName();
			fontsize = font.getSize();
			fontstyle = font.getStyle();
			textColor = getTextColor();
			
			pitch = 1.0f;
			
			backgroundColor = getBackgroundColor();
		}
		// Assigned after the snapshot; setting it first would make getTextColor and
		// getBackgroundColor return the stored fields instead of the defaults.
		this.formatIndependence = formatIndependence;
		calculateStringDimension();
	}
	public String getFontType() {
		return fontTyp;
	}
	
	public void setFontType(String typstr) {
		this.fontTyp = typstr;
		// wenn sich dieser wert ändert müssen wir wahrsch. die stringdimension
		// verändern.
		calculateStringDimension();
	}
	
	public int getFontAlignment(){
		return fontalignment;
	}
	public void setFontAlignment(int alignment){
		this.fontalignment = alignment;
		/* keine Berechnungen -> hat keinerlei Auswirkung auf (Vor-)Kommentare */
	}
	public String getContainerType(){
		return containerTyp;
	}
	public void setContainerType(String containerTyp){
		this.containerTyp = containerTyp;
	}
	
	public Color getBackgroundColor() {
		
		// The stored colour is kept when format independent, or when the key is a standard
		// attribute other than NAME, COMMENT, PREVIEW or FREETEXT.
		Color erg = backgroundColor;
		if (!formatIndependence) {
			Specifing spec = ((TextContainer) getKompositum())
					.getSpecification();
			Defaults d = kompositum.getModel().getDefaults();
			if (spec.getKey().equals("NAME")) {
				erg = d.getColor("BGColorOfName");
			} else if (spec.getKey().equals("COMMENT")) {
				erg = d.getColor("BGColorOfComment");
            } else if(spec.getKey().equals("PREVIEW")) {
                erg = d.getColor("BGColorOfPreview");
			} else if (!AttributeTypes.isStandardAttribute(spec.getKey())) {
				erg = d.getColor("BGColorOfAttribute");
			} else {
				if (spec.getKey().equals("FREETEXT")) {
					erg = d.getColor("BGColorOfHeadline");
				}
			}
			
		}
			
		return erg;
		
	}
	
	public void setBackgroundColor(Color color) {
		backgroundColor = color;
	}
    
	public Color getTextColor() {
		
		// Same selection as getBackgroundColor, except that LINK replaces PREVIEW.
		Color erg = textColor;
		if (!formatIndependence) {
			Specifing spec = ((TextContainer) getKompositum())
					.getSpecification();
			Defaults d = kompositum.getModel().getDefaults();
			if (spec.getKey().equals("NAME")) {
				erg = d.getColor("FGColorOfName");
			} else if (spec.getKey().equals("COMMENT")) {
				erg = d.getColor("FGColorOfComment");
			} else if (spec.getKey().equals("LINK")) {
				erg = d.getColor("FGColorOfLink");
			} else if (!AttributeTypes.isStandardAttribute(spec.getKey())){
				erg = d.getColor("FGColorOfAttribute");
			} else {
				if (spec.getKey().equals("FREETEXT")) {
					erg = d.getColor("FGColorOfHeadline");
				}
			}
			
		}			
		return erg;

	}
	
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}
	
	/**
	 * Gibt die grafische Ausdehnung inklusive der Nase des Kommentars zurück.
	 * Wenn dies kein Kommentar ist, entspricht dies dem Rückgabewert der über-
	 * geordneten Methode {@link Presentation#getVisibleBounds()}. 
	 */
	@Override
	public Rectangle2D.Double getVisibleBounds() {
		// A comment is widened by 16 on each side, and then grown by add() until it also contains
		// the tip of its nose.
		Rectangle2D.Double r = super.getVisibleBounds();
		
		if (getKompositum().getGeometricComponent()
				instanceof GeometricComment) {
			r.x -= 16.0;
			r.width += 32.0;

			GeometricComment c = (GeometricComment) kompositum
					.getGeometricComponent();
			Point2D.Double n = c.getNoseTip();
			r.add(n);
		}
		
		return r;
	}
	

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        ois.defaultReadObject();
        
        if (fm != null) {
            LOGGER.debug("readObject(): fm != null; setze Wert auf null");
            // Cleared after every read, so no deserialized object keeps a metrics value.
            fm = null;
        }
        
        if (serialVersion < 1.0) {
            LOGGER.debug("readObject(): serialVersion = " + serialVersion
                    + "; füge fehlende Felder ein.");
            
            if (fontTyp == null) {
                fontTyp = "FontOfName";
            }
            if (containerTyp == null) {
                containerTyp = "TEXTCONTAINER";
            }
            if (textColor == null) {
                textColor = Color.BLACK;
            }
            if (backgroundColor == null) {
                backgroundColor = Color.WHITE;
            }
        }
        
        if (serialVersion < 1.1) {
            // add in version 1.1 pitch.
            pitch = 1.0f;
        } 
        
        // Marks the upgraded object as current, so a later write records 1.1 and the upgrade steps
        // are not repeated.
        serialVersion = VERSION;
    }
}
