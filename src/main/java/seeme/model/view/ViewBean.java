package seeme.model.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Model;

/**
 * Eine Ansicht ohne Oberflaeche, die nur Zoom, Mittelpunkt, Transformation und
 * Modell haelt (z.B. fuer Snapshots beim Export ohne Hauptansicht). Neuzeichnen
 * hat keine Wirkung.
 */
public class ViewBean implements IView {

	private double zoom = 1.0;

	private Point2D.Double viewCenter;

	private Transformation transformation;

	private Model model;

	public ViewBean() {
	}

	@Override
	public void triggerRepaint() {
		// keine Oberflaeche
	}

	@Override
	public void triggerRepaint(Rectangle dirtyRect) {
		// keine Oberflaeche
	}

	@Override
	public void setModel(Model model) {
		this.model = model;
	}

	public Model getModel() {
		return this.model;
	}

	@Override
	public Point2D.Double getViewCenter() {
		return this.viewCenter;
	}

	@Override
	public void setViewCenter(Point2D.Double center) {
		this.viewCenter = center;
	}

	@Override
	public double getZoom() {
		return this.zoom;
	}

	@Override
	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	@Override
	public Transformation getTransformation() {
		return this.transformation;
	}

	public void setTransformation(Transformation transformation) {
		this.transformation = transformation;
	}
}
