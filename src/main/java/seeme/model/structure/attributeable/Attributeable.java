package seeme.model.structure.attributeable;

import java.util.Collection;

/**
 * Interface for model elements (and parts of values) that can hold
 * specifications (attributes) of the form key:value.
 * 
 * @see Specifing
 */
public interface Attributeable {

	/**
	 * Creates a specification with the given key and value and adds it.
	 * 
	 * @param key the key of the specification, e.g. NAME
	 * @param value the value of the specification
	 * @return the new specification
	 */
	Specifing addSpecification(String key, String value);

	/**
	 * Parses the given key:value string, adds the resulting specification and returns it.
	 * 
	 * @param content the key:value representation
	 * @return the new specification
	 * @throws AttributeParsingException if the content is not a valid specification
	 */
	Specifing addSpecification(String content) throws AttributeParsingException;

	/**
	 * Adds the given specification.
	 * 
	 * @param spec the specification
	 */
	void addSpecification(Specifing spec);

	void deleteSpecificationWithKey(String key);

	void deleteSpecificationWithContent(String content);

	void deleteSpecification(String key, String value);

	void deleteSpecification(Specifing spec);

	Collection<Specifing> getAllSpecifications();

	boolean containsSpecificationWithKey(String key);

	boolean containsSpecificationWithValue(String value);

	boolean containsSpecificationWithContent(String content);

	boolean containsSpecification(String key, String value);

	boolean containsSpecification(Specifing spec);

	/**
	 * @return the parser used for the key:value strings of this container
	 */
	SpecificationParser getParser();

	/**
	 * Removes the specification from the container only (its display is kept).
	 * 
	 * @param spec the specification
	 */
	void removeIntern(Specifing spec);

	/**
	 * @param key the key
	 * @return the first specification with the given key or <code>null</code>
	 */
	Specifing getSpecification(String key);

}
