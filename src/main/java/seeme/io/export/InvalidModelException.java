/*
 * ExportException subtype that carries the elements and specifications that make a model invalid
 * for export. Both sets start empty and mutable, the getters return the live sets so callers can
 * add to them directly, and the setters replace them wholesale.
 */
package seeme.io.export;

import java.util.HashSet;
import java.util.Set;

import seeme.model.structure.Element;
import seeme.model.structure.attributeable.Specifing;

/**
 * record of: an invalid model...
 */
public class InvalidModelException extends ExportException {

    private static final long serialVersionUID = -9200732345469930173L;

    /**
     * Starts empty, so the getter returns null only after a setter has been given null.
     */
    private Set<Element> causingElements = new HashSet<Element>();

    private Set<Specifing> causingSpecifications = new HashSet<Specifing>();

    /**
     * @return Returns the causingSpecifications.
     */
    public Set<Specifing> getCausingSpecifications() {
        return causingSpecifications;
    }

    /**
     * @param aCausingSpecifications The causingSpecifications to set.
     */
    public void setCausingSpecifications(Set<Specifing> aCausingSpecifications) {
        // Stores the given set itself, without copying, and accepts null.
        causingSpecifications = aCausingSpecifications;
    }

    public InvalidModelException(String aMessage) {
        super(aMessage);
    }

    public InvalidModelException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    /**
     * @return Returns the causingElements.
     */
    public Set<Element> getCausingElements() {
        return causingElements;
    }

    /**
     * @param aCausingElements The causingElements to set.
     */
    public void setCausingElements(Set<Element> aCausingElements) {
        causingElements = aCausingElements;
    }

}
