package seeme.model.structure;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.controller.MessageController;
import seeme.controller.message.IMessage;
import seeme.controller.message.PasteElementsMessage;
import seeme.controller.messagerecording.MessageRecorder;
import seeme.controller.messagerecording.RecordedMessages;
import seeme.io.serialization.IPatch;
import seeme.io.serialization.PatchCollector;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.positionable.PositionableComponentOfCardinality;
import seeme.model.structure.positionable.PositionableComponentOfTextContainer;
import seeme.model.structure.shrinkable.Sector;
import seeme.model.structure.shrinkable.SectorList;
import seeme.model.structure.shrinkable.ShrinkManager;
import seeme.model.structure.snapshotable.Snapshot;

/**
 * A Model represents a complete save-able model tree formed by elements (e.g. nested boxes).
 * 
 * STICKY: This is a class that can be loaded with multiple versions.
 * The reason for this is that we changed the recovery concept for downward 
 * compatibility during the development. Firstly, we let it all come back.
 * In this case it must be ensured in any case that a list of all
 * the children of the model is saved and restored. Otherwise, it might 
 * come, to an unconnected elements.
 *
 */
public class Model extends BasicModel {
    /** Version of serialization */
    private static final long serialVersionUID = -6010298829717067123L;
    
    /** Logger for this class */
    private static final Logger LOGGER = Logger.getLogger(Model.class);

    /** 
     * Version of the Class. Important for the interpretation of persisted data
     */
    private static final double VERSION = 1.3;
            
    /** 
     * Version of the loaded Class. Important for the interpretation of persisted data
     */
    private double serialVersion = 1.3;

    /** Write is enabled. Is obsolete for the time being. */
    @Deprecated
    private boolean writeEnabled; 

    /** Reading is enabled. Is obsolete for the time being. */
    @Deprecated
    private boolean readEnabled; 

    /** There are the so-called protocol files. These store the sequence of events i.e. the sequence of modeling operations. */	
    private boolean ableToRecordProgress;	 

    /** Currently known as filename. */
    private String name; 

    /** An optional comment, e.g. for a published metamodel */
    private String modelComment; 

    /** This is hidden until further notice. It made a syntax check according to metamodel. */
    @Deprecated
    private boolean syntaxOk; 

    /** A modelling language is an export entry plattform dependent. Vector of Strings. */
    @Deprecated
    private Vector<String> exportEntries; 

    /** User-specific variants. Optional for local varians. Vector of User.*/
    @Deprecated
    private Vector<Object> m_User; 

    /** Snapshots. Fixed stop of model states. Vector of Snapshot. */
    @Deprecated
    private Vector<Object> snapShotList; 

    /** There is no such thing as UserManager, therefore Object here as well. */
    @Deprecated
    private Object userManager; 

    /** 
     * The message controller. 
     * Actively reacts to the user's interaction with the model graph.
     * This is of course always exactly one per model.
     */
    private transient MessageController messageController;
    
    /** The made up message record. */
    private RecordedMessages tape;
    
    /** 
     * The message recorder, that has received the current message record of this model in any case. 
     */
    private transient MessageRecorder mrec;

    /** Setter for MessageController */
    public void setMessageController(MessageController aMessageController) {
        this.messageController = aMessageController;
    }

    /** {@inheritDoc} */
    @Override
    public MessageController getMessageController() {
        return this.messageController;
    }
    
    /** Registered given message tape. */
    public void setTape(RecordedMessages t) {
        // The tape is serialized with the model. readObject hands it to the new MessageRecorder
        // and, for pre-1.3 files, cleans its paste messages.
        tape = t;
    }
    
    /** Get registered message tape. */
    public RecordedMessages getTape() {
        return tape;
    }
    
    /**
     * Creates an empty model with a given name.
     */
    public Model(String name) {
        this.name = name;
        setMessageController(new MessageController(this));// the model link is important for serialization, since the model controller (because transient) by default would not have a model associated with it
        // Only this constructor attaches a recorder and sets ableToRecordProgress. Models created
        // here record their operations and keep doing so after a reload.
        getMessageController().addListener(new MessageRecorder(this));
        // This instance creation is used as an initialization service
        // to give the Shrinkmanager access to the MC for identifying
        // Requests for new trigger generation (AddMessage and so on)
        this.getShrinkManager();
        // This flag is saved with the model. readObject uses it to decide whether to attach a
        // MessageRecorder again.
        ableToRecordProgress = true;
    }
    
    /**
     * Creates an empty model for execution of replay processes.
     */
    public Model() {
        setMessageController(new MessageController(this));// the model link is important for serialization, since the model controller (because transient) by default would not have a model associated with it
        // No recorder is attached and ableToRecordProgress keeps its default false, so a replay
        // model records nothing itself.
        name = "Replay-Model";
    }

    /**
     * Creates an empty replay model.
     * @return Model
     * @param rec MessageRecorder
     */
    public static Model createReplayModel(MessageRecorder rec) {
        Model m = new Model();
        m.setMessageRecorder(rec);
        // With realModel false, the load-time patches in readObject leave this model's elements
        // alone.
        m.realModel = false;
        return m;
    }
    
    /**
     * Creates a copy model to build up equal or similar model graphs with different instances.
     * In order to avoid the effects, the MC and MR is not set here.
     * @return Model
     */
    public static Model createCopyModel() {
        Model m = new Model();
        m.realModel = false;
        // getMessageController returns null on a copy model, and callers must handle that.
        m.setMessageController(null);
        return m;
    }

    /**
     * Returs the model comment.
     * @return String 
     */
    public String getModelComment(){
        return modelComment;
    }

    /**
     * Returns the name of a model. Usually be the Filename if there is no variant or the
     * User name if a variant was loaded.
     * @return String
     */
    public String getName(){
        return name;
    }

    /**
     * Returns the native name of a model. 
     * <code>getNativeName</code> is the equivalent to the
     * <code>getName</code> method. The difference: the latter one
     * returns the full file name. <code>getNativeName</code> in
     * turn, strips the file extension. 
     * @return The name of the module excluding file extensions
     */
	public String getNativeName() {
		// Only the first token is kept. "diagram.sm" gives "diagram", but "diagram.v2.sm" also
		// gives "diagram", so names with several dots lose more than the extension. A null name
		// fails in the StringTokenizer constructor.
		StringTokenizer st = new StringTokenizer(getName(), ".");
		
		// This is false only when the name has no characters other than dots. In that case the
		// full name is returned unchanged.
		if (st.hasMoreTokens())
			return st.nextToken();
		else
			return getName();
	}
    /**
     * Sets or changes a modell name.
     * @param name String
     */
    public void setName(String name){
        this.name= name;
    }

    /**
     * Sets an optional comment for a modell name.
     * @param modelComment String
     */
    public void setModelComment(String modelComment){
        this.modelComment=modelComment;
    }

    /**
     * Deserialization of the model.
     * 
     * STICKY: Here is a question of readability of older file formats.
     */
    private void readObject(ObjectInputStream ois)
                    throws IOException, ClassNotFoundException {
        // Restores all non-transient fields, serialVersion included. No constructor runs during
        // deserialization, so a file written before serialVersion existed leaves it at 0.0 and
        // takes every version branch below. The transient messageController and mrec come back
        // null and are rebuilt later.
        ois.defaultReadObject();
        // The obsolete user manager is dropped from every loaded file.
        userManager = null;
        
        if (serialVersion < 1.1) {
            // Files before 1.1 hold no usable realModel value, so they are treated as real models
            // and receive the patches.
            realModel = true;
        }

        /** At this point, all elements that contain references (IDs of other elements) 
         *  are postprocessed, When all elements were successfully read are. */
        PatchCollector.add(new IPatch(

        ) {

            // This runs later, when PatchCollector applies its patches, not inside readObject.
            // realModel and serialVersion are read at patch time, after the stream has set them
            // and after pre-1.1 files were marked as real models.
            public void patch() throws IOException, ClassNotFoundException {
            	// the following is only necessary if we are supposed to be a real model
            	// in other cases (esp. while Patching the temporary TrashCanModel or CopyModels),
            	// we must not apply the following code. Otherwise, we get problems with cardinality labels
            	// when the elements to be postprocessed come from a CopyModel
            	if (realModel) {
	                // A single pass over all elements. The same element list serves both the text
	                // container and the modifier corrections.
	                List<Element> vecAllElements = getAllElements();
	
	                Iterator<Element> allElements = vecAllElements.iterator();
	               
	                while (allElements.hasNext()) {
	                	Element el = allElements.next();
	                    if (ElementTypes.isTextContainer(el)) {
	                        TextContainer tc = (TextContainer) el;
	                        // The Label may now also be within a relation, here the element type must be changed to CARDINALITYCONTAINEROFRELATION
	                        // (Reloading typically sets only a CardinalityContainer
	
	                        if (tc.getParent() instanceof BasicElement) {
	                            LOGGER.debug("TC:" + tc);
	                            LOGGER.debug("TC.spec:" + tc.getSpecification());
	
	                            if (tc.getSpecification() != null) {
	                                LOGGER.debug("TC.spec.type:"
	                                        + tc.getSpecification().getType());
	
	                                if (tc.getSpecification().getType().equals(
	                                        "CARDINALITY")) {
	                                    // we act for all container, to let the persistent in every case
	                                    tc.setType("CARDINALITYCONTAINEROFELEMENT");
	                                    // we set with all container the corresponding PositionableComponent in every case
	                                    if (tc.getPositionableComponent() instanceof PositionableComponentOfTextContainer) {
	                                        tc
	                                                .setPositionable(new PositionableComponentOfCardinality(
	                                                        tc));
	                                        // in addition we set the alignment of all these containers
	                                        tc.setAlignment(3);
	                                    }
	                                }
	                            } else {
	                                // we must delete CardinalityContainer that
	                                // have no specification and no CardinalityType
	                                tc.delete();
	                            }
	                        } else if (tc.getParent() instanceof RelationPoint
	                                		&& tc.getSpecification() != null
	                                		&& tc.getSpecification().getType().equals("CARDINALITY")) {
	                                // Under a RelationPoint only CARDINALITY containers are
	                                // retyped. Unlike the element case, no alignment is set, and
	                                // containers without a specification are kept.
	                                tc.setType("CARDINALITYCONTAINEROFRELATION");
	                                // we set with all container the corresponding PositionableComponent in every case
	                                if (tc.getPositionableComponent() instanceof PositionableComponentOfTextContainer) {
	                                    tc.setPositionable(new PositionableComponentOfCardinality(tc));
	                                }
	                        }
	                    }
	
	                    // Zus\u00e4tzlich m\u00fcssen f\u00fcr Modifier, die bereits ein Condition- oder Uncertainty-Element 
	                    // enthalten die Koordinaten des jeweiligen Elements auf das absolute Koordinatensystem
	                    // geb\u00fcrstet werden, da die Koordinaten in den Fr\u00fchen Versionen nicht auf die Position,
	                    // sondern den Mittelpunkt des Modifiers bezogen wurden
	                    if (ElementTypes.isRelationModifier(el) || ElementTypes.isElementModifier(el)) {
	                        Modifier mod = (Modifier)el;
	                        // The shift depends only on this check, so it is applied whenever a
	                        // modifier still reports a serial version below 2.0 at load time.
	                        if (mod.getSerialVersion() < 2.0) {
	                            //Positionscorrektur f\u00fcr den Bedingungstext
	                            if (mod.hasCondition() ) {
	                                TextContainer cond = mod.getCondition().getDisplay();
	                                // Early modifiers stored text positions relative to their
	                                // centre, so half the width and height are added. Example:
	                                // width 40, height 20, condition at (10, 5) becomes (30, 15).
	                                cond.setX(cond.getX()+ mod.getWidth()/2.0);
	                                cond.setY(cond.getY()+ mod.getHeight()/2.0);
	                            }
	                            //Positionscorrektur f\u00fcr die Unsicherheit
	                            if (mod.hasUncertainty() ) {
	                                TextContainer unce = mod.getUncertainty().getDisplay();
	                                unce.setX(unce.getX()+ mod.getWidth()/2.0);
	                                unce.setY(unce.getY()+ mod.getHeight()/2.0);
	                                // This uses the already shifted x, so it must follow the two
	                                // setters above. Example: modifier at x 100 and uncertainty
	                                // after the shift at x 130 give 130 - 100 - 4 = 26.
	                                VerticalSegment.createVerticalSegmentLine(mod, unce.getX() - mod.getX() - 4.0);
	                            } 
	                            // set serial version
	                            mod.actualiseSerialVersion();
	                        }
	                    }
	                } // End of all elements 
	
	                //getDividerList is evoked, in order to let an empty DividerList generate, for the case that there is no existent one.
	                // So it cannot be the case that the time must be forgotten.divider need later in this method to the Patching of snapshots
	                // which all elements require a divider list
	                getDividerList();
            	} // end of realModel
	
	
                //Here the indicator for the ability to recording is initialized. The reason for this is, that design files
                //latest onward to 1.1 did not contain the evidence about the mode.
                if (serialVersion < 1.1) {
                    // Files before 1.1 never stored the recording mode, so they are treated as not
                    // recording. This must come before the 1.3 tape check and before the recorder
                    // is attached below, because both test this flag.
                    ableToRecordProgress = false;
                }
                
                // in serialVersion 1.2 we introduced relative coordinates measured on the parent coordinates for all
                // AnchorPoints. For this we make a correction for all AnchorPoint that we find and that have been
                // relativeXpos and relativeYpos not set yet where we then set on the parent coordinates (otherwise
                // we can not render everything well!) AnchorPoint can occur in every Relation and in the
                // SectorIndicator, also here we open a patch, that concerns all possible AnchorPoints
                if (serialVersion < 1.2 && realModel) {
	                // Pre-1.2 files stored no relative anchor coordinates, so they are computed
	                // here from the parent's coordinates. Copy and replay models skip this because
	                // realModel is false.
	                List<Element> vecAllElements = getAllElements();
	                Iterator<Element> allElements = vecAllElements.iterator();
	               
	                while (allElements.hasNext()) {
	                	Element el = allElements.next();
	                    // set the real relative coordinates
	                    if (ElementTypes.isAnchorPoint(el)) {
	                    		((AnchorPoint) el).calcRealRelativeXOnParentCoordinate();
	                    		((AnchorPoint) el).calcRealRelativeYOnParentCoordinate();
	                     }
	                }
                } // end of realModel
                
                // in serialVersion 1.3 we introduced that you should not want a PreviewContainer and a
                // TrashCanPreview in a single PasteElementsMessage. This patch must therefore delete the TrashCanPreview 
            	// from all PasteElementsMessageMessage in the tape, if any is left there cuz it might cause
            	// disturbed operation while replaying
                if (serialVersion < 1.3 && realModel) {
                	// Tapes are kept only for recording models, so non-recording pre-1.3 models
                	// skip this step.
                	if (ableToRecordProgress) {
                		RecordedMessages tp = getTape();
                		// A null or empty tape is left untouched. Otherwise messages are read from
                		// index 0 through getLastIndex inclusive.
                		if (tp != null && tp.getSize() > 0) {
                			//only if there is really a non-empty tape,
                			// we will patch
                			
                			for (int i=0;i<=tp.getLastIndex();i++) {
                				// scan all messages in order

                				IMessage m = tp.getMessage(i);
                				if (m instanceof PasteElementsMessage) 
                					((PasteElementsMessage)m).cleanPreviewContainerProblem();
                			}
                		}
                	}
                }
                
                // after reading a file we are since e serialVersion 1.3
                serialVersion = VERSION;
                
                // Under certain circumstances, I want to be able to do everything automatically after loading the model.
                // For this purpose there is the possibility to warn the Elements below me that they can change their
                // embeddings alone or to not
                setEmbeddingsChangeable(true);
                // In addition, elements can be spring automatically from their parents. That also gets allowed here
                setAutomaticalRearrangements(true);
                
                // We need to reset the message controller, 
                // because this is not serialized (transient)
                setMessageController(new MessageController(Model.this));// the model link is important for serialization, since the model controller (because transient) by default would not have a model associated with it
                // Only recording models get a recorder. It continues the tape restored from the
                // file rather than starting a new one.
                if (ableToRecordProgress) {
                    getMessageController().addListener(new MessageRecorder(Model.this, getTape()));
                }
                // The shrink manager is registered only if one exists. Unlike the named
                // constructor, nothing in this patch creates one.
                if (hasShrinkManager()) {
                    getMessageController().addListener(Model.this.getShrinkManager());
                }

                ///////////////////
                /// PATCHES FOR SNAPSHOTS
                /////
                // Done at the end of the patch, since then all references can be resolved:
                // removes erroneous hidestep entries from the snapshots.
                List<String> allSnapshotsSorted = getAllSnapshotsSorted();
                Iterator<String> sn_keys;
                if (allSnapshotsSorted != null) {
                    sn_keys = allSnapshotsSorted.iterator();
                }
            	else {
            		sn_keys = (new ArrayList<String>()).iterator();
            	}
                while (sn_keys.hasNext()) {
                	String sn_key = sn_keys.next();
                	// Every element is checked for every snapshot key, so the work grows as keys
                	// times elements.
                	Iterator<Element> all_elements = getAllElements().iterator();
                	while (all_elements.hasNext()) {
                		Element tel = all_elements.next();
                		Snapshot ss = tel.getSnapshot(sn_key);
                		if (ss != null) {
                			// we have a snapshot to this key
                			if (ss.getHidestepList() != null) {
        						// if there is no hidestep list, there is also no ModifiedHidestep
                				List<Hidestep> hss = new ArrayList<Hidestep>(ss.getHidestepList().getHidesteps());
                    			Iterator<Hidestep> hidestepIterator = hss.iterator();
                    			while ( hidestepIterator.hasNext() ) {
                   					Hidestep hs = hidestepIterator.next();
                   					Iterator<Element> elementsOfHidestep = hs.getCompositionsOfPresentations().iterator();
                   					while ( elementsOfHidestep.hasNext() ) {
                   						Element el = elementsOfHidestep.next();
                   						// An element without a parent is only logged. Removal
                   						// happens only when its parent is a Relation that itself
                   						// has no parent.
                   						if (el.getParent() == null) {
                   							LOGGER.warn("Element in SS-HS, ohne Parent:" + el);
                   						} else {
                   							if ((el.getParent() instanceof Relation)&& (el.getParent().getParent() == null)) {
                   								LOGGER.warn("Element in SS-HS, Relation hat keinen Parent:"+ el.getParent());
                   								LOGGER.warn("L\u00f6sche Element:" + el);
                   								// the hidestep entry belongs to a relation that is no longer
                   								// attached to the model, so the element is deleted
                   								el.delete();
                   							}
                   						}
                   					}
                    			}
                			}
                			// The above-mentioned treatment also needs to be applied to the hidesteps derived from the online model
                			if (ss.getHidestep() != null) {
                				Hidestep omhs = ss.getHidestep();
                				// Copied for the same reason: deleting an element may alter the
                				// compositions being iterated.
                				Iterator<Element> elementsOfHidestep = (new ArrayList<Element>(omhs.getCompositionsOfPresentations())).iterator();
               					while ( elementsOfHidestep.hasNext() ) {
               						Element el = elementsOfHidestep.next();
               						if (el.getParent() == null) {
               							LOGGER.warn("Element in SS-HS, ohne Parent:" + el);
               						} else {
               							if ((el.getParent() instanceof Relation)
               									&& (el.getParent().getParent() == null)) {
               								LOGGER.warn("Element in SS-HS, " +
               										"Relation hat keinen Parent:"
               										+ el.getParent());
               								LOGGER.warn("L\u00f6sche Element:" + el);
               								el.delete();
               							}
               						}
               					}
                			}
                		}
                	}
                }
            }
        });

    }

    /** Setter for MessageRecorder */
    public void setMessageRecorder(MessageRecorder rec) {
        // mrec is transient, so a loaded model has no recorder here until one is set again.
        mrec = rec;
    }

    /** Getter for MessageRecorder */
    public MessageRecorder getMessageRecorder() {
        return mrec;
    }

    /** {@inheritDoc} */
    @Override
    public void printInfo() {
        System.out.println("Model:" + this);
        System.out.println("Model.serialVersion:" + serialVersion);
        System.out.println("Model.realModel:" + this.realModel);
        System.out.println("__________________________________");
        super.printInfo(); // this method comes from BasicModel, so we
                            // don't have to print the BasicModel-information
                            // manually
        System.out.println("__________________________________");
        
        // this Boolean causes the displaytion of all Elements of the model and outputs this Element's printInfo function
        boolean showElements = false;
        // this Boolean causes the showing of the ID-Managers, therefore the following will be displayed: <ID, assigned Element>
        boolean showIDManager = false;
        // this Boolean reports elements without parent in the hidesteps and deletes
        // snapshot hidestep elements whose relation has no parent
        boolean cleanup = false;
        // this Boolean causes a particular test, which sorts the basic elements by their start position and prints them
        boolean testsort = false;
        // this Boolean causes a particular test, in order to get the initial information about the Shrinker
        boolean printInitInfo = false;
        
        // All five flags are local constants set to false. The blocks below run only after they
        // are changed in this method.
        if (showElements) {
        	// here we display all the elements to the output
	        List<Element> vecAllElements = getAllElements();
	        
	        Iterator<Element> elems = vecAllElements.iterator();     
	        while (elems.hasNext()) {
	        	Element elem = elems.next();
	        	elem.printInfo();
	        }
        }
        
        if (showIDManager) {
        	identifiableManager.printElements();
        }
        
        // Unlike the other blocks, this one changes the model: it deletes snapshot hidestep
        // elements whose relation has no parent.
        if (cleanup) {
            List<Element> elems_raus = new ArrayList<Element>();
            List<Element> elems_test = new ArrayList<Element>();
            Iterator<Element> elements = this.getAllElements().iterator();
            while (elements.hasNext()) {
                Element element = elements.next();
                if ((element.getParent() == null) && (!elems_raus.contains(element))) {
                    System.out.println("Element-ohne-Parent:" + element);
                    elems_test.add(element);
                }
                HidestepList hsl = element.getHidestepList();
                if (hsl == null) {
                    System.out.println("Element:" + element + " hat keine hsl");
                    System.out.println("HC?:" + element.getHideableComponent());
                } else {
                    Iterator<Hidestep> hsenu = hsl.getHidesteps().iterator();
                    while (hsenu.hasNext()) {
                        Hidestep hs = hsenu.next();

                                Iterator<Element> elementsOfHidestep = hs.getCompositionsOfPresentations().iterator();
                                while ( elementsOfHidestep.hasNext() ) {
                                    Element el = elementsOfHidestep.next();
                                    if ( el.getParent() == null ) {
                                        System.out.println("Element in HS, ohne Parent:" + el);
                                    }
                                }
                    }
                }

            }

            List<String> allSnapshotsSorted = getAllSnapshotsSorted();
            if (allSnapshotsSorted == null) {
                allSnapshotsSorted = new ArrayList<String>();
            }
            Iterator<String> sn_keys = allSnapshotsSorted.iterator();
            while (sn_keys.hasNext()) {
                String sn_key = sn_keys.next();
                System.out.println("Snapshot:" + sn_key);
                Iterator<Element> all_elements = this.getAllElements().iterator();
                while (all_elements.hasNext()) {
                    Element tel = all_elements.next();
                    Snapshot ss = tel.getSnapshot(sn_key);
                    if (ss != null) {
                        if (ss.getHidestepList() != null) {
                            List<Hidestep> hss = ss.getHidestepList().getHidesteps();
                            Iterator<Hidestep> hidestepIterator = hss.iterator();
                            while ( hidestepIterator.hasNext() ) {
                                Hidestep hs = hidestepIterator.next();
                                Iterator<Element> elementsOfHidestep = hs.getCompositionsOfPresentations().iterator();
                                while ( elementsOfHidestep.hasNext() ) {
                                    Element el = elementsOfHidestep.next();

                                    if ( el.getParent() == null ) {
                                        System.out.println("Element in SS-HS, ohne Parent:" + el);
                                    } else {
                                        if (el.getParent() instanceof Relation) {
                                            if (el.getParent().getParent() == null) {
                                                System.out.println("Element in SS-HS, Relation hat keinen Parent:" + el.getParent());
                                                System.out.println("Lösche Element:" + el);
                                                el.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        /// Nun das ganze auch noch für die aus dem Online-Modell gespeisten Hidesteps
                        if (ss.getHidestep() != null) {
                            Hidestep omhs = ss.getHidestep();
                            Iterator<Element> elementsOfHidestep = omhs.getCompositionsOfPresentations().iterator();
                            while ( elementsOfHidestep.hasNext() ) {
                                Element el = elementsOfHidestep.next();
                                if ( el.getParent() == null ) {
                                    System.out.println("Element in SS-HS, ohne Parent:" + el);
                                } else {
                                    if ((el.getParent() instanceof Relation)
                                            && (el.getParent().getParent() == null)) {
                                        System.out.println("Element in SS-HS, Relation hat keinen Parent:" + el.getParent());
                                            System.out.println("Lösche Element:" + el);
                                            el.delete();
                                    }
                                }
                            }

                        }

                    } else {
                        System.out.println("SS == null für:" + tel + " tel.id:" + tel.getID());
                    }
                }
            }

        }

        if (testsort) {
        	System.out.println("________________________TestSort");
        	
        	// Now that a sorting must be done ...
        	Iterator<Element> modelelems = getAllElements().iterator();
        	// adding the Elements of this model to a Vec for the ShrinkManager...
        	ArrayList<Element> modelbasicelemsvec = new ArrayList<Element>();
        	while (modelelems.hasNext()) {
        		Element elem = modelelems.next();
        		if (ElementTypes.isBasicElement(elem)) {
        			modelbasicelemsvec.add(elem);        			
        		}
        	}

        	// See, if it works
        	ArrayList<Element> sorted = 	ShrinkManager.sortElementsByStartPos(modelbasicelemsvec,true);
        	Iterator sortedIterator = sorted.iterator();
        	while (sortedIterator.hasNext()) {
        		Element el = ((Element)sortedIterator.next());
        		System.out.println(el.getName().getValue() + " Startpos-vertical:" + el.getX() + 
        				" EndPos-vertikal:" + (el.getX()+el.getWidth()));
        	}        	
        	System.out.println("________________________TestSort-Ende");
        }
        
        if (printInitInfo) {
        	System.out.println("________________________PrintInitInfo");
        	
        	System.out.println("_____________Veritkal");
        	// shrinkManager is read directly here, so it must exist when printInitInfo is switched
        	// on.
        	SectorList sl = shrinkManager.getVerticalSectorList();
        	Iterator sectorIterator = sl.sectors.iterator();
        	while (sectorIterator.hasNext()) {
        		Sector s = ((Sector)sectorIterator.next());
        		System.out.println(s + " Startpos:" + s.getStartPos() + " Endpos:" + s.getEndPos());
        		
        		List<Element> elv = s.getElementsVec();
        		Iterator elemIterator = elv.iterator();
        		while (elemIterator.hasNext()) {
        			Element el = ((Element)elemIterator.next());
            		System.out.println("Element:" + el + " Startpos-vertical:" + el.getX() + 
            				" EndPos-vertikal:" + (el.getX()+el.getWidth()));
        		}
        	}
        	System.out.println("_____________Veritkal-Ende");

        	System.out.println("_____________Horizontal");        	
        	sl = shrinkManager.getHorizontalSectorList();
        	Iterator hSectorIterator = sl.sectors.iterator();
        	while (hSectorIterator.hasNext()) {
        		Sector s = ((Sector)hSectorIterator.next());
        		System.out.println(s + " Startpos:" + s.getStartPos() + " Endpos:" + s.getEndPos());
        		
        		List<Element> elv = s.getElementsVec();
        		Iterator hElemIterator = elv.iterator();
        		while (hElemIterator.hasNext()) {
        			Element el = ((Element)hElemIterator.next());
            		System.out.println("Element:" + el + " Startpos-horizontal:" + el.getY() + 
            				" EndPos-horizontal:" + (el.getY()+el.getHeight()));
        		}
        	}
        	System.out.println("_____________Horizontal-Ende");

        	System.out.println("________________________PrintInitInfo-Ende");
        }
        
        System.out.println("PrintInfo-Ende");
    }

    /** Prints the vertical and horizontal sectors of an active shrinker with their elements. */
    public void printShrinkInfo() {
        boolean doit = true;
        if (doit) {
            // Prints nothing unless a shrink manager exists and its shrinker is active.
            if (shrinkManager != null && shrinkManager.isShrinkerActive()) {
                System.out.println("________________________PrintShrinkInfo");
                System.out.println("_____________Vertikal");
                // The vertical sector list is printed with x extents, and the horizontal one below
                // with y extents.
                SectorList sl = shrinkManager.getVerticalSectorList();
                Iterator sectorIterator = sl.sectors.iterator();
                while (sectorIterator.hasNext()) {
                    Sector s = ((Sector) sectorIterator.next());
                    System.out.println(s + " Startpos:" + s.getStartPos() + " Endpos:" + s.getEndPos());
                    List<Element> elv = s.getElementsVec();
                    Iterator elemIterator = elv.iterator();
                    while (elemIterator.hasNext()) {
                        Element el = ((Element) elemIterator.next());
                        System.out.println("Element:" + el + " Startpos-vertical:"
                                + el.getX() + " EndPos-vertikal:"
                                + (el.getX() + el.getWidth()));
                    }
                }
                System.out.println("_____________Vertikal-Ende");

                System.out.println("_____________Horizontal");
                sl = shrinkManager.getHorizontalSectorList();
                Iterator hSectorIterator = sl.sectors.iterator();
                while (hSectorIterator.hasNext()) {
                    Sector s = ((Sector) hSectorIterator.next());
                    System.out.println(s + " Startpos:" + s.getStartPos()
                            + " Endpos:" + s.getEndPos());

                    List<Element> elv = s.getElementsVec();
                    Iterator hElemIterator = elv.iterator();
                    while (hElemIterator.hasNext()) {
                        Element el = ((Element) hElemIterator.next());
                        System.out.println("Element:" + el
                                + " Startpos-horizontal:" + el.getY()
                                + " EndPos-horizontal:"
                                + (el.getY() + el.getHeight()));
                    }
                }
                System.out.println("_____________Horizontal-Ende");

                System.out.println("________________________PrintShrinkInfo-Ende");
            }
        }
    }
    
    /**
     * Lets all elements of the model know whether they are able to change their embeddings automatically or not.
     * The change does not set itself in the history.
     */
    public void setEmbeddingsChangeable(boolean changeable) {
    	// retrieving her own elements
    	List<Element> els = getAllElements();
    	// Every element gets the same flag. readObject sets it to true once loading is patched.
    	Iterator<Element> elit = els.iterator();
    	while(elit.hasNext()) {
    		// pass the flag on to every element
    		Element e = elit.next();
    		e.setEmbeddingsCanChangeAutomatically(changeable);
    	}
    }
    
    /**
     * Lets all elements of the model know whether rearrangements may occur automatically or not.
     * The change does not set itself in the history.
     */
    public void setAutomaticalRearrangements(boolean automaticrearrangements) {
    	// retrieving her own elements
    	List<Element> els = getAllElements();
    	// Every element gets the same flag. readObject enables it after loading, next to the
    	// embeddings flag.
    	Iterator<Element> elit = els.iterator();
    	while(elit.hasNext()) {
    		// pass the flag on to every element
    		Element e = elit.next();
    		e.setRearrangementsCanOccurAutomatically(automaticrearrangements);
    	}
    }
}
