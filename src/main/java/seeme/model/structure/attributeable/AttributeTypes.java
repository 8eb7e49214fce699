package seeme.model.structure.attributeable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * The types (keys) of specifications.
 * <ul>
 * <li>standard attributes have a predefined key and a plain value (NAME:Bob),</li>
 * <li>special attributes have a predefined key and a structured value (LINK:(...)),</li>
 * <li>all other keys are free SeeMe attributes written by the user (colour:blue).</li>
 * </ul>
 */
public class AttributeTypes implements Serializable {

	private static final long serialVersionUID = -5215018651392633014L;

	public static final String NAME = "NAME";
	public static final String COMMENT = "COMMENT";
	public static final String ELEMENTTYPE = "ELEMENTTYPE";
	public static final String VAGUENESS = "VAGUENESS";
	public static final String CONDITION = "CONDITION";
	public static final String UNCERTAINTY = "UNCERTAINTY";
	public static final String CARDINALITY = "CARDINALITY";
	public static final String FREETEXT = "FREETEXT";
	public static final String PREVIEW = "PREVIEW";
	public static final String SEE = "SEE";
	public static final String STYLE = "STYLE";
	public static final String COLOR = "COLOR";
	public static final String VALENCE = "VALENCE";

	public static final String LINK = "LINK";

	private static final Collection<String> STANDARD_ATTRIBUTES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			NAME, COMMENT, ELEMENTTYPE, VAGUENESS, CONDITION, UNCERTAINTY, CARDINALITY, FREETEXT, PREVIEW, SEE, STYLE, COLOR,
			VALENCE)));

	private static final Collection<String> SPECIAL_ATTRIBUTES = Collections.unmodifiableSet(new HashSet<String>(Arrays
			.asList(LINK)));

	public AttributeTypes() {
	}

	/**
	 * @param key the key of a specification
	 * @return true if the key is predefined and its value is plain text
	 */
	public static boolean isStandardAttribute(String key) {
		return key != null && STANDARD_ATTRIBUTES.contains(key);
	}

	/**
	 * @param key the key of a specification
	 * @return true if the key is predefined and its value has its own syntax (LINK)
	 */
	public static boolean isSpecialAttribute(String key) {
		return key != null && SPECIAL_ATTRIBUTES.contains(key);
	}

	/**
	 * @param key the key of a specification
	 * @return true for LINK
	 */
	public static boolean isLink(String key) {
		return LINK.equals(key);
	}

	/**
	 * @param type the type of a specification
	 * @return true if the type is a free attribute defined by the user
	 */
	public static boolean isSeemeAttribute(String type) {
		return type != null && !isStandardAttribute(type) && !isSpecialAttribute(type);
	}

}
