package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.controller.message.IMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.system.SeeMeContextFactory;

/**
 * ein AnchorPointTracker ist ein Hilfsobjekt, das den User beim Verschieben
 * eines Ankerpunktes einer Relation unterstuetzt: Es beantwortet die
 * Mouse-Ereignisse und erzeugt entsprechende Messages.
 */
class AnchorPointTracker extends Tracker {
	private static final Logger LOGGER = Logger
			.getLogger(AnchorPointTracker.class);

	/** zuletzt beruehrtes Element */
	private Element mouseOverElement;

	/** Graphics-Kontext fuer das Zeichnen */
	protected final Transformation transformation;
	protected final Graphics2D g2D;

	private final Tracker previousTracker;

	/** wird bei firstmove false */
	protected boolean firstMove = true;

	/** Flag, ob das Model sich veraendert hat */
	private boolean modelChanged;

	/** Der bewegte AnchorPoint */
	protected final AnchorPoint anchorPoint;

	/**
	 * Nach dem Bewegen eines Relations-Ankerpunktes verankert der Tracker die
	 * Relation mit der Position (falls moeglich). Damit wird beim MouseDragged
	 * die Transformation des Ankerpunktes mitberechnet
	 */
	protected Point2D.Double lastAnchorpointPosition;

	/**
	 * AnchorPoint ist beim Draggen bewegt worden oder nicht?
	 */
	boolean ap_dragged;

	private int moveTreshold = -1;

	private boolean dragUnlock = false;

	private IDocMouseEvent mPressedEvent;

	/**
	 * erzeugt ein AnchorPointTracker-Tracker-Objekt
	 * 
	 * @param aController
	 *            der Controller
	 */
	AnchorPointTracker(Controller aController,
			Tracker aPreviousTracker, AnchorPoint anAnchorPoint, IDocMouseEvent e) {
		super(aController);
		// Drags closer to the press point than this threshold are ignored until it is exceeded.
		moveTreshold = SeeMeContextFactory.getContext().getSeeMeSettings()
				.getMoveTreshold();
		mPressedEvent = e;
		transformation = e.getCanvas().getTransformation();
		g2D = e.getCanvas().getGraphics();
		previousTracker = aPreviousTracker;
		anchorPoint = anAnchorPoint;
		ap_dragged = false;
		LOGGER.debug("created.");
	}

	/**
	 * returns to the previously used tracker
	 */
	private void reset() {
		// Clears hover feedback and repaints only if something changed. Then control returns to
		// the tracker that was active before this one.
		if (mouseOverElement != null) {
			mouseOverElement.cancelFeedback(transformation, g2D);
			mouseOverElement = null;
		}
		firstMove = true;
		lastAnchorpointPosition = null;
		if (modelChanged) {
			controller.getModel().repaint();
		}
		controller.setCurrentTracker(previousTracker);
	}

	/**
	 * wird bei einem Mouse-Event auf einem Dokument aufgerufen
	 * 
	 * @param e
	 *            das Mouse-Ereignis
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		 Point2D.Double p = e.getPoint();
		// The hit test uses the raw point. With a hit, the point snaps onto that element,
		// otherwise to the plain grid.
		Element hitElement = TrackerUtils.getHitElement(anchorPoint,
				p);
		p = getGridController().griddifyPoint(p);
		if (hitElement != null) {
			p = getGridController().griddifyAnchorPoint(e.getPoint(),
					hitElement);
		}
		// A press and release without a drag past the threshold sends no message and creates no
		// undo step.
		if (ap_dragged) {
			double x = p.getX();
			double y = p.getY();

			IMessage message = getMessageFactory()
					.createMoveAnchorPointToPositionMessage(anchorPoint, x, y);
			e.getModel().getMessageController().process(message);
			e.getModel().getMessageController().createUndoStep();
		}
		// This is set on every release, so reset always repaints afterwards.
		modelChanged = true;
		reset();
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		 Point2D.Double p = e.getPoint();
		// For example, with threshold 3 a movement of 2 does nothing, while 4 unlocks dragging for
		// the rest of this tracker's life.
		if (!dragUnlock) {
			Point2D.Double distpoint = new Point2D.Double(e
					.getOriginalPoint().getX(), e
					.getOriginalPoint().getY());
			double aktdist = Math.abs(mPressedEvent.getOriginalPoint()
					.distance(distpoint));
			if (aktdist > moveTreshold) {
				dragUnlock = true;
			}
		} else {
			Element hitElement = TrackerUtils.getHitElement(
					anchorPoint, p);
			p = getGridController().griddifyPoint(p);
			if (hitElement != null) {
				p = getGridController().griddifyAnchorPoint(e.getPoint(),
						hitElement);
			}
			drawRelationFeedback(e, hitElement, p);

			// Verankern und anker verschieben griffiger machen
			lastAnchorpointPosition = TrackerUtils.anchorPointVerankern(
					anchorPoint, hitElement, p,
					lastAnchorpointPosition);
			// From now on, drawRelationFeedback also redraws the relation scheme.
			firstMove = false;
			modelChanged = true;
			anchorPoint.getRelation().drawScheme(transformation,
					g2D, false);

			ap_dragged = true;
		}
	}

	private void drawRelationFeedback(IDocMouseEvent e, Element hitElement,
			Point2D.Double p) {
		// feedback on the element under the anchor point, cancelled when it is left
		if (hitElement != null) {
			// The anchor's own relation and the anchor itself never get feedback.
			if ((hitElement != anchorPoint.getRelation())
					&& hitElement != anchorPoint) {
				// When the pointer moves to another element, the old feedback is cancelled first.
				if (hitElement != mouseOverElement && mouseOverElement != null) {
					mouseOverElement.cancelFeedback(transformation, g2D);
				}
				// Inner mouseholes never get feedback, and relations get it only when the dragged
				// anchor is the head.
				if (!(hitElement instanceof InnerMousehole)
						&& (!ElementTypes.isRelation(hitElement) || anchorPoint
								.isHead())) {
					mouseOverElement = hitElement;
					mouseOverElement.drawRelationFeedback(p, transformation,
							g2D);
				}
			}
		} else {
			if (mouseOverElement != null) {
				mouseOverElement.cancelFeedback(transformation, g2D);
				mouseOverElement = null;
			}
		}
		if (!firstMove) {
			anchorPoint.getRelation().drawScheme(transformation, g2D, false);
		}

	}

}
