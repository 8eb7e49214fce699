package seeme.controller.message;

import java.awt.Color;

import seeme.model.structure.Divider;
import seeme.model.structure.Model;

/**
 * Sets the format of a divider: line colour, fill colour, line thickness,
 * transparency and type, and its text with colour, position and size. The
 * divider is given by its index in the model's divider list.
 */
public class SetDividerFormatMessage extends Message {
	private static final long serialVersionUID = 1932617148204466127L;

	private final int dividerIndex;
	private final Color lineColor;
	private final Color fillColor;
	private final int lineThickness;
	private final int lineTransparency;
	private final int lineType;
	private final String text;
	private final Color textColor;
	private final boolean textPosLeftTop;
	private final int textSize;

	/**
	 * @param aDividerIndex the index of the divider in the model's divider list
	 * @param aLineColor the line colour
	 * @param aFillColor the fill colour
	 * @param aLineThickness the line thickness
	 * @param aLineTransparency the alpha of the line, 0..255
	 * @param aLineType 0 solid, 1 dotted, 2 dashed
	 * @param aText the text of the divider
	 * @param aTextColor the text colour
	 * @param aTextPosLeftTop whether the text is at the left/top
	 * @param aTextSize the text size
	 */
	public SetDividerFormatMessage(int aDividerIndex, Color aLineColor, Color aFillColor, int aLineThickness,
			int aLineTransparency, int aLineType, String aText, Color aTextColor, boolean aTextPosLeftTop,
			int aTextSize) {
		dividerIndex = aDividerIndex;
		lineColor = aLineColor;
		fillColor = aFillColor;
		lineThickness = aLineThickness;
		lineTransparency = aLineTransparency;
		lineType = aLineType;
		text = aText;
		textColor = aTextColor;
		textPosLeftTop = aTextPosLeftTop;
		textSize = aTextSize;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		Divider d = model.getDividerList().get(dividerIndex);
		d.setLineColor(lineColor);
		d.setFillColor(fillColor);
		d.setLineThickness(lineThickness);
		d.setLineTransparency(lineTransparency);
		d.setLineType(lineType);
		d.setText(text);
		d.setTextColor(textColor);
		d.setTextPosLeftTop(textPosLeftTop);
		d.setTextSize(textSize);
	}
}
