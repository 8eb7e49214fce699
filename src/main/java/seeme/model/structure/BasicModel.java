package seeme.model.structure;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.canvas.MainView;
import seeme.canvas.tools.Transformation;
import seeme.controller.MessageController;
import seeme.io.serialization.IPatch;
import seeme.io.serialization.PatchCollector;
import seeme.model.event.ModelChangeListener;
import seeme.model.event.ModelEvent;
import seeme.model.event.SelectionEvent;
import seeme.model.event.SnapshotEvent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.backsnap.BacksnapManager;
import seeme.model.structure.copyandpaste.CopyComponentOfCommentContainer;
import seeme.model.structure.deleteable.DeleteManager;
import seeme.model.structure.hideable.HideManager;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.identifiable.IdentifiableManagable;
import seeme.model.structure.identifiable.IdentifiableManager;
import seeme.model.structure.preview.PreviewComponent;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.model.structure.snapshotable.Snapshot;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.SnapshotComponentOfAnchorpoint;
import seeme.model.structure.snapshotable.SnapshotComponentOfModifier;
import seeme.model.structure.snapshotable.SnapshotComponentOfRelation;
import seeme.model.structure.snapshotable.SnapshotManagement;
import seeme.model.structure.snapshotable.SnapshotManager;
import seeme.model.structure.snapshotable.Snapshotable;
import seeme.model.view.IView;
import seeme.profiles.IProfile;
import seeme.system.SeeMeContextFactory;

/**
 * Datenmodell.<p>
 *
 * Dieses Modell ist hauptsächlich spalten orientiert.
 * Es besteht aus Elementen, die sich in Komposita aufteilen.<br>
 * Dabei besteht nur max. ein Element einem Kompositum direkt, die nicht direkt
 * enthaltenen Elemente sind in SpecialChilds enthalten.<br>
 * Als Komposita dienen hier nur BasicElements.<p>
 *
 * Es bildet also ein Baumstruktur:
 * <pre>
 *         Komposita            Komponenten
 * K1----------------------- K3-----------------K4
 *                                  \------K5
 *                           K2
 *                                   K6-------K7
 * </pre>
 *
 * K1 ist die Wurzel des Komposita-Baumes.<br>
 * K2 ist ein unabhängiger Komposita-Baum.
 */
public abstract class BasicModel implements Serializable, SelectionForModel,
        SnapshotManagement, IdentifiableManagable {

    /**
     * Kept fixed so that saved models still deserialize after compatible changes to this class;
     * format differences between saved models are tracked separately in serialVersion and handled
     * by the patch queued in readObject.
     */
    private static final long serialVersionUID = -1193366620921970963L;

    private static final Logger LOGGER = Logger.getLogger(BasicModel.class);

    /**
     * Wenn Sie diese Klasse ändern, dann ändern Sie bitte auch diesen
     * Versionseintrag.
     */
    public static final double VERSION = 5.6;
    /**
     * Intern wird immer die aktuelle Version gespeichert.
     */
    private double serialVersion = VERSION;
    /***
     * Position und Zoom des Views werden im Model gespeichert.
     */
    private Point screenPosition = new Point(5000, 5000);
    /**
     * Standard-Zoom wird im Model gespeichert. Der Wert wird in die
     * registrierten Views gesetzt.
     */
    private double screenZoom = 1.0; //TODO: New: don't need this

    /**
     * Pseudo-Root aller Elementen.
     */
    private CanvasConnector canvasConnector;
    /**
     * Enthält die Voreinstellungen für alle Elementtypen.
     */
    private Defaults defaults;
    /**
     * Die registrierten Views.
     */
    private transient List<IView> views = new ArrayList<IView>();  //TODO: New: don't need, can use transient to MainView
    /**
     * Deligation for the ChangeListener list and notification.
     */
    private transient EventListenerList listenerList = new EventListenerList();
    /**
     * Selection of this model.
     */
    private final SelectionComponentForModel selectionComponentForModel;
    /**
     * @deprecated
     * @see MessageController
     */
    @Deprecated
    private Object alManager;  //TODO: weitgehend nicht mehr verwenden
    /**
     * These three managers are created once in the constructor, each with this model, and are
     * serialized with it; most snapshot, hide and relation-update methods below only forward to
     * them.
     */
    private final SnapshotManager snapshotManager;
    private final HideManager hideManager;
    private final BacksnapManager backsnapManager;
    /**
     * Lock-Flag: if safe==true we cannot edit the model
     */
    private transient boolean saveSafe = false;

    /**
     * Null until getShrinkManager creates one on demand; setShrinkManager also moves its
     * MessageController registration, and deactivateShrinkmanager sets it back to null, which is
     * what hasShrinkManager reports.
     */
    protected ShrinkManager shrinkManager;
    /**
     * Transient, so it is null after deserialization until getDeleteManager rebuilds it on first
     * use.
     */
    private transient DeleteManager deleteManager;

    /**
     * Every IdentifiableManagable method below checks this for null before forwarding. The
     * readObject patch for files older than 2.01 replaces it with a fresh manager before it gives
     * every element a new identifiable component.
     */
    protected IdentifiableManager identifiableManager = null;
    /**
     * The URL for webdav's remote location. If it isn't
     * null, then the effectively saved model shall
     * be stored and lock again,
     * in order, that a changed model is stored in any case.
     * There is used HTTP-LOCK.
     */
    @Deprecated
    private final String webdavLocation = null;

    /**
     * The upgrade steps in the readObject patch run only while this is true, and readObject forces
     * it to true for any file whose stored serialVersion is 3.2 or lower.
     */
    protected boolean realModel = true;

    public boolean isRealModel() {
        return realModel;
    }

    /**
     * Neues Datenmodell erzeugen.
     */
    protected BasicModel() {
        //Datenfelder initialisieren
        setDefaults(new Defaults());
        // Defaults are set before anything else, and the IdentifiableManager exists before the
        // CanvasConnector is built. Each manager receives this model cast to Model, so a subclass
        // that is not a Model fails here with a ClassCastException.
        identifiableManager = new IdentifiableManager((Model) this);
        canvasConnector = new CanvasConnector((Model) this);
        canvasConnector.addSpecification("NAME", "CanvasConnector");
        selectionComponentForModel = new SelectionComponentForModel((Model) this);
        snapshotManager = new SnapshotManager((Model) this);
        hideManager = new HideManager((Model) this);
        backsnapManager = new BacksnapManager((Model) this);
        // getDividerList still recreates the list if this field is ever null.
        dividerList = new ArrayList<Divider>();
    }

    /**
     *
     * @return der Wurzelknoten des Modells ist der "CanvasConnector".
     */
    public CanvasConnector getCanvasConnector() {
        return canvasConnector;
    }

    public void setCanvasConnector(CanvasConnector canvasConnector) {
        this.canvasConnector = canvasConnector;
    }

    /**
     * Liefert alle Elemente des Models. Hier sind alle Elemente inkl.
     * eingebetteter Elemente enthalten.
     * Der CanvasConnector ist das erste Element in dieser Liste.
     * @return
     */
    public List<Element> getAllElements() {
        // The children are copied into a new list first, so inserting the connector at index 0
        // does not change the connector's own collection. For a connector whose getAllChilds
        // yields A and B, the result is connector, A, B.
        List<Element> v = new ArrayList<Element>(getCanvasConnector().getAllChilds());
        v.add(0, getCanvasConnector());
        return v;
    }
    /**
     * Liefert alle Elemente des Models, die im verdichteten Graph sichtbar
     * sind. Alle Spezialelemente sind hier nicht enthalten. Auch Attribute
     * nicht. Nur Elemente ohne Parent sind enthalten.
     * @return
     */
    public List<Element> getAllVisibleElements() {
        // Unlike getAllElements, the connector is inserted straight into the list returned by
        // getAllVisibleChilds, with no copy made first.
        List<Element> v = getCanvasConnector().getAllVisibleChilds();
        v.add(0, getCanvasConnector());
        return v;
    }

    /**
     * Liefert alle Relationen des Modells zurück.<br>
     *
     * ToDo: Dieser Aufruf ist 'teuer' (nicht effektiv).
     * Eine interne Liste wäre besser, denn nur beim Löschen, Hinzufügen oder
     * z.B. Versorgen der Spezifikatoren mit Relationen muss diese Liste gesetzt.
     * werden.<p>
     *
     * Der Aufruf liefert einen 'Verweis' auf das CanvasConnector-Element und
     * ruft dessen Methode <code>getAllRelation()</code> auf.
     * @return Vektor mit Relationen
     */
    public Vector<Relation> getAllRelations() {
        // Returns null rather than an empty vector when no root connector is set.
        if(getCanvasConnector() != null) {
            return getCanvasConnector().getAllRelations();
        }
        return null;
    }

    /**
     * Liefert die Voreinstellungen für alle Elementtypen.
     *
     * @return Voreinstellungen für alle Elementtypen
     */
    public Defaults getDefaults() {
        return defaults;
    }

    /**
     * Setzt die Voreinstellungen.
     */
    public void setDefaults(Defaults defaults) {
        this.defaults = defaults;
    }

    /**
     * Gezeichnet wird dieses Modell auf ein GUI-Graphics2D-Zeichenobjekt.
     * Synchronisiert, da das Graphic auf einem anderen Thread evtl.
     * (?) zerstört wird (dispose an innerem Container, wenn dieser geschlossen
     * wird).<p>
     *
     * Transparente Elemente wie die RelationPoints oder auch das TextField eines
     * CommentContainers werden mit dem eingestellten Transparenzgrad gezeichnet.
     * @param graphics2D
     * @param transformation
     * @param aProfile
     * @param boundsView      the area what the repairing algorithm is repaint.
     * Null is the argument, when the whole model mustn't be repained.
     */
    public synchronized void draw(Graphics2D graphics2D, Transformation transformation,
            IProfile aProfile, Rectangle boundsView) {
        // With no repair area given, the graphics clip is used, and only when the graphics has no
        // clip is the whole model bounds, converted to view coordinates, used instead. boundsView
        // is used only by the divider painting below.
        if (boundsView == null) {
            if (graphics2D.getClipBounds() != null) {
                boundsView = graphics2D.getClipBounds();
            } else {
                //view has no zoom and scroll, so that, can
                //use the model bounds for the graphics cliping area.
                boundsView = transformation.toView(getBounds());
            }
        }
        // Für die Bestimmung, welche Anteile des Graphen betroffen sind,
        // wird jetzt ein Rechteck benötigt.
        Rectangle r = graphics2D.getClipBounds();
        // This rectangle, not boundsView, decides which elements are drawn: the graphics clip, or
        // the connector's bounds when there is none; getDrawSequence converts it to document
        // coordinates.
        if (r == null) {
            r = new Rectangle(getCanvasConnector().getBounds().getBounds());
        }
        
        // The elements come back already culled to the clip and sorted into paint order.
        List<Element> allVisibleChilds = getDrawSequence(
            getCanvasConnector(), r, transformation, aProfile);
        Iterator<Element> sequence = allVisibleChilds.iterator();
        // One pass splits the dividers: those not marked drawOnTop are painted now, beneath every
        // element, and the rest are collected for a second pass after the elements. A divider is
        // painted only when isAnyConnectedElementsVisibleOrEmpty holds for it.
        List<Divider> dividerOnTopList = new ArrayList<Divider>();
        //draw all dividers below connected elements
        for (Divider d : getDividerList()) {
            if (!d.isDrawOnTop()) {
                if (d.isAnyConnectedElementsVisibleOrEmpty()) {
                    d.drawTransparent(transformation, graphics2D, aProfile,
                        this, boundsView);
                }
            } else {
                dividerOnTopList.add(d);
            }
        }
        //draw all basic elements
        List<Element> commentsOnTopList = new ArrayList<Element>();
        // Each element is painted once in sorted order. Comment and preview containers are also
        // remembered so they can be painted a second time after the on-top dividers and end up
        // above everything. Transparent elements are drawn with the transparency grade from the
        // global settings, all others normally.
        while (sequence.hasNext()) {
            Element element = sequence.next();
            //CommentContainer and its associaited elements are drawn
            //again above all elements and the selection frame
            if (ElementTypes.isComment(element)
                    || ElementTypes.isPreviewContainer(element)) {
                commentsOnTopList.add(element);
            }
            if (element.isTransparent()) {
                element.drawTransparent(transformation, graphics2D, aProfile,
                        SeeMeContextFactory.getContext().getSeeMeSettings().getTransparencyGrade());
            } else {
                element.draw(transformation, graphics2D, aProfile);
            }
        }
        //draw all dividers above the connected elements
        for (Divider d : dividerOnTopList) {
            if (d.isDrawOnTop()) {
                if (d.isAnyConnectedElementsVisibleOrEmpty()) {
                    d.drawTransparent(transformation, graphics2D, aProfile,
                            this, boundsView);
                }
            }
        }

        //(draw comments of selected elements separated)
        List<Element> selectedcommentsOnTopList = new ArrayList<Element>();
        // Unselected comment and preview containers are repainted now, while selected ones are
        // held back for the final loop, so a selected container lies above any unselected one that
        // overlaps it.
        for (Element e : commentsOnTopList) {
            if (getAllSelectedElements().contains(e)) {
                selectedcommentsOnTopList.add(e);
            } else {
                if (e.isTransparent()) {
                    e.drawTransparent(transformation, graphics2D, aProfile,
                            SeeMeContextFactory.getContext().getSeeMeSettings().getTransparencyGrade());
                } else {
                    e.draw(transformation, graphics2D, aProfile);
                }
            }
        }
        // Selected comment and preview containers are painted last of all elements, using the same
        // transparent or normal choice as above.
        for (Element e : selectedcommentsOnTopList) {
            if (e.isTransparent()) {
                e.drawTransparent(transformation, graphics2D, aProfile,
                        SeeMeContextFactory.getContext().getSeeMeSettings().getTransparencyGrade());
            } else {
                e.draw(transformation, graphics2D, aProfile);
            }
        }

        // Shrink sectors are painted over everything. hasShrinkManager is tested rather than
        // calling getShrinkManager, so drawing never creates a shrink manager.
        if (hasShrinkManager()) {
            getShrinkManager().drawSectors(graphics2D, transformation);
        }
    }

    /**
     * An element without a presentation counts as visible and is never culled. Otherwise it is
     * kept when its visible bounds plus border for the given profile intersect the clip, which
     * must already be in document coordinates.
     */
    private boolean checkClipRect(Element element,
            Rectangle2D clipRect, IProfile aProfile) {
        if (element.getPresentation() == null) {
            return true;
        }
        return element.getPresentation().getVisibleBoundsPlusBorder(aProfile).intersects(clipRect);
    }

    /**
     * Takes the visible descendants of startElement, removes every non-relation whose bounds miss
     * the clip, and sorts the rest with DrawingSequence. Relations are never culled by position.
     * Example: with a clip covering only element A, a distant element B is dropped while any
     * relation is kept. Removal goes through the iterator, so the loop does not throw
     * ConcurrentModificationException.
     */
    private List<Element> getDrawSequence(Element startElement,
        Rectangle clipRect, Transformation transformation, IProfile aProfile) {
        // Ausschnitt in Dokumenten-Koordinaten umrechnen.
        Rectangle2D clipRectDoc = transformation.toDocument(clipRect);

        // Ich beginne bei der Liste mit den sichtbaren Elementen.
        List<Element> visibleElements = startElement.getAllVisibleChilds();

        // Wenn sie nicht mit dem Ausschnitt collidieren, sind sie nicht zu
        // betrachten.
        Iterator<Element> veIterator = visibleElements.iterator();
        while (veIterator.hasNext()) {
            Element e = veIterator.next();
            if (!ElementTypes.isRelation(e) &&
                !checkClipRect(e, clipRectDoc, aProfile)) {
                veIterator.remove();
            }
        }

        // Sorting happens after culling, so only the surviving elements are compared; the
        // comparator fixes the paint order and therefore which element covers which.
        Collections.sort(visibleElements, new DrawingSequence());
        return visibleElements;
    }

    /**
     * Repaint all views. That is, all views are repainting by their framework.
     */
    //TODO: Model must weitgehend safe not for gui
    //-> removing model.repaint() and listener interface
    public void repaint() {
        // views is transient and would be null on a freshly deserialized model, hence the recovery
        // first. Each view only schedules its own repaint through triggerRepaint; nothing is drawn
        // here.
        recoverTransientFields();
        for (IView v : views) {
            v.triggerRepaint();
            //TODO: clean the gui, add obscure canvas
        }
    }

    /**
     *
     * @param dirtyRect       the rectangle what must be repainted in any case.
     * If null, all views are repainted completely.
     */
    public void repaint(Rectangle dirtyRect) {
        // A null dirty rectangle falls back to a full repaint of every view; otherwise each view
        // is asked to repaint only that area.
        recoverTransientFields();
        // TODO: not working correctly (only in later zoom stages)
        if (dirtyRect == null) {
            this.repaint();
            return;
        }

        for (IView v : views) {
            v.triggerRepaint(dirtyRect);
        }
    }

    /**
     * Registriert einen View am Datenmodell. Die Views werden in ihren Frame-
     * bzw. Panelsysteme repainted und nicht direkt gezeichnet.<br>
     * Mehrfaches Registrieren fügt den View nicht doppelt hinzu. Der View
     * steht danach am Ende der Liste.
     *
     * @param aView ein Anzeigemechanismus auf das Datenmodell
     */
    public void addView(IView aView) {
        // A null view fails here with IllegalArgumentException. Removing before adding keeps each
        // view in the list at most once and moves a view that registers again to the end; the view
        // is then told which model it shows.
        Validate.notNull(aView, "Parameter 'aView' darf nicht null sein.");
        recoverTransientFields();
        // Vorsichtshalber entfernen.
        views.remove(aView);
        views.add(aView);
        aView.setModel((Model) this);
    }

    /**
     * Deregistrierung einer Views am Datenmodell.
     *
     * @param aView ein Anzeigemechanismus auf das Datenmodell
     * @return true, wenn der View registriert war, sonst false
     */
    public boolean removeView(IView aView) {
        // The view's model is cleared even when it was not registered; the return value tells
        // whether it was. A null view fails at setModel with a NullPointerException.
        recoverTransientFields();
        aView.setModel(null);
        return views.remove(aView);
    }

    /**
     * Returns the first registered view that is a MainView, or null when there is none.
     */
    public MainView getMainView() {
        return (MainView) this.getView(MainView.class);
    }

    /**
     * Liefert alle View zum Modell zurück.
     * Rückgabewert ist eine direkte Referenz zur internen Liste. das dient
     * der Performance. Der Aufrufer darf das Objekt nicht ändern!
     *
     * @return alle View zum Modell
     */
    public List<IView> getAllViews() {
        // The caller gets the live internal list, so views added or removed later show up in it.
        recoverTransientFields();
        return views;
    }

    /**
     * Liefert eine View des Modells zurück, die Instanz der übergebenen Klasse
     * ist. Sie sollten darauf achten, dass es von Klasse genau eine View
     * im Modell gibt. Sonst wird die zuerst gefundene View zurückgegeben.
     *
     * @param type Klassename für gewünschte View
     * @return Gefundene View oder null, falls nichts gefunden wurde.
     */
    public <T extends IView> T getView(Class<? extends IView> type) {
        // Views are scanned in registration order and the first instance of type, subclasses
        // included, is returned, so with two matching views the one registered earlier wins. The
        // result is cast to the caller's T without a check.
        recoverTransientFields();
        for (IView view : this.getAllViews()) {
            if (type.isInstance(view)) {
                return (T) view;
            }
        }
        return null;
    }

    /**
     * Every registered view is centered on the same document point.
     */
    public void setViewCenter(Point2D.Double aPosition) {
        for (IView view : getAllViews()) {
            view.setViewCenter(aPosition);
        }
    }

    /**
     * Store the current position and zoom of a view in the model.
     * There is stored the view center as far as possible.
     * @param aView      the current view, that the position and zoom
     * will be stored.
     */
    public void setStoredScreenPosition(IView aView) {
        // A null view fails with IllegalArgumentException. Coordinates are truncated to int, so a
        // center of (1234.7, 88.2) is stored as (1234, 88). When the view reports no center,
        // neither the position nor the zoom changes.
        Validate.notNull(aView, "Parameter 'aView' must not be null.");
        // Modellierte Views erzeugen Pseudo-(0,0)-Punkt.
        Point2D.Double pos = aView.getViewCenter();
        if (pos != null) {
            screenPosition = new Point((int) pos.getX(), (int) pos.getY());
            screenZoom = aView.getTransformation().getZoom();
        }
    }

    /**
     * Restore the current position and zoom of a view from the model.
     * There is restored the view center as far as possible.
     * @param aView      the current view, that the position and zoom
     * will be restored.
     */
    public void restorePosition(IView aView) {
        // When nothing was ever stored, the field defaults are restored: zoom 1.0 and center
        // (5000, 5000).
        aView.setZoom(screenZoom);
        aView.setViewCenter(new Point2D.Double(screenPosition.x, screenPosition.y));
    }

    /**
     * Recover transient fields after serialization.
     */
    protected synchronized void recoverTransientFields() {
        // Deserialization does not run field initializers of this class, so transient fields
        // arrive as null; the view list and the listener list are recreated empty here, and
        // earlier registrations are not restored. The method is synchronized, so two threads
        // calling it cannot both create a list.
        if (views == null) {
            views = new ArrayList<IView>();
        }
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
    }
    //TODO: weitgehend nicht mehr verwenden

    public void addChangeListener(ModelChangeListener l) {
        // Removing before adding means a listener registered twice is notified only once.
        recoverTransientFields();
        listenerList.remove(ModelChangeListener.class, l);
        listenerList.add(ModelChangeListener.class, l);
    }
    //TODO: weitgehend nicht mehr verwenden

    public void removeChangeListener(ModelChangeListener l) {
        recoverTransientFields();
        listenerList.remove(ModelChangeListener.class, l);
    }

    /**
     * Informs all ModelListener about a change in the model.
     * @param event Event to be distributed
     */
    public void fireModelChanged(ModelEvent event) {
        // With debug logging on, a throwaway exception is logged alongside the event so the call
        // stack of every change shows up in the log.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("fireModelChanged(): " + event, new Exception("keine Exception, nur ein Stacktrace."));
        }
        recoverTransientFields();
        // getListeners returns an array built for this call, so listeners added or removed during
        // notification do not affect this round. The loop walks it from the end, notifying the
        // most recently added listener first.
        ModelChangeListener[] listeners = listenerList.getListeners(ModelChangeListener.class);
        for (int i = listeners.length - 1; i > -1; --i) {
            listeners[i].modelChanged(event);
        }
        //TODO: weitgehend nicht mehr verwenden
    }

    /**
     * Informs all ModelListeners about a change in the model.
     */
    public void fireModelChanged() {
      // Fires a plain ModelEvent carrying only this model.
      fireModelChanged(new ModelEvent((Model) this));
    }

    /**
     * Every selection mutator here follows the same pattern: copy the selection into a set,
     * delegate, compare sets afterwards, and fire a SelectionEvent only if membership changed. A
     * call that leaves the same elements selected, even in a different order, notifies no one.
     */
    @Override
    public void setSelectedElement(Element el) {
      Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
      selectionComponentForModel.setSelectedElement(el);
      if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements()))) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    @Override
    public void addElement(Element el) {
      // Adds to the existing selection; the event fires only if the element was not already part
      // of it.
      Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
      selectionComponentForModel.addElement(el);

      if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements()))) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    @Override
    public void selectElements(Rectangle2D rect) {
      Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
      // The selection component picks the elements for the rectangle; sel2 holds the result for
      // the set comparison.
      selectionComponentForModel.selectElements(rect);
        Set<Element> sel2 = new HashSet<Element>(this.getAllSelectedElements());
        if(!sel.equals(sel2)) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    /**
     * A divider is selected only when its geometric bounds lie strictly inside rect on all four
     * sides; touching an edge does not count. Example: rect (0,0,100,100) selects a divider with
     * bounds (10,10,50,50), because 0<10, 0<10, 100>60 and 100>60, but not one at (0,10,50,50),
     * since 0<0 fails.
     */
    public void selectDividers(Rectangle2D rect) {
        boolean dirty = false;
      for(Divider div : getDividerList()) {
          if ((rect.getX() < div.getGeometric().getBounds().getX()) &&
              (rect.getY() < div.getGeometric().getBounds().getY()) &&
              (rect.getX() + rect.getWidth() >
              div.getGeometric().getBounds().getX() + div.getGeometric().getBounds().getWidth()) &&
              (rect.getY() + rect.getHeight() >
              div.getGeometric().getBounds().getY() + div.getGeometric().getBounds().getHeight())) {
              // dirty becomes true once any enclosed divider was not already fully selected, so
              // re-selecting already selected dividers fires nothing. The event carries the
              // element selection.
              dirty |= !div.isAllSelected();
              div.setSelected(true);
          }
      }
      if (dirty) {
          fireModelChanged(new SelectionEvent((Model) this, getAllSelectedElements()));
      }
    }

    @Override
    public void setSelectedElements(List<Element> vec) {
      Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
      // The new list replaces the whole selection; an event fires only when the resulting set of
      // elements differs.
      selectionComponentForModel.setSelectedElements(vec);
      if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements()))) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    @Override
    public void selectAll() {
      Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
      selectionComponentForModel.selectAll();
      if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements()))) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    /**
     * Unlike the other mutators, the comparison uses CollectionUtils.isEqualCollection against the
     * raw list, which also compares how often each element occurs, so a selection list holding a
     * duplicate counts as changed.
     */
    @Override
    public void addElements(List<Element> vec) {
        Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        selectionComponentForModel.addElements(vec);
        if (!CollectionUtils.isEqualCollection(sel,getAllSelectedElements())) {
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
        }
    }

    /**
     * Every divider is deselected. An event fires only if at least one of them had any part
     * selected before the call.
     */
    public void deselectAllDividers() {
        boolean dirty = false;
        for (Divider div : getDividerList()) {
            dirty |= div.isAnySelected() || div.isAllSelected();
            div.setSelected(false);
        }
        if (dirty) {
            this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
        }
    }

    @Override
    public void deselectElements() {
        // Clears the element selection; nothing fires when it was already empty.
        Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
        selectionComponentForModel.deselectElements();
        if(!sel.equals(new HashSet<Element>(this.getAllSelectedElements()))) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    @Override
    public void deselectElements(double x, double y) {
      Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
      // The selection component decides which selected elements relate to the document point (x,
      // y); the event fires only if that changed the set.
      selectionComponentForModel.deselectElements(x, y);
      if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements()))) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    @Override
    public void deselectElement(Element el) {
      Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
      selectionComponentForModel.deselectElement(el);
      if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements()))) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    @Override
    public void deselectElements(List<Element> vec) {
      Set<Element> sel = new HashSet<Element>(this.getAllSelectedElements());
      selectionComponentForModel.deselectElements(vec);
      if (!sel.equals(new HashSet<Element>(this.getAllSelectedElements()))) {
        this.fireModelChanged(new SelectionEvent((Model) this, this.getAllSelectedElements()));
      }
    }

    /**
     * The queries from here through createANDSelection forward unchanged to the selection
     * component and fire no events themselves.
     */
    @Override
    public List<Element> getAllSelectedElements() {
      return selectionComponentForModel.getAllSelectedElements();
    }

    @Override
    public boolean isInSelection(Element el) {
      return selectionComponentForModel.isInSelection(el);
    }

    @Override
    public boolean isSelectionEmpty() {
      return selectionComponentForModel.isSelectionEmpty();
    }

    @Override
    public Element getFirstElement() {
      return selectionComponentForModel.getFirstElement();
    }

    @Override
    public Element getElementOnTarget(double x, double y, ElementSet elementSet) {
      return selectionComponentForModel.getElementOnTarget(x, y, elementSet);
    }

    @Override
    public Element getElementOnTarget(double x, double y) {
      return selectionComponentForModel.getElementOnTarget(x, y);
    }

    @Override
    public List<Element> getAllElementOnTarget(double x, double y, ElementSet elementSet) {
      return selectionComponentForModel.getAllElementOnTarget(x, y, elementSet);
    }

    @Override
    public List<Element> getAllElementOnTarget(double x, double y) {
      return selectionComponentForModel.getAllElementOnTarget(x, y);
    }

    @Override
    public int getElbowIndexTouched(double x, double y) {
      return selectionComponentForModel.getElbowIndexTouched(x, y);
    }

    @Override
    public int getResizeKnobHitIndex(double x, double y) {
      return selectionComponentForModel.getResizeKnobHitIndex(x, y);
    }

    @Override
    public List<Element> createSelectionOfElementsWithAttribute(String attrib, String attributeValue) {
      return selectionComponentForModel.createSelectionOfElementsWithAttribute(attrib, attributeValue);
    }

    @Override
    public List<Element> createSelectionOfAllElements() {
      return selectionComponentForModel.createSelectionOfAllElements();
    }

    @Override
    public List<Element> createSelectionOfElementsWithElementType(String type) {
      return selectionComponentForModel.createSelectionOfElementsWithElementType(type);
    }

    @Override
    public List<Element> createSelectionOfElementsWithName(String name) {
      return selectionComponentForModel.createSelectionOfElementsWithName(name);
    }

    @Override
    public List<Element> createWITHOUTSelection(List<Element> sel1, List<Element> sel2){
      return selectionComponentForModel.createWITHOUTSelection(sel1, sel2);
    }


    @Override
    public List<Element> createORSelection(List<Element> sel1, List<Element> sel2) {
      return selectionComponentForModel.createORSelection(sel1, sel2);
    }

    @Override
    public List<Element> createANDSelection(List<Element> sel1, List<Element> sel2) {
      return selectionComponentForModel.createANDSelection(sel1, sel2);
    }

    /**
     * Snapshot mutators fire a SnapshotEvent only after the manager has finished: makeSnapshot
     * passes code 2, the restore and show-next or show-previous methods pass 4, and deleteSnapshot
     * passes 1, each with the snapshot name.
     */
    @Override
    public void makeSnapshot(String name, IView aView) {
      snapshotManager.makeSnapshot(name, aView);
      fireModelChanged(new SnapshotEvent((Model) this, 2, name));
    }

    @Override
    public void restoreSnapshot(String name) {
      snapshotManager.restoreSnapshot(name);
      fireModelChanged(new SnapshotEvent((Model) this, 4, name));
    }

    @Override
    public void restoreSnapshot(String aTitel, boolean aFlagVermischt) {
      snapshotManager.restoreSnapshot(aTitel, aFlagVermischt);
      fireModelChanged(new SnapshotEvent((Model) this, 4, aTitel));
    }

    @Override
    public boolean exists(String name) {
      return snapshotManager.exists(name);
    }

    @Override
    public void deleteSnapshot(String name) {
      snapshotManager.deleteSnapshot(name);
      fireModelChanged(new SnapshotEvent((Model) this, 1, name));
    }

    @Override
    public void removeSnapshotReferences(Element elem) {
      // Unlike the other snapshot mutators, this fires no event.
      snapshotManager.removeSnapshotReferences(elem);
    }

    @Override
    public Set<String> getAllSnapshots() {
      return snapshotManager.getAllSnapshots();
    }

    @Override
    public List<String> getAllSnapshotsSorted() {
      return snapshotManager.getAllSnapshotsSorted();
    }

    /**
     * Reordering is passed to the snapshot manager and fires no event, so listeners are not told
     * about the new order.
     */
    public void reorderItemUp(int index) {
      snapshotManager.reorderItemUp(index);
    }

    public void reorderItemDown(int index) {
      snapshotManager.reorderItemDown(index);
    }

    public SnapshotManager getSnapshotManager() {
        return snapshotManager;
    }

    /**
     * Builds the manager on first use, which also covers the transient field being null after
     * deserialization.
     */
    public DeleteManager getDeleteManager() {
        if(deleteManager == null) {
            deleteManager = new DeleteManager((Model) this);
        }
        return deleteManager;
    }

    /**
     * The elements leave the selection first, directly on the selection component so no
     * SelectionEvent fires, and only then are deleted, so the selection holds none of them
     * afterwards.
     */
    public void deleteElements(Vector<Element> elems) {
        //aus Selektion löschen
        selectionComponentForModel.deselectElements(elems);
        getDeleteManager().deleteElements(elems);
    }

    /**
     * Same order as deleteElements: deselect without an event, then delete through the delete
     * manager.
     */
    public void deleteWithoutChilds(Vector<Element> elements) {
        //aus Selektion löschen
        selectionComponentForModel.deselectElements(elements);
        getDeleteManager().deleteWithoutChilds(elements);
    }

    public HideManager getHideManager() {
        return hideManager;
    }

    /**
     * getHideManager only returns the field, so this never creates a manager.
     */
    public boolean hasHideManager() {
        return getHideManager() != null;
    }

    /**
     * Verbergen mit Presentation-Änderungen, presentationeditieren,
     * strukturändernde Komp-Änderung, ...
     * @param element
     */
    public void hide(Element element) {
        // This and the other single-element hide and unhide methods forward straight to the hide
        // manager without a null check; only hide(Vector) and hideButShowLeast first test
        // hasHideManager.
        getHideManager().hide(element);
    }

    public void shrinkUpdateAfterFastHide(Model m) {
        getHideManager().shrinkUpdateAfterFastHide(m);
    }

    public void hideFast(Element element) {
        getHideManager().hideFast(element);
    }

    /**
     * nur Referenzen auf ein bereits mit Komposita belegten Presentation
     * wird auf das gleiche zentral vorhandene Presentation umgeleitet.
     * @param element
     */
    public void hide(Element element, Hidestep hs) {
        getHideManager().hide(element, hs);
    }

    public void hideSelected(List<Element> selected) {
        // hideSelected and hideNotSelected share one manager method and differ only in the boolean
        // they pass, false here and true below.
        getHideManager().hideSelected(false, selected);
    }

    public void hideNotSelected(List<Element> selected) {
        getHideManager().hideSelected(true, selected);
    }

    /**
     * Klappt die eingebetteten Elemente eines Elements ein.
     */
    public void hideEmbedded(Element element, boolean allLevels, boolean withRelations) {
        getHideManager().hideEmbedded(element, allLevels, withRelations);
    }

    public void hideComments(Element element, boolean allLevels) {
        getHideManager().hideComments(element, allLevels);
    }

    public void showComments(Element element, boolean allLevels) {
        getHideManager().showComments(element, allLevels);
    }

    public void hideAttributes(Element element, boolean allLevels) {
        getHideManager().hideAttributes(element, allLevels);
    }

    public void showAttributes(Element element, boolean allLevels) {
        getHideManager().showAttributes(element, allLevels);
    }

    //die von hier aus direkt an element gerichteten Relationen ...
    public void hideRelations(Element element, boolean connectedToOuterMousehole,
        boolean withAP) {
        getHideManager().hideRelations(element, connectedToOuterMousehole, withAP);
    }

    public void unhideRelations(Element element, boolean connectedToOuterMousehole,
        boolean withAP) {
        getHideManager().unhideRelations(element, connectedToOuterMousehole, withAP);
    }

    /**
     * alle andren Präsentationmerkmale, die nicht mit dem Parent
     * gemeinsames komp haben werden in auch eingeklappt.
     * @param element
     */
    public void hideSuperElement(Element element, boolean withRelations) {
        getHideManager().hideSuperElement(element, withRelations);
    }

    public void unhideElement(Element e) {
        getHideManager().unhideElement(e);
    }

    public void unhideElementFast(Element e) {
        getHideManager().unhideElementFast(e);
    }

    public void unhideElementExclusive(Element e) {
        getHideManager().unhideElement(e);
    }

    public void hideExclusive(Element element) {
        getHideManager().hideExclusive(element);
    }

    public void hideFastExclusive(Element element) {
        getHideManager().hideFastExclusive(element);
    }

    public void makeShowStep(Mousehole mh) {
        getHideManager().makeShowStep(mh);
    }

    public void makeShowStep(Hidestep hs) {
        getHideManager().makeShowStep(hs);
    }

    public void makeFastShowStep(Hidestep hs) {
        getHideManager().makeFastShowStep(hs);
    }

    public void makeShowStepWithRelations(Hidestep hs) {
        getHideManager().makeShowStepWithRelations(hs);
    }

    public void makeFastShowStepWithRelations(Hidestep hs) {
        getHideManager().makeFastShowStepWithRelations(hs);
    }

    public void expandAllAndShrinkAfterFastShowSteps() {
        getHideManager().expandAllAndShrinkAfterFastShowSteps();
    }

    //todo: javadoc
    public void hide(Vector<Element> v) {
        // Does nothing at all, and reports nothing, when no hide manager exists.
        if (this.hasHideManager()) {
            getHideManager().hide(v);
        }
    }

    //todo: javadoc
    public void hideButShowLeast(Vector<Element> v) {
        // Like hide(Vector), silently skipped when there is no hide manager.
        if (this.hasHideManager()) {
            getHideManager().hideButShowLeast(v);
        }
    }

    public void unhideAllSubelements(Element e) {
        getHideManager().unhideAllSubelements(e);
    }

    public void unhideFastAllSubelements(Element e) {
        getHideManager().unhideFastAllSubelements(e);
    }

    public BacksnapManager getBacksnapManager() {
        return backsnapManager;
    }

    private boolean hasBacksnapManager() {
        return getBacksnapManager() != null;
    }

    /**
     * Each update method forwards to the backsnap manager when it exists; otherwise it logs a
     * warning with a stack trace from a throwaway exception instead of throwing, so the caller
     * cannot tell whether the update happened.
     */
    public void updateRelations() {
        LOGGER.debug("updateRelations()");
        if (this.hasBacksnapManager()) {
            getBacksnapManager().updateRelations();
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
        }
    }

    public void updateRelations(Element element) {
        if (this.hasBacksnapManager()) {
            getBacksnapManager().updateRelations(element);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterShow(Hidestep hs) {
        if (this.hasBacksnapManager()) {
            getBacksnapManager().updateAfterShow(hs);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterResize(Element element) {
        if (this.hasBacksnapManager()) {
            getBacksnapManager().updateAfterResize(element);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterResize(List<Element> elements) {
        if (this.hasBacksnapManager()) {
            getBacksnapManager().updateAfterResize(elements);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterMove(Element element) {
        if (this.hasBacksnapManager()) {
            getBacksnapManager().updateAfterMove(element);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
        }
    }

    public void updateAfterMove(List<Element> elements) {
        if (this.hasBacksnapManager()) {
            getBacksnapManager().updateAfterMove(elements);
        } else {
            LOGGER.warn("kein Backsnap-Manager vorhanden.", new Exception("nur ein callstack. keine Exception"));
        }
    }

    /**
     * Liefert die Größe des Bildes aus den sichtbaren Elementen und den
     * Dividern.
     * Da der Ursprung des Bildes nicht an der Position 0,0 sein muss,
     * wird über alle Elemente das umschließende Rechteck bestimmt.
     */
    public Rectangle2D.Double getBounds() {
        // Es werden alle Elemente geprüft
        Collection<Element> elements = getAllVisibleElements();
        // Only visible elements whose type belongs to the model-bounds element set are measured;
        // the dividers below then widen the result.
        Rectangle2D.Double actRect = getBoundsOfElements(elements, ElementSet.getElementSet_ModelBounds());

        //TODO: Dividers: Testen
        // Einrückungen beträchtigen nur den linken oberen Orgin der View
        for (Divider div : getDividerList()) {
            // Each divider may widen the rectangle, along one axis for swimlanes or fully for
            // other dividers, as getBoundsOfDivider decides.
            actRect = getBoundsOfDivider(div, actRect);
        }

        for (Divider div : getDividerList()) {
            actRect = getBoundsOfDivider(div, actRect);
        }

        
        // With no qualifying element and no plain divider the rectangle is still null, so a zero
        // rectangle at the origin is returned instead.
        if (actRect == null) {
            /* Fehler muss behandelt werden, wenn kein Element enthalten ist
             */
            actRect = new Rectangle2D.Double(0, 0, 0, 0);
        }

        return actRect;
    }

    /**
     * Measures the selected elements of every type plus only those dividers that are fully
     * selected, with the same fallback to a zero rectangle at the origin.
     */
    public Rectangle2D.Double getBoundsSelected() {
        // Es werden alle ausgewählte Elemente geprüft
        //ToDo: add Einrückungen
        Collection<Element> elements = getAllSelectedElements();
        Rectangle2D.Double actRect = getBoundsOfElements(elements, new ElementSet_AllElements());

        for (Divider div : getDividerList()) {
            if(div.isAllSelected()) {
                actRect = getBoundsOfDivider(div, actRect);
            }
        }

        for (Divider div : getDividerList()) {
            if(div.isAllSelected()) {
                actRect = getBoundsOfDivider(div, actRect);
            }
        }

        if (actRect == null) {
            /* Fehler muss behandelt werden, wenn kein Element enthalten ist
             */
            actRect = new Rectangle2D.Double(0, 0, 0, 0);
        }

        return actRect;
    }

    /**
     * A horizontal swimlane adds only its top Y, keeping the current X, so the rectangle grows
     * vertically; a vertical swimlane adds only its X. Both are skipped while actRect is null, so
     * a swimlane can never start the bounds. Any other divider adds its full bounds and creates
     * the rectangle when none exists. Example: actRect (100,100,50,50) and a horizontal swimlane
     * with top y=20 give (100,20,50,130). The passed rectangle is changed in place and also
     * returned.
     */
    private Rectangle2D.Double getBoundsOfDivider(Divider div, Rectangle2D.Double actRect) {
        Rectangle2D.Double divBounds = div.getBounds();
        if (div.isHorizSwimlane()) {
            if (actRect != null) {
                actRect.add(actRect.getX(), divBounds.getY());
            }
        } else if (div.isVertSwimlane()) {
            if (actRect != null) {
                actRect.add(divBounds.getX(), actRect.getY());
            }
        } else {
            if (actRect == null) {
                actRect = new Rectangle2D.Double();
                actRect.setRect(divBounds);
            } else {
                actRect.add(divBounds);
            }
        }
        return actRect;
    }

    /**
     * Builds the union of the elements' visible bounds by tracking the left, top, right and bottom
     * edges, and returns null when no element qualified. An element counts only if its type is in
     * the given set and its origin lies strictly between 0 and MAX_BOUNDS on both axes, so an
     * element at x=0, or beyond 100000, is ignored.
     */
    private Rectangle2D.Double getBoundsOfElements(Collection<Element> c, ElementSet modelBoundsElementSet) {
        Rectangle2D.Double actRect = null;
        Iterator<Element> elements = c.iterator();
        double MAX_BOUNDS = 100000;
        boolean firstElement = true;
        double xLinksold = 0;
        double yObenold = 0;
        double xRechtsold = 0;
        double yUntenold = 0;
        double xLinks = 0;
        double yOben = 0;
        double xRechts = 0;
        double yUnten = 0;
        while (elements.hasNext()) {
            // Standard-Werte, wenn es nur eins ist.
            Element e = elements.next();
            if (modelBoundsElementSet.contains(e.getType())) {
                Rectangle2D.Double eBounds = e.getVisibleBounds();
                if ((eBounds.getX() > 0) &&
                    (eBounds.getX() < MAX_BOUNDS) &&
                    (eBounds.getY() > 0) &&
                    (eBounds.getY() < MAX_BOUNDS)) {
                    // The first qualifying element seeds all four edges; later ones only push the
                    // edges outwards with min and max.
                    if (firstElement) {
                        xLinks = eBounds.getX();
                        yOben = eBounds.getY();
                        xRechts = xLinks + eBounds.getWidth();
                        yUnten = yOben + eBounds.getHeight();
                        firstElement = false;
                    } else {
                        xLinks = Math.min(eBounds.getX(), xLinks);
                        yOben = Math.min(eBounds.getY(), yOben);
                        xRechts = Math.max(eBounds.getWidth() + eBounds.getX(), xRechts);
                        yUnten = Math.max(eBounds.getHeight() + eBounds.getY(), yUnten);
                    }
                }
                //auch falsche Breiten bei Schattierung
                if (xLinks < 0 || xLinks > MAX_BOUNDS) {
                    // Each edge that left the range 0 to MAX_BOUNDS falls back to its last
                    // in-range value. Only the right and bottom edges can do so, since origins are
                    // already range-checked. Example: an element at x=99990 with width 50 gives a
                    // right edge of 100040, which is discarded in favour of the previous right
                    // edge.
                    xLinks = xLinksold;
                } else {
                    xLinksold = xLinks;
                }
                if (xRechts < 0 || xRechts > MAX_BOUNDS) {
                    xRechts = xRechtsold;
                } else {
                    xRechtsold = xRechts;
                }
                if (yOben < 0 || yOben > MAX_BOUNDS) {
                    yOben = yObenold;
                } else {
                    yObenold = yOben;
                }
                if (yUnten < 0 || yUnten > MAX_BOUNDS) {
                    yUnten = yUntenold;
                } else {
                    yUntenold = yUnten;
                }

            }
        }
        // Width and height come from the outer edges: edges 10, 20, 110 and 70 give (10, 20, 100,
        // 50).
        if (!firstElement) {
            actRect = new Rectangle2D.Double(xLinks, yOben, xRechts - xLinks, yUnten - yOben);
            }
            return actRect;
        }

    /**
     * Standard-Print-Method
     * Trimmt NamensDoppelungen
     * z.B.:
     * gibt bloss altModelObserver statt seeme.mv.altModelObserver
     */
    public String print() {
        // Object.toString yields the class name, '@' and a hexadecimal hash. The text after the
        // last dot is kept and its final character dropped, so seeme.model.structure.Model@1f2e3d
        // becomes Model@1f2e3.
        String s = super.toString();
        // 1. kill doubles
        // delete text before and write last point
        // Wenn <text><.><text> gefunden wurde, wird ab <.>
        // in den neuen Text uebernommen
        s = s.substring(s.lastIndexOf('.') + 1, s.length() - 1);
        return s;
    }

    @Override
    public void registerIdentifiable(Identifiable i) {
        // Each IdentifiableManagable method forwards to identifiableManager and, when it is null,
        // does nothing or returns null.
        if(identifiableManager != null) {
            identifiableManager.registerIdentifiable(i);
        }
    }

    @Override
    public Identifiable getIdentifiable(long id) {
        if(identifiableManager != null) {
            return identifiableManager.getIdentifiable(id);
        }
        return null;
    }

    @Override
    public Identifiable getIdentifiable(String aUUID) {
        if(identifiableManager != null) {
            return identifiableManager.getIdentifiable(aUUID);
        }
        return null;
    }

    @Override
    public Identifiable removeIdentifiable(Identifiable i) {
        if(identifiableManager != null) {
            return identifiableManager.removeIdentifiable(i);
        }
        return null;
    }

    @Override
    public void storeLastID() {
        if(identifiableManager != null) {
            identifiableManager.storeLastID();
        }
    }

    @Override
    public void removeIdentifiablesAfterLastID() {
        if(identifiableManager != null) {
            identifiableManager.removeIdentifiablesAfterLastID();
        }
    }

    @Override
    public String registerUUID(Identifiable anIdentifiable) {
        if(identifiableManager != null) {
            return identifiableManager.registerUUID(anIdentifiable);
        }
        return null;
    }

    /**
     * Deserialisation: Nur die zu serialisierenden View-Inhalte verwenden.
     *
     * @param ois
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // The first model read in a deserialization run becomes PatchCollector's root object; a
        // model read while a root is already set leaves it unchanged.
        if(PatchCollector.getContext().getRootObject() == null) {
            PatchCollector.getContext().setRootObject(this);
        }
        // Restores the non-transient fields, including the stored serialVersion that every upgrade
        // step compares against.
        ois.defaultReadObject();
        // Files at version 3.2 or lower are treated as real models so that the upgrade steps run
        // for them.
        if (serialVersion <= 3.2) {
            this.realModel = true;
        }
        // The upgrade is queued as an IPatch instead of running now. Its steps walk the whole
        // element tree, the relations and the managers, which during readObject may not all have
        // been read yet.
        PatchCollector.add(new IPatch() {
            /**
             * Prüft ein InnerMousehole: ist sein Parent bereits gelöscht,
             * wird das InnerMousehole gelöscht; fehlt im HideableComponent
             * des Parents die Referenz darauf, wird sie gesetzt.
             * Um global Aussagen im Fehlerfall treffen zu können, wird auch
             * der Parameter from übergeben, der Kommentaranfang ist.
             * @param e
             * @param from
             */
            private void checkAndHandleInnerMousehole(InnerMousehole e, String from) {
                // An InnerMousehole without a parent is left alone; one whose parent is deleted is
                // deleted through the delete manager. Otherwise a missing back-reference in the
                // parent's hideable component is set to it, while an existing reference to some
                // other InnerMousehole is kept as it is. from prefixes every log line with the
                // source of the check.
                Element parent = e.getParent();
                if (parent != null) {
                    if (parent.isDeleted()) {
                        LOGGER.info(from + "Fehler gefunden: Parent von InnerMousehole bereits gelöscht.");
                        getDeleteManager().deleteElement(e);
                        LOGGER.info(from + "Korrektur: Lösche InnerMousehole .");
                    } else {
                        // Hier muss nur geprüft werden, daß die Referenz
                        // auf das InnerMousehole enthalten ist.
                        if (parent.hasHideableComponent() &&
                         parent.getHideableComponent().getInnerMousehole() == null) {
                            LOGGER.info(from + "Referenz von Segment.HideableComponent auf InnerMousehole fehlt.");
                            parent.getHideableComponent().
                             setInnerMousehole(e);
                            LOGGER.info(from + "Korrektur: Referenz auf InnerMousehole erzeugt.");
                        }
                    }
                }
            }

            @Override
            public void patch() throws IOException, ClassNotFoundException {
                // Records that the 3.5 step already renamed aggregation relations, so the trailing
                // step for files older than 3.2 does not repeat the rename.
                boolean aggrelcorrected = false;
                //Patches
                if (realModel) {
                    // A model written by a newer program version is refused with an IOException
                    // before any step changes it.
                    if (serialVersion > VERSION)
                        throw
                                new IOException("File has been edited with a newer version of the programm. Sorry, the file can't be read. BasicModel.serialVersion = " + serialVersion + ", BasicModel.VERSION = "
                                        + VERSION);
                    //Patch von Version 0.9. Spezifikatoren erhalten in Version 1.0 ein InnerMousehole.
                    if (serialVersion < 1.0) {
                        // The steps are cumulative and run in ascending order: each fires when the
                        // stored version is below its threshold, so a file at 1.0 skips this step
                        // but goes through every later one. Here each specifier special child is
                        // given an InnerMousehole.
                        List<Element> specificators = getCanvasConnector().getAllSpecialChilds("SPECIFIER");
                        Iterator<Element> e = specificators.iterator();
                        while (e.hasNext()) {
                            Specificator specificator = (Specificator) e.next();
                            specificator.createInnerMousehole();
                            LOGGER.debug("Spezifikator hat noch kein InnerMousehole. Update durchgeführt.");
                        } // while

                    } // Patch

                    // Patch von Version 1.0. Spezifikatoren erhalten in Version 1.1 klappbar.
                    if (serialVersion < 1.1) {
                        // A relation without a SPECIFIER special child gets a new Specificator
                        // built for it; if the relation is hidden by a hidestep, the new
                        // specificator is hidden by that same step.
                        Iterator<Relation> relations = getAllRelations().iterator();
                        while (relations.hasNext()) {
                            Relation relation = relations.next();
                            if (relation.getSpecialChilds("SPECIFIER").isEmpty()){
                                new Specificator(relation);
                                if (relation.hasHidingHidestep()) {
                                    relation.getSpecificator().hide(relation.getHidingHidestep());
                                }
                                LOGGER.debug("Erzeuge Spezifikator für "+relation);
                            }
                        }

                    } // Patch


                    //Patch von Version 1.1. Spezifikatoren erhalten in Version 1.2 klappbar.
                    if (serialVersion < 1.4) {
                        // Replaces the stored defaults wholesale with fresh ones, so any
                        // customised values saved in the file are discarded.
                        setDefaults(new Defaults()); // NeuInitialisierung, der neue Defaults setzt veraltete

                        Vector<Relation> relations = getAllRelations();
                        Enumeration<Relation> relelements = relations.elements();
                        while (relelements.hasMoreElements()) {
                            Relation relation = relelements.nextElement();
                            // Waypoint positions are restored first, then the relation's hideable
                            // and snapshot components are updated to the 1.2 layout.
                            relation.restoreWaypointPositions();  // AnkerPunkt upzudaten
                                                                  // -> unbedingt erforderlich

                            ((HideableComponentOfRelation) relation.
                             getHideableComponent()).versionUpdate(1.2);
                            ((SnapshotComponentOfRelation) relation.
                             getSnapshotComponent()).versionUpdate(1.2);

                        }
                    } // Patch

                    //Patch von Version 1.3. Die Breite und Höhe von OuterMousehole, InnerMousehole und
                    // VaguenessMousehole wurde nicht im Dokument gespeichert (Version 1.4).
                    if (serialVersion < 1.4) {
                        // Mousehole width and height are reset from the defaults just replaced by
                        // the previous step, using keys built from the type: an element of type T
                        // reads WidthOfT and HeightOfT.
                        Iterator<Element> elements = getAllElements().iterator();  //elements iterator new global (aus elem. ext.)
                        while (elements.hasNext()) {
                            Element element = elements.next();
                            if (ElementTypes.isInnerMousehole(element) || ElementTypes.isOuterMousehole(element) || ElementTypes.isVaguenessMousehole(element)) {
                                element.setWidth(defaults.getDouble("WidthOf" + element.getType()));
                                element.setHeight(defaults.getDouble("HeightOf" + element.getType()));
                            } // if(ElementTypes.isInnerMousehole(element) ...
                        } // while
                    } // if(serialVersion < 1.4){

                    //Patch von Version 1.4. Modifier erhalten in Version 1.5 ein InnerMousehole
                    if (serialVersion < 1.5) {
                        // Each modifier is given a new InnerMouseholeOfModifier.
                        Iterator<Element> elems = getAllElements().iterator();  //elements iterator new global (aus elem. ext.)
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (ElementTypes.isModifier(element)) {
                                element.setInnerMousehole(new InnerMouseholeOfModifier(element));
                            }
                        }
                    }

                    //Patch von Version 2.0. IdentifiableComponent
                    if (serialVersion < 2.01) {
                        // The identifiable manager is replaced before the loop, so every element's
                        // new identifiable component is created while the fresh manager is in
                        // place.
                        identifiableManager = new IdentifiableManager((Model) BasicModel.this);
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            element.createNewIdentifiableComponent(BasicModel.this);
                        }
                    }

                    //Patch von Version 3.1. Snapshots: Version 3.2
                    if (serialVersion < 3.2) {
                        // Each snapshot stored on an anchor point is swapped, under the same name,
                        // for the version-updated copy the anchor point's snapshot component
                        // returns.
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (element instanceof AnchorPoint) {
                                AnchorPoint ap = (AnchorPoint) element;
                                Enumeration<String> apsnapnames = ap.getSnapshotNames();
                                while (apsnapnames.hasMoreElements()) {
                                    String key = apsnapnames.nextElement();
                                    ((SnapshotComponentOfAnchorpoint) ap.getSnapshotComponent()).exchangeSnapshot(key, ((SnapshotComponentOfAnchorpoint) ap.getSnapshotComponent()).versionUpdate(ap.getSnapshotComponent().getSnapshot(key)));
                                }
                            }
                        }
                    }

                    // The misspelled type AGREGATIONRELATION is renamed to AGGREGATIONRELATION on
                    // every relation; other types are left unchanged.
                    if (serialVersion < 3.5) {
                        Iterator<Element> elements = getAllElements().iterator();
                        while (elements.hasNext()) {
                            Element element = elements.next();
                            if (element instanceof Relation) {
                                Relation rel = (Relation) element;
                                String type = rel.getType();
                                //ensure correct name
                                if (type.equals("AGREGATIONRELATION")) {
                                    rel.setType("AGGREGATIONRELATION");
                                }
                            }
                        }
                        aggrelcorrected = true;
                    } // if(serialVersion < 3.5)

                    if (serialVersion < 3.6) {
                        Iterator<Element> elements = getAllElements().iterator();
                        while (elements.hasNext()) {
                            Element element = elements.next();
                            // Every CommentContainer gets a new CopyComponentOfCommentContainer.
                            if (element instanceof CommentContainer) {
                                CommentContainer cc = (CommentContainer) element;
                                cc.setCopyComponent(new CopyComponentOfCommentContainer(cc));
                            }
                        }
                    } // if (serialVersion < 3.6)




                    if (serialVersion < 3.7) {
                        Iterator<Element> elements = getAllElements().iterator();
                        while (elements.hasNext()) {
                            Element element = elements.next();
                            // Each modifier's snapshot component is replaced by a
                            // SnapshotComponentOfModifier that receives every named snapshot from
                            // the old one; a null old component yields an empty new one.
                            if (element instanceof Modifier) {
                                Modifier m = (Modifier) element;
                                SnapshotComponent sc = (SnapshotComponent) m.getSnapshotComponent();
                                SnapshotComponentOfModifier scom = new SnapshotComponentOfModifier(m);
                                if (sc != null) {
                                    Enumeration<String> snames = sc.getSnapshotNames();
                                    while (snames.hasMoreElements()) {
                                        String sn = snames.nextElement();
                                        scom.addSnapshot(sn, sc.getSnapshot(sn));
                                    }
                                }
                                m.setSnapshotComponent(scom);
                            }
                        }
                    } // if (serialVersion < 3.7)
                    

                    // Relations with any NaN coordinate on either anchor point are collected and
                    // deleted together after the loop. TextContainers whose name and type are both
                    // null are then collected and deleted the same way.
                    if (serialVersion < 5.0) {
                        Vector<Element> ve = new Vector<Element>();
                        Iterator<Relation> relations = getAllRelations().iterator();
                        while (relations.hasNext()) {
                            Relation relation = relations.next();
                            if(Double.isNaN(relation.getAnchorPoint1().getX()) ||
                                    Double.isNaN(relation.getAnchorPoint1().getY()) ||
                                    Double.isNaN(relation.getAnchorPoint2().getX()) ||
                                    Double.isNaN(relation.getAnchorPoint2().getY())) {
                                ve.add(relation);
                            }
                        }
                        if(!ve.isEmpty()) {
                            getDeleteManager().deleteElements(ve);
                        }
                        // delete the zombie comments
                        Vector<Element> velems2 = new Vector<Element>();
                        Iterator<Element> allelems = getAllElements().iterator();
                        while(allelems.hasNext()) {
                            Element elem = allelems.next();
                            if(elem instanceof TextContainer) {
                                if (elem.getName() == null &&  elem.getType() == null) {
                                    velems2.add(elem);
                                    LOGGER.info("Lösche TextContainer:" + elem);
                                }
                            }
                        }
                        if(!velems2.isEmpty()) {
                            getDeleteManager().deleteElements(velems2);
                        }
                    } // if (serialVersion < 5.0)

                    // A modifier whose snapshot component is not a SnapshotComponentOfModifier
                    // gets a new, empty one; unlike the 3.7 step, the stored snapshots are not
                    // carried over.
                    if (serialVersion < 5.1) {
                        //Modifier snapshotablecomponents sind keine SnapshotComponentOfModifier
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if(ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)
                                    ) {
                               Snapshotable sc = element.getSnapshotComponent();
                               if(!(sc instanceof SnapshotComponentOfModifier)) {
                                   LOGGER.info("SnapshotComponent gefunden bei :" + element);
                                   element.setSnapshotComponent(new SnapshotComponentOfModifier(element));
                               }
                            }
                        }
                    } // if (serialVersion < 5.1)

                    //PreviewComponent: Speicherung der Eigenschaft, dass TCs, die
                    //ein Link auf einen AttributeKomponenten hinterlegen,
                    //das AttributeComponent wiedererkennen zu lassen.
                    //PreviewTC und AttributeComponent
                    if (serialVersion < 5.2) {
                        //Links in extern liegenden TCs korrigieren
                        Iterator<Element> elems = getAllElements().iterator();
                        // First pass over TextContainers holding a link specification whose
                        // container is not the parent's attribute component: if that component
                        // lacks the specification, it is added; otherwise the specification's
                        // container reference is pointed back at it.
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (ElementTypes.isTextContainer(element)) {
                                TextContainer tc = (TextContainer) element;
                                Specifing speci = tc.getSpecification();
                                if(AttributeTypes.isLink(speci.getKey())) {
                                    if (tc.getParent().getAttributeComponent() != speci.getMyContainer()) {
                                        LOGGER.error("Fehler entdeckt: Linkspezifikation verweist auf externe Komponente");
                                        //Variante 1
                                        //Spezifikation wird in Komp aufgenommen
                                        if (!tc.getParent().getAttributeComponent().containsSpecification(speci)) {
                                            LOGGER.info("Korrekturvariante 1 durchgeführt.");
                                            tc.getParent().getAttributeComponent().addSpecification(speci);
                                        }
                                        //Variante 2
                                        //(es sind auch alle alten verschachtelten references hinterlegte elems.
                                        //(z.B.: Preview eines Kompositums in einem Spezifikator im Attribut von Cm))
                                        //SpecificationContainer-Referenz zeigt auf fremden AttributeComponent.
                                        //setze Ref. auf eigne AttributeComponente
                                        else {
                                            LOGGER.info("Korrekturvariante 2 durchgeführt.");
                                            speci.setMyContainer(tc.getParent().getAttributeComponent());
                                        }
                                    }
                                }
                            }
                        }

                        //Links in intern liegenden TCs korrigieren
                        elems = getAllElements().iterator();
                        // Second pass: any specification held by a basic element's attribute
                        // component but pointing at another component is repointed to the one that
                        // holds it.
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (ElementTypes.isBasicElement(element)) {
                                AttributeComponent ac = element.getAttributeComponent();
                                Collection<Specifing> allspecs = ac.getAllSpecifications();
                                int i = 0;
                                for (Specifing speci : allspecs) {
                                    i++;
                                    if (ac != speci.getMyContainer()) {
                                        LOGGER.error("---------------------------------");
                                        LOGGER.error("Fehler entdeckt: Linkspezifikation verweist auf externe Komponente");
                                        LOGGER.error("Enthaltende AC:"+ac+"   referenzierte AC:"+speci.getMyContainer());
                                        LOGGER.error("Element:" + element.getName().getValue());
                                        LOGGER.error("Korrektur: SpecificationContainer-Referenz auf aktuelle AttributeComponent setzen");
                                        LOGGER.error("---------------------------------");
                                        speci.setMyContainer(ac);
                                    }
                                }
                            }
                        }

                        //Uniminimierbare TCs yus alter Struktur löschen
                        elems = getAllElements().iterator();
                        // A TextContainer whose specification does not point back at it as its
                        // display is deleted. The loop runs over the copy returned by
                        // getAllElements, so deleting inside it does not disturb iteration, though
                        // deleted elements are still visited.
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (ElementTypes.isTextContainer(element)) {
                                TextContainer tc = (TextContainer) element;
                                Specifing speci = tc.getSpecification();
                                if (speci.getDisplay() != tc) {
                                    LOGGER.info("----------------------------------------------------------");
                                    LOGGER.info("Fehler: SpecificationReferenz und TC stimmen nicht überein (keine Bidirektionalität)");
                                    LOGGER.info("TextContainer aus Modell:" + tc);
                                    LOGGER.info("Specification key:" + speci.getKey() + " value:" + speci.getValue());
                                    LOGGER.info("Specification.Display:" + speci.getDisplay());
                                    LOGGER.info("Korrektur: Textcontainer aus alter Previewstruktur wird gelöscht ");
                                    getDeleteManager().deleteElement(tc);
                                    LOGGER.info("----------------------------------------------------------");
                                }
                            }
                        }

                        // Jedes Element erhält einen PreviewComponent
                        elems = getAllElements().iterator();
                        // Every basic element gets a new PreviewComponent, replacing whatever it
                        // held.
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (ElementTypes.isBasicElement(element)) {
                                element.setPreviewComponent(
                                        new PreviewComponent(element));
                            }
                        }

                        //Alte Preview TCs löschen
                        elems = getAllElements().iterator();
                        // A COMMENT specification whose value starts with five pipe characters is
                        // removed: through its display element when it has one, otherwise directly
                        // from the attribute list.
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (ElementTypes.isBasicElement(element)) {
                                Collection<Specifing> specs  = element.getAttributeComponent().getAllSpecifications();
                                for(Specifing spec: specs) {
                                    if (spec.getKey().equals("COMMENT") &&
                                            spec.getValue().startsWith("|||||")) {
                                        LOGGER.info("Model:"+element.getModel()+ " - Element:" + element+"   Fehler entdeckt: Alte Previewstruktur vorhanden");
                                        if(spec.hasDisplay()) {
                                            LOGGER.info("Korrektur1: Altes Preview löschen");
                                            getDeleteManager().deleteElement(spec.getDisplay());
                                        }
                                        else {
                                            LOGGER.info("Korrektur2: Eintrag aus Attributliste entfernen");
                                            element.getAttributeComponent().removeIntern(spec);
                                        }
                                    }
                                }
                            }
                        }
                            
                    } // if (serialVersion < 5.2)

                    //Shrinkmanager: Sectoren in der Liste bekommen den Manager
                    //Sectoren werden mit Snapshot auf V. 5.3 gebracht
                    //Sicherheitschecks für Hidesteps von InnerMouseholes
                    if (serialVersion < 5.3) {
                        // The sector lists receive their manager only if a shrink manager already
                        // exists; none is created here.
                        if (hasShrinkManager()) {
                            getShrinkManager().getVerticalSectorList().setShrinkManager(getShrinkManager());
                            getShrinkManager().getHorizontalSectorList().setShrinkManager(getShrinkManager());
                        }
                        
                        //Snapshots: kann nötig sein! (da die Conposites von Presentations...
                        SnapshotManager sm = getSnapshotManager();
                        // The snapshot names are read once, and snapsAreEmpty lets elements skip
                        // the snapshot check entirely when there are none.
                        List<String> snapshotnames = sm.getAllSnapshotsSorted();
                        boolean snapsAreEmpty = CollectionUtils.isEmpty(snapshotnames);

                        List<Element> allelems = getAllElements();
                        Vector<Element> composits = null;
                        HidestepList hsl = null;
                        Snapshot snap = null;
                        String fromref = "Embedable-check:";
                        // InnerMouseholes are checked from three sources: every InnerMousehole in
                        // the model, every composition in each element's current hidesteps, and
                        // every composition in the hidesteps stored in each of its snapshots.
                        // fromref tells the log which source found a problem. The hidestep and
                        // composition lists are copied first, so each loop is unaffected if a
                        // check deletes elements.
                        for (Element e : allelems) {
                            if (e instanceof InnerMousehole) {
                                fromref = "Embedable-check:";
                                checkAndHandleInnerMousehole((InnerMousehole) e, fromref);
                            }
                            if (e.hasHideableComponent()) {
                                hsl = e.getHideableComponent().getHidestepList();
                                List<Hidestep> hidesteps = new Vector<Hidestep> ();
                                hidesteps.addAll(hsl.getHidesteps());
                                for (Hidestep hs1 : hidesteps) {
                                    composits = new Vector<Element>();
                                    composits.addAll(hs1.getCompositionsOfPresentations());
                                    for (Element komp : composits) {
                                        if (komp instanceof InnerMousehole) {
                                            fromref = "Hideable-check:";
                                            checkAndHandleInnerMousehole((InnerMousehole) komp, fromref);
                                        }
                                    }
                                }
                            }
                            
                            // Snapshots checken
                            if (!snapsAreEmpty && e.hasSnapshotComponent()) {
                                for (String sname : snapshotnames) {
                                    if (e.getSnapshotComponent().
                                            existsForElement(sname)) {
                                        snap = e.getSnapshotComponent().
                                                getSnapshot(sname);
                                        hsl = snap.getHidestepList();
                                        //Unter Umstaenden kein Eintrag...(dazu muesste man erstmal
                                        //alle Snapshots finden, ohne dabei die GUI anzufassen...):
                                        if (hsl != null) {
                                            List<Hidestep> hidesteps1 = new Vector<Hidestep> ();
                                            hidesteps1.addAll(hsl.getHidesteps());
                                            for (Hidestep hs1 : hidesteps1) {
                                                composits = new Vector<Element>();
                                                composits.addAll(hs1.getCompositionsOfPresentations());
                                                for (Element komp : composits) {
                                                    if (komp instanceof InnerMousehole) {
                                                        fromref = "Snapshot-check:";
                                                        checkAndHandleInnerMousehole((
                                                                InnerMousehole) komp, fromref);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } //if(serialVersion < 5.3)

                    //Modifier sollen PreviewComponent erhalten
                    //letztes Patch brachte es nur für Basic Elements in diese Sufu
                    if (serialVersion < 5.4) {
                        // Element and relation modifiers get a new PreviewComponent, like the
                        // basic elements in the 5.2 step.
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if(ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element)
                                    ) {
                               element.setPreviewComponent(
                                        new PreviewComponent(element));
                            }
                        }
                    } // if (serialVersion < 5.4)

                    // Any preview component whose kompositum is not its own element is pointed
                    // back at that element. A relation point whose parent is also a relation point
                    // is embedded again into that parent at its current coordinates.
                    if (serialVersion < 5.5) {
                        //PreviewComponent muss auf das eigene Element als Kompositum zeigen
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            if (ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element) ||
                                    ElementTypes.isBasicElement(element)||
                                    ElementTypes.isBasicModifier(element) ){
                                PreviewComponent pc = element.getPreviewComponent();
                                if (pc != null) {
                                    if (pc.getKompositum() != element) {
                                        pc.setKompositum(element);
                                    }
                                }
                            }
                            if (ElementTypes.isRelationPoint(element)){
                                //Nest Wapt/AP with wrong nesting
                                Element parent = element.getParent();
                                if(ElementTypes.isRelationPoint(parent)) {
                                    element.embed(parent, element.getX(), element.getY());
                                }
                            }
                        }
                    } // if (serialVersion < 5.5)

                    //Update Elementfloskeln
                    if (serialVersion < 5.6) {
                        // The snapshot manager is initialised only when its sorted snapshot list
                        // is empty; afterwards the key of every specification that has a display
                        // is made visible.
                        if (snapshotManager.isSortedSnapShotsEmpty()) {
                            snapshotManager.init();
                        }

                        //Text in TCs sichtbar machen...
                        Iterator<Element> elems = getAllElements().iterator();
                        while (elems.hasNext()) {
                            Element element = elems.next();
                            Iterator<Specifing> specs = element.getAllSpecifications().iterator();
                            while (specs.hasNext()) {
                                Specifing s = specs.next();
                                if(s.hasDisplay()) {
                                    s.getDisplay().setKeyVisible(true);
                                }
                            }
                        }

                    } // if (serialVersion < 5.6)


                    //final serialVersion-Assignment
                    serialVersion = VERSION;

                    //Prüfen, ob schon ein Name die Schriftart "FontOfName" verwendet;
                    //sonst werden die Schriftarten aller TCs neu gesetzt
                    Iterator<Element> elems = getAllElements().iterator();
                    // serialVersion was set to VERSION just above, so the model is saved as
                    // current. The scan stops at the first element whose name display already uses
                    // FontOfName; if none does, every displayed specification is given a font by
                    // its key.
                    boolean gefunden = false;
                    while(elems.hasNext() && !gefunden) {

                        Element element = elems.next();
                        if(element.hasName()) {
                            Specifing spec = element.getName();
                            if(spec.getDisplay() != null) {
                                TextContainer tc = spec.getDisplay();
                                if(tc.getFontType().equals("FontOfName")) {
                                    gefunden = true;
                                }
                            }
                        }
                    }
                    if(!gefunden) {
                        elems = getAllElements().iterator();
                        // gefunden stays false in this loop, so every element is visited. The
                        // order of the tests matters: NAME gets FontOfName, COMMENT FontOfComment,
                        // any non-standard attribute FontOfAttribute, FREETEXT FontOfHeadline only
                        // when isStandardAttribute counts it as standard, and everything else
                        // FontOfSystem.
                        while(elems.hasNext() && !gefunden) {
                            Element element = elems.next();
                            Iterator<Specifing> specs = element.getAllSpecifications().iterator();
                            while(specs.hasNext()) {
                                Specifing spec = specs.next();
                                if(spec.getDisplay() != null) {
                                    TextContainer tc = spec.getDisplay();
                                    if(spec.getKey().equals("NAME")) {
                                        tc.setFontType("FontOfName");
                                    }
                                    else if(spec.getKey().equals("COMMENT")) {
                                        tc.setFontType("FontOfComment");
                                    }
                                    else if(!AttributeTypes.isStandardAttribute(spec.getKey())) {
                                            tc.setFontType("FontOfAttribute");
                                    }
                                    else if(spec.getKey().equals("FREETEXT")) {
                                        tc.setFontType("FontOfHeadline");
                                    }
                                    else {
                                        tc.setFontType("FontOfSystem");
                                    }
                                }
                            }
                        }
                    
                    }
                    
                    //Alle Rels checken und neu anordnen
                    updateRelations();
                }


                //falsche RelationsNamen
                if (serialVersion < 3.2) {
                    // This step is reached with serialVersion still below 3.2 only when the
                    // realModel branch did not run, because that branch sets serialVersion to
                    // VERSION.
                    if (!aggrelcorrected) {
                        Iterator<Element> elements = getAllElements().
                                iterator();
                        while (elements.hasNext()) {
                            Element element = elements.next();
                            if (element instanceof Relation) {
                                Relation rel = (Relation) element;
                                String type = rel.getType();
                                if (type.equals("AGREGATIONRELATION")) {
                                    rel.setType("AGGREGATIONRELATION");
                                }
                            }
                        }
                    }
                } //if (serialVersion < 3.2)
            }
        });
        // Recreates the transient view and listener lists right after reading, so they are not
        // null before any later access.
        recoverTransientFields();
    }

    /**
     * Logs the stored serialVersion and realModel flag at info level.
     */
    public void printInfo() {
        LOGGER.info("BasicModelInfo:");
        LOGGER.info("BasicModel.serialVersion:"+ this.serialVersion);
        LOGGER.info("BasicModel.realModel:"+ this.realModel);
    }

    /**
     * Calling this, rather than hasShrinkManager, creates a shrink manager when none exists and
     * registers it with the MessageController through setShrinkManager.
     */
    public ShrinkManager getShrinkManager() {
        if(shrinkManager == null) {
            setShrinkManager( new ShrinkManager((Model) this));
            LOGGER.debug("Neuer Shrinkmanager erzeugt.");
        }
        return shrinkManager;
    }

    /**
     * Der ShrinkManager ist empfangender und sendender Listener.
     * Empfangender Listener:
     * - MessageController
     * Sendender Listener:
     * - nur Listener, nicht Sender
     * @param shrinkManager the shrinkManager to set
     */
    public void setShrinkManager(ShrinkManager shrinkManager) {
        // Moves the MessageController registration from the old manager to the new one; without a
        // controller it only warns and swaps the field. hasShrinkManager is tested first, so
        // getShrinkManager returns the existing field here and never recurses into creating one.
        // Passing null unregisters the old manager and leaves none.
        MessageController messageController = getMessageController();
        if(messageController == null) {
            LOGGER.warn("Model hat keinen MessageController.");
        }
        if (hasShrinkManager() && messageController != null) {
            messageController.removeListener(getShrinkManager());
        }
        this.shrinkManager = shrinkManager;
        if (hasShrinkManager() && messageController != null) {
            messageController.addListener(getShrinkManager());
        }
    }


    /**
     * Subclasses supply the controller; setShrinkManager copes with a null result by only warning.
     */
    protected abstract MessageController getMessageController();


    public boolean hasShrinkManager() {
        return shrinkManager != null;
    }

    public void deactivateShrinkmanager() {
        if (hasShrinkManager()) {
            // Hier muss mit getCanvasConnector() statt getAllElements() gearbeitet werden,
            // da die Elemente sonst mehrfach betrachtet werden. Die Childs muessen fast
            // gemacht werden, da fast mit fast gehidet worden ist.
            this.unhideFastAllSubelements(this.getCanvasConnector());
            // The manager must still exist here: every element is fast-unhidden, all sectors are
            // expanded, relations are updated after the resize of all elements, and only then is
            // the manager dropped.
            this.getShrinkManager().expandAllAndShrink();
            this.updateAfterResize(this.getAllElements());
            this.setShrinkManager(null);
        }
    }

    /**
     * False when no shrink manager exists; none is created to answer.
     */
    public boolean shrinkManagerIsActive() {
        boolean result = false;
        if (hasShrinkManager()) {
            result = getShrinkManager().isShrinkerActive();
        }
        return result;
    }

/***************************************************************************/

    private List<Divider> dividerList;

    /**
     * Liefert die Divider-Liste zurück und legt sie bei Bedarf an.
     * Rückgabewert ist eine direkte Referenz zur internen Liste.
     * @return
     */
    public List<Divider> getDividerList() {

        if (dividerList == null) {
            dividerList = new ArrayList<Divider>();
        }
        return dividerList;
    }

    /**
     * A divider counts as soon as any part of it is selected, not only when fully selected.
     */
    public List<Divider> getSelectedDividers() {
        List<Divider> selDivs = new ArrayList<Divider>();

        for (Divider div : getDividerList()) {
            if (div.isAnySelected()) {
                selDivs.add(div);
            }
        }
        return selDivs;
    }

    /**
     * Collects every segment that is not vertical, from all dividers in list order;
     * getVerticalDividerSegments below collects the complement.
     */
    public List<DividerSegment> getHorizontalDividerSegments() {
        List<DividerSegment> hordiv = new ArrayList<DividerSegment>();
        for (Divider div : getDividerList()) {
            for (DividerSegment divSeg : div.getDividerSegments()) {
                if (!divSeg.isVertical()) {
                    hordiv.add(divSeg);
                }
            }
        }
        return hordiv;
    }

    public List<DividerSegment> getVerticalDividerSegments() {
        List<DividerSegment> vertdiv = new ArrayList<DividerSegment>();
        for (Divider div : getDividerList()) {
            for (DividerSegment divSeg : div.getDividerSegments()) {
                if (divSeg.isVertical()) {
                    vertdiv.add(divSeg);
                }
            }
        }
        return vertdiv;
    }

    /**
     * No duplicate check: adding the same divider twice lists it twice, and removeDivider then
     * drops only its first occurrence.
     */
    public void addDivider(Divider div) {
        // Ein Lesethread, auch bei Selektion, erhöht die Gefahr,
        // Exceptions beim iterieren an dieser Liste zu erhalten.
        getDividerList().add(div);
    }

    public void removeDivider(Divider div) {
        // Ein Lesethread, auch bei Selektion, erhöht die Gefahr,
        // Exceptions beim iterieren an dieser Liste zu erhalten.
        getDividerList().remove(div);
    }

    /**
     * True as soon as any divider's geometry is hit at the document point p.
     */
    public boolean isDividerHit(Point2D.Double p) {
        for (Divider div : getDividerList()) {
            if (div.getGeometric().isHit(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first hit divider in list order, or null when none is hit.
     */
    public Divider getHitDivider(Point2D.Double point) {
        for (Divider div : getDividerList()) {
            if (div.getGeometric().isHit(point)) {
                return div;
            }
        }
        return null;
    }


    public boolean isAnyDividerSelected() {
        for (Divider div : getDividerList()) {
            if (div.isAnySelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every divider with any selected part has its connections replaced by the current element
     * selection; with an empty selection it is left with no connected elements.
     */
    public void connectSelectedDividerAndElement() {
        for (Divider div : getDividerList()) {
            if (div.isAnySelected()) {
                div.clearConnectedElements();
                for (Element el : this.getAllSelectedElements()) {
                    div.addConnectedElement(el);
                }
            }
        }
    }

    /**
     * Replaces the list with an empty one, discarding every divider.
     */
    public void initDividerList() {
        dividerList = new ArrayList<Divider>();
    }
 /****************************************************************************/
    public void setSaveSafe(boolean saveSafe) {
        // The views are repainted only when the flag actually changes.
        if(this.saveSafe != saveSafe) {
            this.saveSafe = saveSafe;
            this.repaint();
        }
    }

    public boolean isSaveSafe() {
        return saveSafe;
    }

    public void showNextSnapshot() {
        // The manager picks the next snapshot and returns its name, which the event then carries
        // with code 4, the same as for a restore.
        String name = getSnapshotManager().showNextSnapshot();
        fireModelChanged(new SnapshotEvent((Model) this, 4, name));
    }

    public void showPreviousSnapshot() {
        String name = getSnapshotManager().showPreviousSnapshot();
        fireModelChanged(new SnapshotEvent((Model) this, 4, name));
    }
}
