package seeme.model.structure.snapshotable;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicModel;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.GeometricDivider;
import seeme.model.structure.positionable.PositionableComponentOfDivider;
import seeme.model.structure.presentable.PresentationOfDivider;

/**
 * Contains all data of a divider that should be reversiblely saved as a snapshot, e.g. to undo changes to a divider.
 * 
 */
public class SnapshotOfDivider implements Serializable {
    private static final long serialVersionUID = 1216532769895167232L;
    private static final Logger LOGGER = Logger.getLogger(
            SnapshotOfDivider.class);
    @Deprecated
    private String snapshotName;
    private PresentationOfDivider presentation;
    private GeometricDivider geometric;
    private PositionableComponentOfDivider positionable;
    private ArrayList<SnapshotOfDividerSegment> dividerSegmentSnapshots;

    /*
     * Divider-properties required for presentating the divider. 
     */
    private boolean isRect;
    private boolean isVertSwimlane;
    private boolean isHorizSwimlane;
    private ArrayList<Element> connectedElements;
    private int lineType;
    private int lineThickness;
    private int lineTransparency;
    private Color lineColor;
    private Color fillColor;
    private Color textColor;
    private boolean drawOnTop;

    private String text;
    private boolean textPosLeftTop;
    private int textSize;

    /**
     * The name is stored but not read anywhere in this class.
     */
    public SnapshotOfDivider(String snapName) {
        this.snapshotName = snapName;
        this.dividerSegmentSnapshots = new ArrayList<SnapshotOfDividerSegment>();
        connectedElements = new ArrayList<Element>();
        LOGGER.debug("created.");
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Used for constructing the snapshot.
     * @param presentation
     */
    public void setPresentation(PresentationOfDivider presentation) {
        this.presentation = presentation;
    }

    public void setPositionableComponent(PositionableComponentOfDivider positionable) {
        this.positionable = positionable;
    }

    public void setGeometricComponent(GeometricDivider geometric) {
        this.geometric = geometric;
    }

    /**
     * This returns the live list; restoreDivider rebuilds segments in this list's order.
     */
    public ArrayList<SnapshotOfDividerSegment> getDividerSegmentSnapshots() {
        return dividerSegmentSnapshots;
    }

    /**
     * Segments are kept in insertion order, and restoreDivider adds them to the divider in that
     * same order.
     */
    public void addDividerSegmentSnapshot(SnapshotOfDividerSegment divSegSnap) {
        this.dividerSegmentSnapshots.add(divSegSnap);
    }

    public GeometricDivider getGeometric() {
        return geometric;
    }

    public PositionableComponentOfDivider getPositionable() {
        return positionable;
    }

    public PresentationOfDivider getPresentation() {
        return presentation;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public boolean isRect() {
        return isRect;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param isRect
     */
    public void setRect(boolean isRect) {
        this.isRect = isRect;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public boolean isVertSwimlane() {
        return isVertSwimlane;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param isSwimlane
     */
    public void setVertSwimlane(boolean isSwimlane) {
        this.isVertSwimlane = isSwimlane;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public boolean isHorizSwimlane() {
        return isHorizSwimlane;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param isHorizSwimlane
     */
    public void setHorizSwimlane(boolean isHorizSwimlane) {
        this.isHorizSwimlane = isHorizSwimlane;
    }

    /**
     * Derived from the horizontal/vertical swimlane properties.
     * @return
     */
    public boolean isSwimlane() {
        return isVertSwimlane || isHorizSwimlane;
    }

    /**
     * List containing references to elements connected to the divider.
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public ArrayList<Element> getConnectedElements() {
        // This returns the live list; changes made through it change the snapshot.
        return connectedElements;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param newElement
     */
    public void addConnectedElement(Element newElement) {
        // Duplicates, as decided by equals, are ignored, so each element appears at most once.
        if (!this.connectedElements.contains(newElement)) {
            this.connectedElements.add(newElement);
        }
    }

    /**
     * Relates to the corresponding property of the presentation component.
     */
    public void clearConnectedElements() {
        // A new list is assigned instead of clearing the old one, so a list obtained earlier from
        // getConnectedElements keeps its contents.
        this.connectedElements = new ArrayList<Element>();
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public int getLineType() {
        return lineType;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param lineType
     */
    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public int getLineThickness() {
        return lineThickness;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param lineThickness
     */
    public void setLineThickness(int lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public int getLineTransparency() {
        return lineTransparency;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param lineTransparency
     */
    public void setLineTransparency(int lineTransparency) {
        this.lineTransparency = lineTransparency;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param lineColor
     */
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @return
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Relates to the corresponding property of the presentation component.
     * @param fillColor
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * True if the divider is in front of elements; false if it is behind elements.
     * @return
     */
    public boolean isDrawOnTop() {
        return drawOnTop;
    }

    /**
     * True if the divider is in front of elements; false if it is behind elements.
     * @param drawOnTop
     */
    public void setDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
    }

    /**
     * Text of the divider.
     * @return
     */
    public String getText() {
        return text;
    }

    /**
     * @param dividerText
     */
    public void setText(String dividerText) {
        this.text = dividerText;
    }

    /**
     * Relates to the corresponding property of the presentation component (a text source).
     * @return
     */
    public Color getTextColor() {
        return textColor;
    }

    /**
     * Relates to the corresponding property of the presentation component (a text source).
     * @param textColor
     */
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public boolean isTextPosLeftTop() {
        return textPosLeftTop;
    }

    public void setTextPosLeftTop(boolean textLeftTop) {
        this.textPosLeftTop = textLeftTop;
    }

    /**
     * Restores the snapshot with basic information and returns a corresponding divider object.
     * @param model
     * @return
     */
    public Divider restoreDivider(BasicModel model) {

        // Only the flat properties, connected elements and segment snapshots are applied; the
        // stored presentation, geometric and positionable components are not used here.
        Divider div = new Divider();
        div.setRect(this.isRect());
        div.setVertSwimlane(this.isVertSwimlane());
        div.setHorizSwimlane(this.isHorizSwimlane());

        div.setLineType(this.getLineType());
        div.setLineThickness(this.getLineThickness());
        div.setLineTransparency(this.getLineTransparency());
        div.setLineColor(this.getLineColor());
        div.setFillColor(this.getFillColor());
        div.setTextColor(this.getTextColor());
        div.setDrawOnTop(this.isDrawOnTop());

        div.setText(this.getText());

        div.setTextPosLeftTop(this.isTextPosLeftTop());
        div.setTextSize(this.getTextSize());

        // The same element references are passed to the new divider; they are not copied.
        for (Element al : this.getConnectedElements()) {
            div.addConnectedElement(al);
        }

        // Each segment is restored with the new divider as its parent before it is added, and its
        // points are registered with the shrink manager during that restore.
        for (SnapshotOfDividerSegment divSegSnap : this.getDividerSegmentSnapshots()) {
            DividerSegment divSeg = divSegSnap.restoreDividerSegment(div, model);
            div.addSegment(divSeg);
        }

        return div;
    }
}
