package seeme.canvas.editor;

import java.awt.Point;

import seeme.canvas.Canvas;
import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * Der Kontext, auf dem eine Aktion eines Popup-Menüs arbeitet: das angeklickte Element, der auslösende Klick, die
 * Position, die Zeichenfläche und das Modell.
 */
public interface UIContext {

  /**
   * @return das Element, auf dem das Menü geöffnet wurde; <code>null</code>, wenn keines angeklickt wurde
   */
  Element getElement();

  /**
   * @return der Klick, der das Menü geöffnet hat
   */
  IDocMouseEvent getInvokingClick();

  /**
   * @return die Position des Klicks in View-Koordinaten
   */
  Point getPoint();

  /**
   * @return die Zeichenfläche, auf der geklickt wurde
   */
  Canvas getCanvas();

  /**
   * @return das Modell, auf dem das Menü arbeitet
   */
  Model getModel();

}
