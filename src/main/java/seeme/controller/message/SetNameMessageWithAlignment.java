package seeme.controller.message;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * Sets the name of an element with alignment and text format. The name's
 * TextContainer is created if the element has no name yet.
 */
public class SetNameMessageWithAlignment extends Message {
	private static final long serialVersionUID = -4566206134302919702L;

	private final Element element;

	/** True for the default name set before the user edits it in place. */
	private final boolean initialDefaultName;

	private final String name;
	private final int alignment;
	private final TextFormatValue textFormat;
	private final boolean resizeParent;

	/**
	 * @param aElement the element
	 * @param aInitialDefaultName true for the default name set before in-place editing
	 * @param aName the name
	 * @param aAlignment 0 left, 1 centre, 2 right
	 * @param aTextFormat the text format, or null for the defaults
	 * @param aResizeParent whether the name resizes the element
	 */
	public SetNameMessageWithAlignment(Element aElement, boolean aInitialDefaultName, String aName,
			int aAlignment, TextFormatValue aTextFormat, boolean aResizeParent) {
		Validate.notNull(aElement, "Parameter 'aElement' must not be null.");
		Validate.notNull(aName, "Parameter 'aName' must not be null.");
		element = aElement;
		initialDefaultName = aInitialDefaultName;
		name = aName;
		alignment = aAlignment;
		textFormat = aTextFormat;
		resizeParent = aResizeParent;
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Model model) {
		element.setName(name);
		TextContainer tc = element.getName().getDisplay();
		if (tc != null) {
			tc.setResizeParent(resizeParent);
			applyAlignmentAndFormat(tc, alignment, textFormat);
		}
	}
}
