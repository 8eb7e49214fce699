package seeme.model.structure;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Eine Schnittstelle, die fuer eine beliebige Darstellung der Selektion im Modell verwendet werden kann.
 * Kapselt den Zugriff auf/das Verhalten des Model fuer selektionsbezogene Befehle 
 * im Auslesezustand.
 * 
 */

    public interface SelectionForModel
    {   
		/* === A. Organisation der Selektionsmenge im Model === */
        
        /** Setzt ein einzelnes Element als hervorgehoben. 
         *  Erzeugt eine Liste, die nur dieses Element enthält.
         */
        public abstract void setSelectedElement(Element el);
        
        /** Fuege ein Element in die Selektionsliste hinzu. 
         */
        public abstract void addElement(Element el);
        
        /** Fuege eine Liste von Elementen, die mit einem Behaelter markiert werden sollen, in die Selektionsliste hinzu
         */
        public abstract void selectElements(Rectangle2D rect);
        
        /** Ersetze die Selektionsliste durch eine Liste von Elementen
         */
        public abstract void setSelectedElements(List<Element> vec);

        /** Fuege eine Liste von Elementen in die Selektionsliste hinzu. 
         */
        public abstract void addElements(List<Element> vec);
        
        /** Deselektiere alle gehighlighten Elemente
         */
        public abstract void deselectElements();
        
        /** Deselektiere ein gehigheltes Elemente, das sich unter einer Koordinate befindet.
         */
        public abstract void deselectElements(double x, double y);
        
        /** Deselektiere ein gehigheltes Elemente
         */
        public abstract void deselectElement(Element el);
        
        /** Deselektiere eine Liste von gehighlighteten Elemente
         */
        public abstract void deselectElements(List<Element> vec);
        
        /** Gebe alle Elemente zurueck, die selektiert wurden
         */
        public abstract List<Element> getAllSelectedElements();
                
        /** Ueberpruefe ob sich ein Element in der Selektionsliste befindet.
         */
        public abstract boolean isInSelection(Element el);
        
        /** Ueberpruefe, ob alle Elemente deselektiert werden sind
         */
        public abstract boolean isSelectionEmpty();        
        
        /**
         * Gebe das erste Element zurueck, das sich auf der Selektionsliste befindet
         */
        public abstract Element getFirstElement();
        

        /** Selektiere alle sichtbaren Elemente des Modells
         */
        public abstract void selectAll();
        
        
/* === B. Bestimme die Elemente unter einem Punkt  === */
        
        /** Liefere das oberste dediziert auf den uebergeben Typ ElementSet Element, 
		 *  welches einen gegebenen Punkt am Bildschirm schneidet. */
		public abstract Element getElementOnTarget(double x, double y, ElementSet elementSet);
			
		/** Liefere das oberste Element, welches einen gegebenen Punkt am Bildschirm schneidet. 
          */
        public abstract Element getElementOnTarget(double x, double y);
		
		/** Liefere alle dediziert auf den uebergegebenen Typ ElementSet Elemente,die einen gegebenen Punkt am Bildschirm schneiden. */
		public abstract List<Element> getAllElementOnTarget(double x, double y, ElementSet elementSet);
          
        
        /** Liefert alle Elemente zurueck, die sich an einer Koordinate befinden.
         */
        public abstract List<Element> getAllElementOnTarget(double x, double y);
        
    	/** Liefert den Index des Resize-Buttons des Elements, das auf dem Schirm
    	 * die Koordinaten (x,y) beruehrt.
    	 */
    	public abstract int getElbowIndexTouched(double x, double y);
        
         
        /** Gibt den Index des Resizeknobs zurueck, den eine Koordinate bei einem der
         * ausgewaehlten Elemente getroffen hat
         */
        public abstract int getResizeKnobHitIndex(double x, double y);        

  /* === C. Selection Operations === */

 	 /**
    * Berechne die logische Und-Verknuepfung zweier Selektionen.
    * @param sel1
    * @param sel2
    * @return Und-Selektion von sel1 und sel2
    */
   public abstract List<Element> createANDSelection(List<Element> sel1, List<Element> sel2);

   /**
    * Berechne die logische Or-Verknuepfung zweier Selektionen.
    */
   public abstract List<Element> createORSelection(List<Element> sel1, List<Element> sel2);

   /**
    * Subtrahiere eine Selektion von einer anderen.
    * @param sel1
    * @param sel2
    * @return Selektion von sel1 OHNE sel2
    */
   public abstract List<Element> createWITHOUTSelection(List<Element> sel1, List<Element> sel2);

   /**
    * Bestimme die Menge aller Elemente eines bestimmten Namens.
    */
   public abstract List<Element> createSelectionOfElementsWithName(String name);

    /**
    * Bestimme die Menge aller Elemente eines bestimmten Typs.
    */
   public abstract List<Element> createSelectionOfElementsWithElementType(String type);

   /**
    * Bestimme die Menge aller Elemente
    * @return Menge aller Elemente des Baums
    */
   public abstract List<Element> createSelectionOfAllElements();

   /**
    * Bestimme die Menge aller Elemente eines bestimmten Namens und bestimmten Attributen
    */
   public abstract List<Element> createSelectionOfElementsWithAttribute(String attrib, String attributeValue);
}
