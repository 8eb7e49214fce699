package seeme.model.structure;

import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.model.structure.utils.builder.DefaultScribbleBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * Eine Freihandzeichnung (Typ SCRIBBLECONTAINER) aus farbigen Strichen. Sie
 * wird wie ein Kasten verschoben und in der Groesse veraendert; die Striche
 * sind relativ zu ihren Grenzen gespeichert.
 */
public class ScribbleContainer extends BasicElement {

	private static final long serialVersionUID = -1069455932416425806L;

	private static final Logger LOGGER = Logger.getLogger(ScribbleContainer.class);

	/** Die Zeichnung, relativ zu den Grenzen des Containers (0..1). */
	private Scribble scribble;

	/**
	 * Konstruktor.
	 * 
	 * @param parent
	 *            das Element, in das die Zeichnung eingebettet wird
	 * @param relativeScribble
	 *            die Zeichnung relativ zu den Grenzen
	 */
	protected ScribbleContainer(Element parent, Scribble relativeScribble) {
		super(parent.getModel(), DefaultScribbleBuilder.getInstance());
		IElementBuilder builder = getBuilder();
		setGeometricComponent(builder.createGeometric(this));
		setPresentation(builder.createPresentation(this));
		embed(parent);
		setSnapshotBase();
		setAlwaysHideWithParent(true);
		setType(ElementTypes.SCRIBBLECONTAINER);
		this.scribble = relativeScribble;
		LOGGER.debug("created.");
	}

	/**
	 * Erzeugt einen ScribbleContainer, dessen Grenzen die Punkte der
	 * Zeichnung umschliessen, und bettet ihn wenn moeglich in das Element an
	 * dieser Stelle ein.
	 * 
	 * @param parent
	 *            das Element, in das die Zeichnung eingebettet wird
	 * @param absoluteScribble
	 *            die Zeichnung in Dokumentkoordinaten (mit mindestens einem
	 *            Punkt)
	 * @return der neue Container
	 */
	public static ScribbleContainer create(Element parent, Scribble absoluteScribble) {
		Rectangle2D.Double bounds = absoluteScribble.getBounds();
		ScribbleContainer sc = new ScribbleContainer(parent, absoluteScribble.transformToRelative(bounds));
		sc.setBounds(bounds);
		sc.embedIfPossible();
		return sc;
	}

	@Override
	public IElementBuilder getBuilder() {
		return DefaultScribbleBuilder.getInstance();
	}

	/**
	 * @return die Zeichnung relativ zu den Grenzen des Containers
	 */
	public Scribble getScribble() {
		return this.scribble;
	}

	/**
	 * Uebernimmt die Striche eines anderen Containers. Die Grenzen werden auf
	 * die Vereinigung beider Grenzen erweitert. Der andere Container bleibt
	 * unveraendert (der Aufrufer loescht ihn).
	 * 
	 * @param other
	 *            der andere Container
	 */
	public void mergeWith(ScribbleContainer other) {
		Rectangle2D.Double myBounds = getBounds();
		Rectangle2D.Double otherBounds = other.getBounds();
		Scribble merged = this.scribble.transformToAbsolute(myBounds);
		for (ScribbleStroke stroke : other.getScribble().transformToAbsolute(otherBounds).getStrokes()) {
			merged.addStroke(stroke);
		}
		Rectangle2D.Double union = new Rectangle2D.Double();
		Rectangle2D.union(myBounds, otherBounds, union);
		this.scribble = merged.transformToRelative(union);
		setBounds(union);
	}

	private void setBounds(Rectangle2D bounds) {
		setPosition(bounds.getX(), bounds.getY());
		setWidth(bounds.getWidth());
		setHeight(bounds.getHeight());
	}
}
