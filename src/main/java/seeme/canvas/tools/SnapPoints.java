package seeme.canvas.tools;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.gui.snap.SnapComponent;
import seeme.gui.snap.SnapPoint;
import seeme.gui.snap.SnapRay;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.WayPoint;

/**
 * Stellt Methoden bereit, um Snap-Punkte zu erzeugen und zu verarbeiten.
 * 
 */
public final class SnapPoints {

    private static final Logger LOGGER = Logger.getLogger(SnapPoints.class);

    private enum MoveDirection {
        BEFORE, BEHIND;
    }

    /** Größe des Snapbereichs. */
    public static final double SNAP_RANGE = 20;

    /** Radius eines Bogens bzw. Kreises. */
    public static final double ARC_RANGE = 20;

    /**
     * Konstante, durch die Genauigkeit festgelegt wird.
     */
    public static final double EPSILON = 0.0001;

    /**
     * Diese Klasse repräsentiert einen Punkt und seine direkt benachbarten
     * Punkte auf der Zeichenfläche. Es gibt abhängig davon, wie die Punkte
     * gespeichert werden, keine Garantie, dass der vorherige Punkt auch der linke
     * Punkt ist. Daher wird hier anhand der X-Koordinaten gespeichert, welcher
     * der linke bzw. der rechte Punkt ist.
     */
    public static class OrderedRelationPoints {
        private final RelationPoint point;
        private RelationPoint left;
        private RelationPoint right;

        /**
         * Erzeugt ein neues OrderedRelationPoints-Objekt. Der übergebene Punkt
         * muss derjenige Punkt sein, zu dem die benachbarten Punkte ermittelt
         * werden sollen. Mit null wird eine IllegalStateException geworfen.
         * Fehlt ein Nachbar, wird stattdessen der Punkt selbst verwendet.
         * 
         * @param point
         *            Die Instanz von RelationPoint, zu der die benachbarten
         *            Punkte ermittelt werden.
         */
        public OrderedRelationPoints(RelationPoint point) {
            if (point == null) {
                throw new IllegalStateException("[point] darf nicht null sein");
            }

            RelationPoint before = point.getRelationPointBefore();
            RelationPoint behind = point.getRelationPointBehind();

            // A missing neighbour is replaced by the point itself, so left and right are never
            // null. For an end point, one of them is point.
            before = before == null ? point : before;
            behind = behind == null ? point : behind;

            // On equal X coordinates, before becomes left.
            if (before.getX() - behind.getX() > 0) {
                left = behind;
                right = before;
            } else {
                left = before;
                right = behind;
            }

            this.point = point;
        }

        /**
         * Liefert den Punkt, fuer den die benachbarten Punkte ermittelt wurden.
         * 
         * @return Der Punkt, fuer den die benachbarten Punkte ermittelt wurden.
         */
        public RelationPoint getPoint() {
            return point;
        }

        /**
         * Liefert den linken Nachbarpunkt, also den mit der kleineren
         * X-Koordinate.
         * 
         * @return Der linke Nachbarpunkt.
         */
        public RelationPoint getLeft() {
            return left;
        }

        /**
         * Liefert den rechten Nachbarpunkt, also den mit der groesseren
         * X-Koordinate.
         * 
         * @return Der rechte Nachbarpunkt.
         */
        public RelationPoint getRight() {
            return right;
        }
    }

    /**
     * Privater Konstruktor, es werden keine Instanzen erzeugt.
     */
    private SnapPoints() {

    }

    /**
     * Liefert alle Snap-Komponenten fuer den uebergebenen WayPoint: die
     * Snap-Strahlen der beiden Nachbarpunkte und deren Schnittpunkte als
     * SnapPoints. Der Punkt und seine Nachbarn werden dabei transparent
     * gesetzt. Bei null wird eine IllegalStateException geworfen.
     * 
     * @param wayPoint
     *            Der WayPoint, fuer den die Punkte berechnet werden sollen.
     * @return Liefert ein Set mit Snap-Komponenten fuer den WayPoint.
     */
    public static Set<SnapComponent> getSnapComponents(WayPoint wayPoint) {
        OrderedRelationPoints relatedPoints = getOrderedRelatedPoints(wayPoint);
        if (relatedPoints == null) {
            return Collections.emptySet();
        }

        RelationPoint left = relatedPoints.getLeft();
        RelationPoint right = relatedPoints.getRight();
        RelationPoint point = relatedPoints.getPoint();

        point.setTransparent(true);
        right.setTransparent(true);
        left.setTransparent(true);

        Set<SnapRay> leftRays = new HashSet<SnapRay>();
        Set<SnapRay> rightRays = new HashSet<SnapRay>();


        if (ElementTypes.isAnchorPoint(left)) {
            AnchorPoint ap = ((AnchorPoint) left);

            Point2D.Double end = left.getPosition();
            SnapRay g = null;
            if (ap.isSpecified() == true) {
                Element parent = ap.getParent();
                // Adding PI turns the outline angle to the opposite direction.
                double angle = Math.PI + parent.getOrthogonalOutlineAngle(end);

                g = SnapRay.byAngle(left.getPosition(), angle);
                //Bei Rollen wird zusaetzlich eine vertikale oder horizontale Linie genommen
                // und dann je eine Linie, die 90 Grad von dieser Linie abweicht.
                if (ElementTypes.isRole(parent)) {
                    // Snaps the ray to the nearer axis: vertical when dx < dy, otherwise
                    // horizontal, so ties go horizontal. The two 90-degree rotations then add the
                    // other axis in both directions.
                    Point2D.Double p = g.getPoint(1.0);
                    Point2D.Double s = g.getStartPoint();
                    double dx = Math.abs(p.getX() - s.getX());
                    double dy = Math.abs(p.getY() - s.getY());

                    if (dx - dy < 0) {
                        p = new Point2D.Double(s.getX(), p.getY());

                    } else {
                        p = new Point2D.Double(p.getX(), s.getY());
                    }
                    g = SnapRay.fromPoints(g.getStartPoint(), p);
                    leftRays.add(g.rotate(Math.PI / 2));
                    leftRays.add(g.rotate(-Math.PI / 2));
                }
                leftRays.add(g);
                leftRays.add(g.rotate(Math.PI / 4));
                leftRays.add(g.rotate(-Math.PI / 4));

            } else { // Anchor ohne festgelegte Position: Strahlen in alle
                // 8 Richtungen im Abstand von 45 Grad
                end.setLocation(end.getX(), end.getY() + 1);
                // The start ray points straight down from the anchor (Y + 1). After eight
                // 45-degree turns, the last ray is that start direction again.
                g = SnapRay.fromPoints(left.getPosition(), end);
                for (int i = 0; i < 8; i++) {
                    g = g.rotate(Math.PI / 4);
                    leftRays.add(g);
                }
            }
        }

        if (ElementTypes.isAnchorPoint(right)) {
            AnchorPoint ap = ((AnchorPoint) right);
            Point2D.Double end = right.getPosition();
            SnapRay g = null;
            if (ap.isSpecified() == true) {
                Element parent = ap.getParent();
                double angle = Math.PI + parent.getOrthogonalOutlineAngle(end);

                g = SnapRay.byAngle(right.getPosition(), angle);
                //Bei Rollen wird zusaetzlich eine vertikale oder horizontale Linie genommen
                // und dann je eine Linie, die 90 Grad von dieser Linie abweicht.
                if (ElementTypes.isRole(parent)) {
                    Point2D.Double p = g.getPoint(1.0);
                    Point2D.Double s = g.getStartPoint();
                    double dx = Math.abs(p.getX() - s.getX());
                    double dy = Math.abs(p.getY() - s.getY());

                    if (dx - dy < 0) {
                        p = new Point2D.Double(s.getX(), p.getY());

                    } else {
                        p = new Point2D.Double(p.getX(), s.getY());
                    }
                    g = SnapRay.fromPoints(g.getStartPoint(), p);
                    rightRays.add(g.rotate(Math.PI / 2));
                    rightRays.add(g.rotate(-Math.PI / 2));
                }
                rightRays.add(g);
                rightRays.add(g.rotate(Math.PI / 4));
                rightRays.add(g.rotate(-Math.PI / 4));
            } else { // Anchor ohne festgelegte Position: Strahlen in alle
                // 8 Richtungen im Abstand von 45 Grad
                end.setLocation(end.getX(), end.getY() + 1);
                g = SnapRay.fromPoints(right.getPosition(), end);
                for (int i = 0; i < 8; i++) {
                    g = g.rotate(Math.PI / 4);
                    rightRays.add(g);
                }
            }
        }

        // Wenn etwas davon ein WayPoint ist, so muessen Linien in Winkelabschnitten 
        // und horizontal und vertikal von dem Punkt angeboten werden.

        if (ElementTypes.isWayPoint(left)) {
            // Uses the neighbour's other neighbour, the one that is not point. The left side tries
            // before first, the right side tries behind first. The eight rays are 45-degree steps
            // relative to that segment.
            RelationPoint end = left.getRelationPointBefore();
            if (end == point) {
                end = left.getRelationPointBehind();
            }
            SnapRay g = SnapRay.fromPoints(left.getPosition(), end.getPosition());
            for (int i = 0; i < 8; i++) {
                g = g.rotate(Math.PI / 4);
                leftRays.add(g);
            }
            // horizontale/vertikale Linie vom linken Punkt
            Point2D.Double p = left.getPosition();
            // A second set of eight rays starts horizontal, so axis-aligned and diagonal
            // directions are offered regardless of the segment's angle.
            Point2D.Double p1 = new Point2D.Double(p.getX() + 1, p.getY());
            g = SnapRay.fromPoints(p, p1);
            for (int i = 0; i < 8; i++) {
                g = g.rotate(Math.PI / 4);
                leftRays.add(g);
            }
        }

        if (ElementTypes.isWayPoint(right)) {
            RelationPoint end = right.getRelationPointBehind();
            if (end == point) {
                end = right.getRelationPointBefore();
            }
            SnapRay g = SnapRay.fromPoints(right.getPosition(), end.getPosition());
            for (int i = 0; i < 8; i++) {
                g = g.rotate(Math.PI / 4);
                rightRays.add(g);
            }
            // horizontale/vertikale Linie vom rechten Punkt
            Point2D.Double p = right.getPosition();
            Point2D.Double p1 = new Point2D.Double(p.getX() + 1, p.getY());
            g = SnapRay.fromPoints(p, p1);
            for (int i = 0; i < 8; i++) {
                g = g.rotate(Math.PI / 4);
                rightRays.add(g);
            }

        }

        // Die Schnittpunkte aller linken mit allen rechten Strahlen
        // werden als SnapPoints angeboten.
        List<SnapPoint> snapPoints = new LinkedList<SnapPoint>();

        // Every left ray is intersected with every right ray, and pairs without an intersection
        // (null) are skipped. With 16 rays per side this builds up to 256 snap points.
        for (SnapRay g1 : leftRays) {
            for (SnapRay g2 : rightRays) {
                SnapPoint c = g1.getSnapPoint(g2);
                if (c != null) {
                    c.setRange(SnapPoints.SNAP_RANGE);
                    calculateAttraction(c, relatedPoints);
                    snapPoints.add(c);

                }
            }
        }

        Set<SnapComponent> result = new HashSet<SnapComponent>(snapPoints.size() + leftRays.size() + rightRays.size());
        result.addAll(snapPoints);
        result.addAll(leftRays);
        result.addAll(rightRays);
        return result;
    }

    /**
     * Berechnet die Attraktion fuer einen SnapPoint als Summe der Attraktionen
     * bezueglich des linken und des rechten Nachbarpunkts.
     * Liegen beide Nachbarpunkte in X und Y auf derselben Seite des
     * SnapPoints, erhaelt er keine Attraktion. Liegen am SnapPoint andere
     * Elemente, erhaelt er nur dann eine Attraktion, wenn diese auch an einem
     * Nachbarpunkt liegen und von einem AnchorPoint der Relation ein Pfad
     * durch diese Elemente bis zum Punkt fuehrt.
     * 
     * @param sp der anzugebende Snappoint.
     * @param relatedPoints die benachbarten Punkte.
     */
    private static void calculateAttraction(SnapPoint sp, OrderedRelationPoints relatedPoints) {
        RelationPoint point = relatedPoints.getPoint();
        Point2D.Double left = relatedPoints.getLeft().getPosition();
        Point2D.Double right = relatedPoints.getRight().getPosition();
        int a = 0;

        int la = calculateAttraction(sp, left, true);
        int ra = calculateAttraction(sp, right, false);
        a = la + ra;

        double dx1 = left.getX() - sp.getX();
        double dy1 = left.getY() - sp.getY();
        double dx2 = right.getX() - sp.getX();
        double dy2 = right.getY() - sp.getY();

        // Both products are positive only when the two neighbours lie strictly on the same side of
        // the snap point on both axes. For example, left (0,0), right (10,10) and sp (20,20) give
        // 0. An equal coordinate makes a product 0 and does not trigger this.
        if (dx1 * dx2 > 0 && dy1 * dy2 > 0) {
            sp.setAttraction(0);
            return;
        }

        // Liegen am SnapPoint ausser dem Punkt und seiner Relation noch andere
        // Elemente, so wird geprueft, ob diese auch an den Nachbarpunkten liegen
        // und ob von einem AnchorPoint der Relation ein Pfad durch sie zum Punkt
        // fuehrt.

        Model model = relatedPoints.getPoint().getModel();
        List<Element> elementsOnPoint = model.getAllElementOnTarget(sp.getX(), sp.getY());

        if (elementsOnPoint == null) {
            elementsOnPoint = Collections.emptyList();
        }

        Relation relation = point.getRelation();
        // The remove and retainAll calls below change the lists returned by getAllElementOnTarget
        // in place. A null result is treated as an empty list, meaning no other elements.
        elementsOnPoint.remove(relatedPoints.getPoint());
        elementsOnPoint.remove(relation);
        // die Liste enthaelt nun alle anderen Elemente am SnapPoint.

        if (!elementsOnPoint.isEmpty()) {
            List<Element> elementsOnLeftPoint = model.getAllElementOnTarget(left.getX(), left.getY());
            List<Element> elementsOnRightPoint = model.getAllElementOnTarget(right.getX(), right.getY());
            if (elementsOnLeftPoint == null) {
                elementsOnLeftPoint = Collections.emptyList();
            }
            if (elementsOnRightPoint == null) {
                elementsOnRightPoint = Collections.emptyList();
            }
            elementsOnLeftPoint.remove(relatedPoints.getLeft());
            elementsOnLeftPoint.remove(relation);
            elementsOnLeftPoint.retainAll(elementsOnPoint);
            elementsOnRightPoint.remove(relatedPoints.getRight());
            elementsOnRightPoint.remove(relation);
            elementsOnRightPoint.retainAll(elementsOnPoint);
            // If none of the other elements at the snap point also lies at a neighbour, the
            // attraction is dropped. Otherwise it is kept only if at least one of the four
            // anchor/side walks reaches the point.
            if (elementsOnLeftPoint.isEmpty() && elementsOnRightPoint.isEmpty()) {
                a = 0;
            } else {
                if (!pathInElements(relation.getAnchorPoint1(), point, elementsOnLeftPoint, model) 
                        && !pathInElements(relation.getAnchorPoint1(), point, elementsOnRightPoint, model)
                        && !pathInElements(relation.getAnchorPoint2(), point, elementsOnLeftPoint, model)
                        && !pathInElements(relation.getAnchorPoint2(), point, elementsOnRightPoint, model)) {
                    a = 0;
                }
            }
        }

        if (a == 0) {
            sp.setAttraction(0);
            return;
        }

        sp.setAttraction(a);
    }

    /**
     * Walks from the anchor towards point along whichever side of the anchor has a neighbour. If
     * both sides are set it logs and goes BEFORE. It returns false when the anchor has no
     * neighbour at all.
     */
    private static boolean pathInElements(AnchorPoint ap, RelationPoint point, List<Element> elements, Model model) {
        RelationPoint before = ap.getRelationPointBefore();
        RelationPoint behind = ap.getRelationPointBehind();
        
        if (before == null && behind == null) {
            return false;
        }
        
        if (before != null && behind != null) {
            LOGGER.info("before und behind sind nicht null!");
        }
        
        if (before != null) {
            return pathInElements(ap, point, elements, model, MoveDirection.BEFORE);
        } else {
            return pathInElements(ap, point, elements, model, MoveDirection.BEHIND);
        }
    }
    
    /**
     * Every point on the walk, starting with rp, must lie on at least one of elements. Reaching
     * point itself returns true without checking point's position. The recursion depth equals the
     * number of points walked.
     */
    private static boolean pathInElements(RelationPoint rp, RelationPoint point, List<Element> elements, Model model, MoveDirection direction) {
        List<Element> elementsOnTarget = model.getAllElementOnTarget(rp.getX(), rp.getY());
        if (elementsOnTarget == null) {
            return false;
        }
        elementsOnTarget.retainAll(elements);
        if (elementsOnTarget.isEmpty()) {
            return false;
        }
        RelationPoint next = direction.equals(MoveDirection.BEFORE) ? rp.getRelationPointBefore() : rp.getRelationPointBehind();
        if (next == point) {
            return true;
        }
        return pathInElements(next, point, elements, model, direction);
    }

    /**
     * Scores how well p lines up with one neighbour. The base is 1, plus 4 for the same X, plus 4
     * for the same Y and plus 3 on the dx == dy diagonal, each within EPSILON. The score becomes 0
     * when p lies outside that neighbour, left of the left one or right of the right one.
     */
    private static int calculateAttraction(Point2D.Double p, Point2D.Double position, boolean left) {
        int a = 1;
        double dx = p.getX() - position.getX();
        if (Math.abs(dx) < EPSILON) {
            a += 4;
        }
        double dy = p.getY() - position.getY();
        if (Math.abs(dy) < EPSILON) {
            a += 4;
        }
        // The +3 bonus applies only when dx equals dy. A point where dx equals -dy gets nothing
        // from this check. For example, p at (5,5) seen from (0,0) scores 1 + 3 = 4, and a p
        // identical to position scores 1 + 4 + 4 + 3 = 12.
        if (Math.abs(dx - dy) < EPSILON) {
            a += 3;
        }
        // dx is negated for the right neighbour, so a negative dx always means p lies outside the
        // span between the two neighbours.
        if (!left) {
            dx = -dx;
        }
        if (dx < 0) {
            a = 0;
        }
        return a;
    }

    /**
     * Liefert die beiden, direkt benachbarten Punkte des uebergebenen Punktes,
     * nach X-Koordinate in linken und rechten Punkt geordnet. Bei null wird
     * eine IllegalStateException geworfen.
     * 
     * @param point
     *            Der Punkt, fuer den die benachbarten Punkte ermittelt werden.
     * @return Eine Instanz des Typs OrderedRelationPoints, die alle
     *         Nachbarpunkte enthaelt. 
     */
    private static OrderedRelationPoints getOrderedRelatedPoints(RelationPoint point) {
        return new OrderedRelationPoints(point);
    }
}
