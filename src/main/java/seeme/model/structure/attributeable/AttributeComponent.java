package seeme.model.structure.attributeable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.TextContainer;
import seeme.model.structure.copyandpaste.Duplicateable;
import seeme.model.structure.deleteable.Deleteable;

/**
 * Holds the specifications (attributes) of an element: NAME, COMMENT,
 * ELEMENTTYPE, VAGUENESS, CONDITION, UNCERTAINTY, CARDINALITY, FREETEXT, LINK,
 * PREVIEW and the free attributes of the user. Each specification has this
 * component as its container and optionally a TextContainer that displays it.
 */
public class AttributeComponent extends Kompositum implements Attributeable, Deleteable, Duplicateable {

	private static final long serialVersionUID = -2955785385623530716L;
	private static final Logger LOGGER = Logger.getLogger(AttributeComponent.class);

	/** the specifications in the order they were added */
	private final Vector<Specifing> specifications = new Vector<Specifing>();

	private SpecificationParser sp;

	public AttributeComponent(Element kompositum) {
		super(kompositum);
		sp = new SpecificationParser();
	}

	/**
	 * Parses a key:value string to a specification of this component. The
	 * specification is not added.
	 * 
	 * @param content the key:value representation
	 * @return the parsed specification
	 * @throws AttributeParsingException if the content is malformed
	 */
	public Specifing createSpecification(String content) throws AttributeParsingException {
		Specifing spec = getParser().parse(content);
		spec.setMyContainer(this);
		return spec;
	}

	/**
	 * Creates a specification of this component with the given key and value.
	 * The specification is not added.
	 * 
	 * @param key the key
	 * @param value the value
	 * @return a standard specification, a link or a free attribute, depending on the key
	 */
	public Specifing createSpecification(String key, String value) {
		Specifing spec;
		if (AttributeTypes.isStandardAttribute(key)) {
			spec = SpecificationBuilder.createStandardSpecification(this);
		} else if (AttributeTypes.isLink(key)) {
			spec = SpecificationBuilder.createLinkSpecification(this);
		} else {
			spec = SpecificationBuilder.createSeeMeAttribute(this);
		}
		spec.setKey(key);
		spec.setValue(value);
		return spec;
	}

	// Interface Attributeable:

	@Override
	public Specifing addSpecification(String key, String value) {
		Specifing spec = createSpecification(key, value);
		addSpecification(spec);
		return spec;
	}

	@Override
	public Specifing addSpecification(String content) throws AttributeParsingException {
		Specifing spec = createSpecification(content);
		addSpecification(spec);
		return spec;
	}

	@Override
	public void addSpecification(Specifing spec) {
		specifications.add(spec);
	}

	@Override
	public void deleteSpecificationWithKey(String key) {
		Specifing spec = getSpecification(key);
		if (spec != null) {
			removeAndDeleteDisplay(spec);
		}
	}

	@Override
	public void deleteSpecificationWithContent(String content) {
		for (Specifing spec : getAllSpecifications()) {
			if (spec.getContent().equals(content)) {
				removeAndDeleteDisplay(spec);
				return;
			}
		}
	}

	@Override
	public void deleteSpecification(String key, String value) {
		for (Specifing spec : getAllSpecifications()) {
			if (spec.getKey().equals(key) && spec.getValue().equals(value)) {
				removeAndDeleteDisplay(spec);
				return;
			}
		}
	}

	/**
	 * Removes the specification; its display stays alive (it is re-pointed by
	 * the caller, see TextContainer.setText).
	 */
	@Override
	public void deleteSpecification(Specifing spec) {
		specifications.remove(spec);
	}

	/**
	 * @return a copy of the list of specifications
	 */
	@Override
	public Collection<Specifing> getAllSpecifications() {
		return new ArrayList<Specifing>(specifications);
	}

	@Override
	public boolean containsSpecificationWithKey(String key) {
		return getSpecification(key) != null;
	}

	@Override
	public boolean containsSpecificationWithValue(String value) {
		for (Specifing spec : specifications) {
			if (spec.getValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsSpecificationWithContent(String content) {
		for (Specifing spec : specifications) {
			if (spec.getContent().equals(content)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsSpecification(String key, String value) {
		for (Specifing spec : specifications) {
			if (spec.getKey().equals(key) && spec.getValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsSpecification(Specifing spec) {
		return specifications.contains(spec);
	}

	@Override
	public SpecificationParser getParser() {
		return sp;
	}

	@Override
	public void removeIntern(Specifing spec) {
		specifications.remove(spec);
	}

	@Override
	public Specifing getSpecification(String key) {
		for (Specifing spec : specifications) {
			if (spec.getKey().equals(key)) {
				return spec;
			}
		}
		return null;
	}

	/**
	 * Removes the specification and deletes the TextContainer displaying it.
	 */
	private void removeAndDeleteDisplay(Specifing spec) {
		specifications.remove(spec);
		if (spec.hasDisplay()) {
			TextContainer tc = spec.getDisplay();
			spec.setDisplay(null);
			tc.getModel().getDeleteManager().deleteElement(tc);
		}
	}

	/**
	 * The specifications stay with the deleted element; its TextContainers are
	 * deleted by the DeleteManager as children.
	 */
	@Override
	public void delete() {
		LOGGER.debug("deleted: " + specifications.size() + " specifications kept for undo.");
	}

	/**
	 * Creates the copy of this component for the given new element: every
	 * specification is re-created with the copy as container, and displays are
	 * pointed at the already copied TextContainers.
	 */
	@Override
	public Object duplicate(Map<Object, Object> crt, Collection<Element> selectedElements, Element newKompositum) {
		Object o = null;
		if (crt.containsKey(this)) {
			o = crt.get(this);
		} else {
			AttributeComponent ac = new AttributeComponent(newKompositum);
			crt.put(this, ac);
			Iterator<Specifing> iter = specifications.iterator();
			while (iter.hasNext()) {
				Specifing spec = iter.next();
				// a specification may be held by two components (vagueness: mousehole and parent)
				Specifing copy;
				if (crt.containsKey(spec)) {
					copy = (Specifing) crt.get(spec);
				} else {
					copy = duplicateSpecification(spec, ac);
					crt.put(spec, copy);
				}
				if (spec.getMyContainer() == this) {
					copy.setMyContainer(ac);
				}
				ac.specifications.add(copy);
				if (spec.hasDisplay() && crt.containsKey(spec.getDisplay())) {
					TextContainer tc = (TextContainer) crt.get(spec.getDisplay());
					tc.setOnlySpecification(copy);
				}
			}
			o = ac;
		}
		return o;
	}

	/**
	 * Specifications are not cloneable; they are re-created by type.
	 */
	private static Specifing duplicateSpecification(Specifing spec, AttributeComponent container) {
		Specifing copy;
		if (spec instanceof LinkSpecification) {
			LinkSpecification link = (LinkSpecification) spec;
			copy = new LinkSpecification(link.getLinkname(), link.getApplication(), link.getDestination());
			copy.setMyContainer(container);
		} else if (spec instanceof Attribute) {
			copy = SpecificationBuilder.createSeeMeAttribute(container);
			copy.setKey(spec.getKey());
			copy.setValue(spec.getValue());
		} else {
			copy = SpecificationBuilder.createStandardSpecification(container);
			copy.setKey(spec.getKey());
			copy.setValue(spec.getValue());
		}
		return copy;
	}
}
