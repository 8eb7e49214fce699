package seeme.model.structure;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.geometric.GeometricPreview;

/**
 * Ein schwebender Vorschaukasten zu einem LINK-Attribut (Specification
 * "PREVIEW", Containertyp PREVIEWCONTAINER). Er hat Schaltflaechen zum
 * Vergroessern, Verkleinern und Schliessen; ihre Lage (in
 * Ansichtskoordinaten) wird beim Zeichnen gesetzt.
 */
public class PreviewContainer extends CommentContainer {

	private static final long serialVersionUID = 8075592553457016733L;

	private static final Logger LOGGER = Logger.getLogger(PreviewContainer.class);

	private transient Rectangle closeButton = new Rectangle();

	private transient Rectangle zoomButtonBigger = new Rectangle();

	private transient Rectangle zoomButtonSmaller = new Rectangle();

	/**
	 * Konstruktor.
	 * 
	 * @param parent
	 *            das Element mit dem Link
	 * @param previewSpec
	 *            die PREVIEW-Specification mit dem Vorschautext
	 */
	protected PreviewContainer(Element parent, Specifing previewSpec) {
		super(parent, previewSpec);
		setGeometricComponent(new GeometricPreview(this));
		setContainerType(ElementTypes.PREVIEWCONTAINER);
		LOGGER.debug("created.");
	}

	/**
	 * Erzeugt einen Vorschaukasten zu einem Link und traegt ihn in die
	 * Preview-Komponente des Parents ein.
	 * 
	 * @param parent
	 *            das Element mit dem Link
	 * @param x
	 *            x-Position
	 * @param y
	 *            y-Position
	 * @param linkSpec
	 *            die LINK-Specification
	 * @param previewSpec
	 *            die PREVIEW-Specification mit dem Vorschautext
	 * @return der neue Vorschaukasten
	 */
	public static PreviewContainer createPreviewContainer(Element parent, double x, double y,
			Specifing linkSpec, Specifing previewSpec) {
		PreviewContainer pc = new PreviewContainer(parent, previewSpec);
		pc.setPosition(x, y);
		parent.getPreviewComponent().addRelations(linkSpec, pc);
		return pc;
	}

	public Rectangle getCloseButton() {
		return this.closeButton;
	}

	public void setCloseButton(Rectangle closeButton) {
		this.closeButton = closeButton;
	}

	public Rectangle getZoomButtonBigger() {
		return this.zoomButtonBigger;
	}

	public void setZoomButtonBigger(Rectangle zoomButtonBigger) {
		this.zoomButtonBigger = zoomButtonBigger;
	}

	public Rectangle getZoomButtonSmaller() {
		return this.zoomButtonSmaller;
	}

	public void setZoomButtonSmaller(Rectangle zoomButtonSmaller) {
		this.zoomButtonSmaller = zoomButtonSmaller;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.closeButton = new Rectangle();
		this.zoomButtonBigger = new Rectangle();
		this.zoomButtonSmaller = new Rectangle();
	}
}
