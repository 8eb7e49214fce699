package seeme.controller.message;

import java.awt.Color;
import java.io.Serializable;

/**
 * The text format chosen for one TextContainer (font, colours, pitch). It is
 * handed to the messages that create or change texts; null there means "use
 * the defaults of the model".
 */
public class TextFormatValue implements Serializable {
	private static final long serialVersionUID = -2651902837465092617L;

	private String fontName;
	private int fontSize;
	private int fontStyle;
	private Color textColor;
	private Color backgroundColor;
	private float pitch = 1.0f;

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String aFontName) {
		fontName = aFontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int aFontSize) {
		fontSize = aFontSize;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int aFontStyle) {
		fontStyle = aFontStyle;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color aTextColor) {
		textColor = aTextColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color aBackgroundColor) {
		backgroundColor = aBackgroundColor;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float aPitch) {
		pitch = aPitch;
	}
}
