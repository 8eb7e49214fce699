/*
 * Keeps a table of default look settings for the model's element kinds: fill and text colors,
 * sizes, minimal sizes, minimal drag sizes, fonts and pitch values. Most keys are built by joining
 * a prefix constant with an element name. The constructor fills the whole table. The typed getters
 * read it through the private get method and fall back to null or zero with a log entry. Set can
 * only replace keys that already exist. Deserialization adds entries that older saved tables lack,
 * and clone gives each copy its own table.
 */
package seeme.model.structure;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class Defaults implements Serializable, Cloneable {
    /**
     * The UID is fixed, so streams written under earlier field layouts still deserialize into this
     * class, and readObject then adds what they lack.
     */
    private static final long serialVersionUID = 2291695828471458468L;

    private final static Logger LOGGER = Logger.getLogger(Defaults.class);
    
    /**
     * Stamped into serialVersion at the end of readObject, so an instance that has been read and
     * written again counts as current.
     */
    public static final double VERSION = 1.1;

    /**
     * Serialized with the instance. If a stream has no value for it, Java leaves it at 0.0, and
     * readObject then treats the table as older than 1.1.
     */
    private double serialVersion= 1.1;
    
    /**
     * Holds every setting, keyed by string. The constructor and readObject fix which keys exist,
     * because set refuses unknown keys. The values are Color, Font, Double or Float objects.
     */
    private Hashtable<java.lang.String, java.lang.Object> table;

    Color dummyColor = Color.WHITE;

    /**
     * Per-kind key prefixes, meant to be followed by an element name. For example, WIDTH_OF +
     * "ENTITY" gives the key "WidthOfENTITY", which the constructor maps to 100.0.
     */
    public static final java.lang.String FIRST_BACKGROUND_COLOR_OF = "FirstBackgroundColorOf";
    public static final java.lang.String SECOND_BACKGROUND_COLOR_OF = "SecondBackgroundColorOf";
    public static final java.lang.String FOREGROUND_COLOR_OF = "ForegroundColorOf";
    public static final java.lang.String WIDTH_OF = "WidthOf";
    public static final java.lang.String HEIGHT_OF = "HeightOf";
    public static final java.lang.String MINIMAL_HEIGHT_OF = "MinimalHeightOf";
    public static final java.lang.String MINIMAL_WIDTH_OF = "MinimalWidthOf";
    public static final java.lang.String BACKGROUND_COLOR_OF = "BackgroundColorOf";

    /**
     * Font keys are used as they stand, with no element name appended.
     */
    public static final java.lang.String FONT_OF_SYSTEM = "FontOfSystem";
    public static final java.lang.String FONT_OF_NAME = "FontOfName";
    public static final java.lang.String FONT_OF_COMMENT = "FontOfComment";
    public static final java.lang.String FONT_OF_HEADLINE = "FontOfHeadline";
    public static final java.lang.String FONT_OF_ATTRIBUTE = "FontOfAttribute";
    public static final java.lang.String FONT_OF_CARDINALITY = "FontOfCardinality";
    public static final java.lang.String FONT_OF_LINK = "FontOfLink";
    public static final java.lang.String FONT_OF_VAGNESS = "FontOfVagness";

    public static final java.lang.String FG_COLOR_OF_LINK = "FGColorOfLink";
    public static final java.lang.String FG_COLOR_OF_SYSTEM_FONT = "FGColorOfSystem";
    public static final java.lang.String FG_COLOR_OF_NAME_FONT = "FGColorOfName";
    public static final java.lang.String FG_COLOR_OF_COMMENT_FONT = "FGColorOfComment";
    public static final java.lang.String FG_COLOR_OF_HEADLINE_FONT = "FGColorOfHeadline";
    public static final java.lang.String FG_COLOR_OF_ATTRIBUTE_FONT = "FGColorOfAttribute";
    public static final java.lang.String FG_COLOR_OF_CARDINALITY_FONT = "FGColorOfCardinality";

    public static final java.lang.String BG_COLOR_OF_LINK = "BGColorOfLink";
    public static final java.lang.String BG_COLOR_OF_SYSTEM_FONT = "BGColorOfSystem";
    public static final java.lang.String BG_COLOR_OF_NAME_FONT = "BGColorOfName";
    public static final java.lang.String BG_COLOR_OF_COMMENT_FONT = "BGColorOfComment";
    public static final java.lang.String BG_COLOR_OF_PREVIEW_FONT = "BGColorOfPreview";
    public static final java.lang.String BG_COLOR_OF_HEADLINE_FONT = "BGColorOfHeadline";
    public static final java.lang.String BG_COLOR_OF_ATTRIBUTE_FONT = "BGColorOfAttribute";
    public static final java.lang.String BG_COLOR_OF_CARDINALITY_FONT = "BGColorOfCardinality";

    /**
     * Pitch values are stored as Float, and getFloat or getDouble can read them.
     */
    public static final java.lang.String PITCH_OF_NAME = "PitchOfName";
    public static final java.lang.String PITCH_OF_ATTRIBUTE = "PitchOfAttribute";
    public static final java.lang.String PITCH_OF_COMMENT = "PitchOfComment";
    public static final java.lang.String PITCH_OF_HEADLINE = "PitchOfHeadline";
    public static final java.lang.String PITCH_OF_LINK = "PitchOfLink";
    public static final java.lang.String PITCH_OF_SYSTEM = "PitchOfSystem";


    /**
     * Only the larger, freely placed kinds get these two keys, for example ACTIVITY, ENTITY, ROLE
     * and the modifiers. For any other kind, getDouble logs an error and returns 0.
     */
    public static final java.lang.String MIN_DRAGGING_WIDTH_OF = "MinDragWidth";
    public static final java.lang.String MIN_DRAGGING_HEIGHT_OF = "MinDragHeight";

   
    
    /**
     * Shared size used by the three mouse-hole kinds. Each value is copied into a new Double at
     * construction, so changing a field later does not change the table.
     */
    private double mhWidth = 25;
    private double mhHeight = 15;
    private double mhMinWidth = 25;
    private double mhMinHeight = 15;

    /**
     * Point size for the FONT_OF_VAGNESS font. It is read only when that font is built, so
     * changing it afterwards has no effect on the stored Font. readObject resets it to 10.
     */
    public int vagnessFont = 10;
    
    /**
     * Builds the full default table. Each element kind is a block of keys that share one name
     * suffix. Sizes are boxed as Double so getDouble can read them through Number.
     */
    public Defaults() {
        table = new Hashtable<java.lang.String, java.lang.Object>();
        

        // Connector kinds use black for both fills and the foreground.
        table.put(FIRST_BACKGROUND_COLOR_OF + "CANVASCONNECTOR", Color.BLACK);
	table.put(SECOND_BACKGROUND_COLOR_OF + "CANVASCONNECTOR", Color.BLACK);
	table.put(FOREGROUND_COLOR_OF + "CANVASCONNECTOR", Color.BLACK);

        // Width and height use Double.MAX_VALUE instead of a drawing size, while the minimal sizes
        // below are 20 by 20.
        table.put(WIDTH_OF + "CANVASCONNECTOR", new Double(Double.MAX_VALUE));
	table.put(HEIGHT_OF + "CANVASCONNECTOR", new Double(Double.MAX_VALUE));

	table.put(MINIMAL_WIDTH_OF + "CANVASCONNECTOR", new Double(20.0));
	table.put(MINIMAL_HEIGHT_OF + "CANVASCONNECTOR", new Double(20.0));

        // Local names for the suffixes that appear in mixed case. The other kinds are written as
        // upper-case literals inline, so any key built elsewhere must use exactly the same
        // spelling and case.
        final String CardinalityContainer= "CardinalityContainer",        
                        Comment= "Comment",                
                        ConditionContainer= "ConditionContainer",
                        NameContainer= "NameContainer",
                        VaguenessContainer= "VaguenessContainer"; 
        
	table.put(FIRST_BACKGROUND_COLOR_OF + CardinalityContainer, Color.WHITE);
	table.put(SECOND_BACKGROUND_COLOR_OF + CardinalityContainer, Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + CardinalityContainer, Color.BLACK);


	table.put(WIDTH_OF + CardinalityContainer, new Double(20.0));
	table.put(HEIGHT_OF + CardinalityContainer, new Double(20.0));

	table.put(MINIMAL_WIDTH_OF + CardinalityContainer, new Double(20.0));
	table.put(MINIMAL_HEIGHT_OF + CardinalityContainer, new Double(20.0));

        
        table.put(FIRST_BACKGROUND_COLOR_OF + "SymbolicSpecContainer", Color.WHITE);
        table.put(SECOND_BACKGROUND_COLOR_OF + "SymbolicSpecContainer", Color.WHITE);
        table.put(FOREGROUND_COLOR_OF + "SymbolicSpecContainer", Color.BLACK);


        table.put(WIDTH_OF + "SymbolicSpecContainer", new Double(20.0));
        table.put(HEIGHT_OF + "SymbolicSpecContainer", new Double(20.0));

        table.put(MINIMAL_WIDTH_OF + "SymbolicSpecContainer", new Double(20.0));
        table.put(MINIMAL_HEIGHT_OF + "SymbolicSpecContainer", new Double(20.0));

        // This fill color is also written by readObject into tables saved before version 1.1, and
        // the same RGB value is used for BG_COLOR_OF_COMMENT_FONT.
        table.put(FIRST_BACKGROUND_COLOR_OF + Comment, new Color(190,255,219));
        table.put(SECOND_BACKGROUND_COLOR_OF + Comment, Color.WHITE);
        table.put(FOREGROUND_COLOR_OF + Comment, Color.BLACK);

        table.put(WIDTH_OF + Comment, new Double(100.0));
        table.put(HEIGHT_OF + Comment, new Double(60.0));

        table.put(MINIMAL_WIDTH_OF + Comment, new Double(100.0));
        table.put(MINIMAL_HEIGHT_OF + Comment, new Double(60.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + ConditionContainer, Color.WHITE);
        table.put(SECOND_BACKGROUND_COLOR_OF + ConditionContainer, Color.WHITE);
        table.put(FOREGROUND_COLOR_OF + ConditionContainer, Color.BLACK);

		
        table.put(WIDTH_OF + ConditionContainer, new Double(100.0));
        table.put(HEIGHT_OF + ConditionContainer, new Double(60.0));

        table.put(MINIMAL_WIDTH_OF + ConditionContainer, new Double(100.0));
        table.put(MINIMAL_HEIGHT_OF + ConditionContainer, new Double(60.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "ACTIVITY", new Color(255,255,100));
	table.put(SECOND_BACKGROUND_COLOR_OF + "ACTIVITY", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "ACTIVITY", Color.BLACK);

	table.put(WIDTH_OF + "ACTIVITY", new Double(100.0));
	table.put(HEIGHT_OF + "ACTIVITY", new Double(60.0));

	table.put(MINIMAL_WIDTH_OF + "ACTIVITY", new Double(100.0));
	table.put(MINIMAL_HEIGHT_OF + "ACTIVITY", new Double(60.0));

	// The minimal drag size, 60 by 25, is smaller than the minimal size of 100 by 60.
	table.put(MIN_DRAGGING_WIDTH_OF + "ACTIVITY", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "ACTIVITY", new Double(25.0));


        table.put(FIRST_BACKGROUND_COLOR_OF + "ENTITY", new Color(0,205,255));
	table.put(SECOND_BACKGROUND_COLOR_OF + "ENTITY", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "ENTITY", Color.BLACK);

	table.put(WIDTH_OF + "ENTITY", new Double(100.0));
	table.put(HEIGHT_OF + "ENTITY", new Double(60.0));

	table.put(MINIMAL_WIDTH_OF + "ENTITY", new Double(100.0));
	table.put(MINIMAL_HEIGHT_OF + "ENTITY", new Double(60.0));

	table.put(MIN_DRAGGING_WIDTH_OF + "ENTITY", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "ENTITY", new Double(25.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "ENTITY_ON_RELATION", new Color(204, 204, 204));
	table.put(SECOND_BACKGROUND_COLOR_OF + "ENTITY_ON_RELATION", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "ENTITY_ON_RELATION", Color.BLACK);

	table.put(WIDTH_OF + "ENTITY_ON_RELATION", new Double(60.0));
	table.put(HEIGHT_OF + "ENTITY_ON_RELATION", new Double(33.0));

	table.put(MINIMAL_WIDTH_OF + "ENTITY_ON_RELATION", new Double(60.0));
	table.put(MINIMAL_HEIGHT_OF + "ENTITY_ON_RELATION", new Double(33.0));

	table.put(MIN_DRAGGING_WIDTH_OF + "ENTITY_ON_RELATION", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "ENTITY_ON_RELATION", new Double(25.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "ROLE", new Color(255, 145 , 120));
	table.put(SECOND_BACKGROUND_COLOR_OF + "ROLE", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "ROLE", Color.BLACK);

	table.put(WIDTH_OF + "ROLE", new Double(100.0));
	table.put(HEIGHT_OF + "ROLE", new Double(60.0));

	table.put(MINIMAL_WIDTH_OF + "ROLE", new Double(100.0));
	table.put(MINIMAL_HEIGHT_OF + "ROLE", new Double(60.0));

	table.put(MIN_DRAGGING_WIDTH_OF + "ROLE", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "ROLE", new Double(25.0));


        // The AND, OR, EXOR, EMPTY, OPTIONAL and SYNC connector blocks are the same: all black,
        // with every size set to 30 by 30.
        table.put(FIRST_BACKGROUND_COLOR_OF + "ANDCONNECTOR", Color.BLACK);
	table.put(SECOND_BACKGROUND_COLOR_OF + "ANDCONNECTOR", Color.BLACK);
	table.put(FOREGROUND_COLOR_OF + "ANDCONNECTOR", Color.BLACK);

	table.put(WIDTH_OF + "ANDCONNECTOR", new Double(30.0));
        table.put(HEIGHT_OF + "ANDCONNECTOR", new Double(30.0));

	table.put(MINIMAL_WIDTH_OF + "ANDCONNECTOR", new Double(30.0));
	table.put(MINIMAL_HEIGHT_OF + "ANDCONNECTOR", new Double(30.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "ORCONNECTOR", Color.BLACK);
	table.put(SECOND_BACKGROUND_COLOR_OF + "ORCONNECTOR", Color.BLACK);
	table.put(FOREGROUND_COLOR_OF + "ORCONNECTOR", Color.BLACK);

	table.put(WIDTH_OF + "ORCONNECTOR", new Double(30.0));
	table.put(HEIGHT_OF + "ORCONNECTOR", new Double(30.0));

	table.put(MINIMAL_WIDTH_OF + "ORCONNECTOR", new Double(30.0));
	table.put(MINIMAL_HEIGHT_OF + "ORCONNECTOR", new Double(30.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "EXORCONNECTOR", Color.BLACK);
	table.put(SECOND_BACKGROUND_COLOR_OF + "EXORCONNECTOR", Color.BLACK);
	table.put(FOREGROUND_COLOR_OF + "EXORCONNECTOR", Color.BLACK);

	table.put(WIDTH_OF + "EXORCONNECTOR", new Double(30.0));
	table.put(HEIGHT_OF + "EXORCONNECTOR", new Double(30.0));

	table.put(MINIMAL_WIDTH_OF + "EXORCONNECTOR", new Double(30.0));
	table.put(MINIMAL_HEIGHT_OF + "EXORCONNECTOR", new Double(30.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "EMPTYCONNECTOR", Color.BLACK);
	table.put(SECOND_BACKGROUND_COLOR_OF + "EMPTYCONNECTOR", Color.BLACK);
	table.put(FOREGROUND_COLOR_OF + "EMPTYCONNECTOR", Color.BLACK);

	table.put(WIDTH_OF + "EMPTYCONNECTOR", new Double(30.0));
	table.put(HEIGHT_OF + "EMPTYCONNECTOR", new Double(30.0));

	table.put(MINIMAL_WIDTH_OF + "EMPTYCONNECTOR", new Double(30.0));
	table.put(MINIMAL_HEIGHT_OF + "EMPTYCONNECTOR", new Double(30.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "OPTIONALCONNECTOR", Color.BLACK);
	table.put(SECOND_BACKGROUND_COLOR_OF + "OPTIONALCONNECTOR", Color.BLACK);
	table.put(FOREGROUND_COLOR_OF + "OPTIONALCONNECTOR", Color.BLACK);

	table.put(WIDTH_OF + "OPTIONALCONNECTOR", new Double(30.0));
	table.put(HEIGHT_OF + "OPTIONALCONNECTOR", new Double(30.0));

	table.put(MINIMAL_WIDTH_OF + "OPTIONALCONNECTOR", new Double(30.0));
	table.put(MINIMAL_HEIGHT_OF + "OPTIONALCONNECTOR", new Double(30.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "SYNCCONNECTOR", Color.BLACK);
	table.put(SECOND_BACKGROUND_COLOR_OF + "SYNCCONNECTOR", Color.BLACK);
	table.put(FOREGROUND_COLOR_OF + "SYNCCONNECTOR", Color.BLACK);

	table.put(WIDTH_OF + "SYNCCONNECTOR", new Double(30.0));
	table.put(HEIGHT_OF + "SYNCCONNECTOR", new Double(30.0));

	table.put(MINIMAL_WIDTH_OF + "SYNCCONNECTOR", new Double(30.0));
	table.put(MINIMAL_HEIGHT_OF + "SYNCCONNECTOR", new Double(30.0));

        // Same sizes as the ENTITY and ROLE blocks, differing only in the first fill color.
        table.put(FIRST_BACKGROUND_COLOR_OF + "METABASICELEMENT", new Color(204,236,255));
        table.put(SECOND_BACKGROUND_COLOR_OF + "METABASICELEMENT", Color.WHITE);
        table.put(FOREGROUND_COLOR_OF + "METABASICELEMENT", Color.BLACK);

	table.put(WIDTH_OF + "METABASICELEMENT", new Double(100.0));
	table.put(HEIGHT_OF + "METABASICELEMENT", new Double(60.0));

	table.put(MINIMAL_WIDTH_OF + "METABASICELEMENT", new Double(100.0));
	table.put(MINIMAL_HEIGHT_OF + "METABASICELEMENT", new Double(60.0));

	table.put(MIN_DRAGGING_WIDTH_OF + "METABASICELEMENT", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "METABASICELEMENT", new Double(25.0));

        // The sub, element and relation modifiers share the same green fill and a 40 by 20 size.
        // The element and relation modifiers also get drag minimums.
        table.put(FIRST_BACKGROUND_COLOR_OF + "SUBMODIFIER",new Color(0,243,82));
        table.put(SECOND_BACKGROUND_COLOR_OF + "SUBMODIFIER", Color.WHITE);
        table.put(FOREGROUND_COLOR_OF + "SUBMODIFIER", Color.BLACK);

	table.put(WIDTH_OF + "SUBMODIFIER", new Double(40.0));
	table.put(HEIGHT_OF + "SUBMODIFIER", new Double(20.0));

	table.put(MINIMAL_WIDTH_OF + "SUBMODIFIER", new Double(40.0));
	table.put(MINIMAL_HEIGHT_OF + "SUBMODIFIER", new Double(20.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "ELEMENTMODIFIER",new Color(0,243,82));
	table.put(SECOND_BACKGROUND_COLOR_OF + "ELEMENTMODIFIER", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "ELEMENTMODIFIER", Color.BLACK);

	table.put(WIDTH_OF + "ELEMENTMODIFIER", new Double(40.0));

	table.put(HEIGHT_OF + "ELEMENTMODIFIER", new Double(20.0));

	table.put(MINIMAL_WIDTH_OF + "ELEMENTMODIFIER", new Double(40.0));
	table.put(MINIMAL_HEIGHT_OF + "ELEMENTMODIFIER", new Double(20.0));

	table.put(MIN_DRAGGING_WIDTH_OF + "ELEMENTMODIFIER", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "ELEMENTMODIFIER", new Double(25.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "RELATIONMODIFIER",new Color(0,243,82));
	table.put(SECOND_BACKGROUND_COLOR_OF + "RELATIONMODIFIER", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "RELATIONMODIFIER", Color.BLACK);

	table.put(WIDTH_OF + "RELATIONMODIFIER", new Double(40.0));
	table.put(HEIGHT_OF + "RELATIONMODIFIER", new Double(20.0));

	table.put(MINIMAL_WIDTH_OF + "RELATIONMODIFIER", new Double(40.0));
	table.put(MINIMAL_HEIGHT_OF + "RELATIONMODIFIER", new Double(20.0));

	table.put(MIN_DRAGGING_WIDTH_OF + "RELATIONMODIFIER", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "RELATIONMODIFIER", new Double(25.0));

        // Here both fill colors are the same pale yellow, not a color fading to white.
        table.put(FIRST_BACKGROUND_COLOR_OF + "SPECIFIER",new Color(255,255,204));
	table.put(SECOND_BACKGROUND_COLOR_OF + "SPECIFIER", new Color(255,255,204));
	table.put(FOREGROUND_COLOR_OF + "SPECIFIER", Color.BLACK);

	table.put(WIDTH_OF + "SPECIFIER", new Double(20.0));
	table.put(HEIGHT_OF + "SPECIFIER", new Double(20.0));

	table.put(MINIMAL_WIDTH_OF + "SPECIFIER", new Double(20.0));
	table.put(MINIMAL_HEIGHT_OF + "SPECIFIER", new Double(20.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "SUPERMODIFIER", new Color( 0, 243, 82) );
	table.put(SECOND_BACKGROUND_COLOR_OF + "SUPERMODIFIER", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "SUPERMODIFIER", Color.BLACK);

	table.put(WIDTH_OF + "SUPERMODIFIER", new Double(100.0));
	table.put(HEIGHT_OF + "SUPERMODIFIER", new Double(60.0));

	table.put(MINIMAL_WIDTH_OF + "SUPERMODIFIER", new Double(100.0));
	table.put(MINIMAL_HEIGHT_OF + "SUPERMODIFIER", new Double(60.0));

	table.put(MIN_DRAGGING_WIDTH_OF + "SUPERMODIFIER", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "SUPERMODIFIER", new Double(25.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "BASICMODIFIER", new Color( 0, 243, 82));
	table.put(SECOND_BACKGROUND_COLOR_OF + "BASICMODIFIER", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "BASICMODIFIER", Color.BLACK);

	table.put(WIDTH_OF + "BASICMODIFIER", new Double(100.0));
	table.put(HEIGHT_OF + "BASICMODIFIER", new Double(60.0));

	table.put(MINIMAL_WIDTH_OF + "BASICMODIFIER", new Double(100.0));
	table.put(MINIMAL_HEIGHT_OF + "BASICMODIFIER", new Double(60.0));

	table.put(MIN_DRAGGING_WIDTH_OF + "BASICMODIFIER", new Double(60.0));
	table.put(MIN_DRAGGING_HEIGHT_OF + "BASICMODIFIER", new Double(25.0));

        // TEXTCONTAINER and NameContainer hold the same values: white fills, 90 by 17 size, and a
        // minimal width of 100.
        table.put(FIRST_BACKGROUND_COLOR_OF + "TEXTCONTAINER", Color.WHITE);
	table.put(SECOND_BACKGROUND_COLOR_OF + "TEXTCONTAINER", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "TEXTCONTAINER", Color.BLACK);

	table.put(WIDTH_OF + "TEXTCONTAINER", new Double(90.0));
	table.put(HEIGHT_OF + "TEXTCONTAINER", new Double(17.0));

	table.put(MINIMAL_WIDTH_OF + "TEXTCONTAINER", new Double(100.0));
	table.put(MINIMAL_HEIGHT_OF + "TEXTCONTAINER", new Double(17.0));

	table.put(FIRST_BACKGROUND_COLOR_OF + NameContainer, Color.WHITE);
	table.put(SECOND_BACKGROUND_COLOR_OF + NameContainer, Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + NameContainer, Color.BLACK);

	table.put(WIDTH_OF + NameContainer, new Double(90.0));
	table.put(HEIGHT_OF + NameContainer, new Double(17.0));

	table.put(MINIMAL_WIDTH_OF + NameContainer, new Double(100.0));
	table.put(MINIMAL_HEIGHT_OF + NameContainer, new Double(17.0));

	table.put(FIRST_BACKGROUND_COLOR_OF + VaguenessContainer, Color.WHITE);
	table.put(SECOND_BACKGROUND_COLOR_OF + VaguenessContainer, Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + VaguenessContainer, Color.BLACK);

	table.put(WIDTH_OF + VaguenessContainer, new Double(30.0));
	table.put(HEIGHT_OF + VaguenessContainer, new Double(30.0));

	table.put(MINIMAL_WIDTH_OF + VaguenessContainer, new Double(30.0));
	table.put(MINIMAL_HEIGHT_OF + VaguenessContainer, new Double(30.0));

        
        table.put(FIRST_BACKGROUND_COLOR_OF + "WAYPOINT", Color.WHITE);
	table.put(SECOND_BACKGROUND_COLOR_OF + "WAYPOINT", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "WAYPOINT", Color.BLACK);

	table.put(WIDTH_OF + "WAYPOINT", new Double(10.0));
	table.put(HEIGHT_OF + "WAYPOINT", new Double(10.0));

	table.put(MINIMAL_WIDTH_OF + "WAYPOINT", new Double(10.0));
	table.put(MINIMAL_HEIGHT_OF + "WAYPOINT", new Double(10.0));

        table.put(FIRST_BACKGROUND_COLOR_OF + "ANCHORPOINT", Color.WHITE);
	table.put(SECOND_BACKGROUND_COLOR_OF + "ANCHORPOINT", Color.WHITE);
	table.put(FOREGROUND_COLOR_OF + "ANCHORPOINT", Color.BLACK);

	table.put(WIDTH_OF + "ANCHORPOINT", new Double(10.0));
	table.put(HEIGHT_OF + "ANCHORPOINT", new Double(10.0));

	table.put(MINIMAL_WIDTH_OF + "ANCHORPOINT", new Double(10.0));
	table.put(MINIMAL_HEIGHT_OF + "ANCHORPOINT", new Double(10.0));



        // A single Color instance is shared as the background of the inner, anchor-point,
        // specificator and outer mouse holes.
        final Color mhResiduumColor= new Color( 200, 200, 200);
        
	// Mouse holes use BACKGROUND_COLOR_OF and do not get the first and second background keys, so
	// getColor with those prefixes logs an error and returns null for these kinds.
	table.put(WIDTH_OF + "INNERMOUSEHOLE", new Double(mhWidth));
	table.put(HEIGHT_OF + "INNERMOUSEHOLE", new Double(mhHeight));

	table.put(MINIMAL_WIDTH_OF + "INNERMOUSEHOLE", new Double(mhMinWidth));
	table.put(MINIMAL_HEIGHT_OF + "INNERMOUSEHOLE", new Double(mhMinHeight));

	table.put(FOREGROUND_COLOR_OF + "INNERMOUSEHOLE", Color.BLACK);
	table.put(BACKGROUND_COLOR_OF + "INNERMOUSEHOLE", mhResiduumColor);
        
	// The mouse hole on an anchor point is a flat 16 by 3 strip, not the shared 25 by 15 size.
	table.put(WIDTH_OF + "INNERMOUSEHOLEOFANCHORPOINT", new Double(16.0));
	table.put(HEIGHT_OF + "INNERMOUSEHOLEOFANCHORPOINT", new Double(3.0));

	table.put(MINIMAL_WIDTH_OF + "INNERMOUSEHOLEOFANCHORPOINT", new Double(16.0));
	table.put(MINIMAL_HEIGHT_OF + "INNERMOUSEHOLEOFANCHORPOINT", new Double(3.0));

	table.put(FOREGROUND_COLOR_OF + "INNERMOUSEHOLEOFANCHORPOINT", Color.BLACK);
	table.put(BACKGROUND_COLOR_OF + "INNERMOUSEHOLEOFANCHORPOINT", mhResiduumColor);

	// Only colors are stored for the specificator mouse hole, so size lookups for it log an error
	// and yield 0.
	table.put(FOREGROUND_COLOR_OF + "INNERMOUSEHOLEOFSPECIFICATOR", Color.BLACK);
	table.put(BACKGROUND_COLOR_OF + "INNERMOUSEHOLEOFSPECIFICATOR", mhResiduumColor);

	table.put(WIDTH_OF + "OUTERMOUSEHOLE", new Double(mhWidth));
	table.put(HEIGHT_OF + "OUTERMOUSEHOLE", new Double(mhHeight));

	table.put(MINIMAL_WIDTH_OF + "OUTERMOUSEHOLE", new Double(mhMinWidth));
	table.put(MINIMAL_HEIGHT_OF + "OUTERMOUSEHOLE", new Double(mhMinHeight));

        table.put(FOREGROUND_COLOR_OF + "OUTERMOUSEHOLE", Color.BLACK);
	table.put(BACKGROUND_COLOR_OF + "OUTERMOUSEHOLE", mhResiduumColor);

        // The vagueness mouse hole has only a white background and no foreground color key.
        table.put(WIDTH_OF + "VAGUENESSMOUSEHOLE", new Double(mhWidth));
	table.put(HEIGHT_OF + "VAGUENESSMOUSEHOLE", new Double(mhHeight));

	table.put(MINIMAL_WIDTH_OF + "VAGUENESSMOUSEHOLE", new Double(mhMinWidth));
	table.put(MINIMAL_HEIGHT_OF + "VAGUENESSMOUSEHOLE", new Double(mhMinHeight));

	table.put(BACKGROUND_COLOR_OF + "VAGUENESSMOUSEHOLE", Color.WHITE);


        // All fonts are plain SansSerif. Headline is 18 point, attribute and cardinality are 10,
        // and the rest are 12.
        table.put(FONT_OF_SYSTEM, new Font("SansSerif", Font.PLAIN, 12));
        table.put(FONT_OF_NAME, new Font("SansSerif", Font.PLAIN, 12));
        table.put(FONT_OF_COMMENT, new Font("SansSerif", Font.PLAIN, 12));
        table.put(FONT_OF_HEADLINE, new Font("SansSerif", Font.PLAIN, 18));
        table.put(FONT_OF_ATTRIBUTE, new Font("SansSerif", Font.PLAIN, 10));
        table.put(FONT_OF_CARDINALITY, new Font("SansSerif", Font.PLAIN, 10));
        table.put(FONT_OF_LINK, new Font("SansSerif", Font.PLAIN, 12));
        // Uses the current vagnessFont value, which is 10 at this point because field initializers
        // run before the constructor body.
        table.put(FONT_OF_VAGNESS, new Font("SansSerif", Font.PLAIN, vagnessFont));

        // Text colors for each font role. Links are blue and all other roles are black.
        table.put(FG_COLOR_OF_LINK, Color.blue);
        table.put(FG_COLOR_OF_SYSTEM_FONT, Color.BLACK);
        table.put(FG_COLOR_OF_NAME_FONT, Color.BLACK);
        table.put(FG_COLOR_OF_COMMENT_FONT, Color.BLACK);
        table.put(FG_COLOR_OF_ATTRIBUTE_FONT, Color.BLACK);
        table.put(FG_COLOR_OF_HEADLINE_FONT, Color.BLACK);
        table.put(FG_COLOR_OF_CARDINALITY_FONT, Color.BLACK);


        table.put(BG_COLOR_OF_LINK, Color.WHITE);
        table.put(BG_COLOR_OF_SYSTEM_FONT, Color.WHITE);
        table.put(BG_COLOR_OF_NAME_FONT, Color.WHITE);
        table.put(BG_COLOR_OF_COMMENT_FONT, new Color(190,255,219));
        table.put(BG_COLOR_OF_ATTRIBUTE_FONT, Color.WHITE);
        table.put(BG_COLOR_OF_HEADLINE_FONT, Color.WHITE);
        table.put(BG_COLOR_OF_CARDINALITY_FONT, Color.WHITE);
        // The preview key has only a background color. There is no matching font or foreground
        // key.
        table.put(BG_COLOR_OF_PREVIEW_FONT, Color.LIGHT_GRAY);
        // Every pitch defaults to 1 as a Float. Callers read these with getFloat.
        table.put(PITCH_OF_NAME, new Float(1));
        table.put(PITCH_OF_ATTRIBUTE, new Float(1));
        table.put(PITCH_OF_COMMENT, new Float(1));
        table.put(PITCH_OF_HEADLINE, new Float(1));
        table.put(PITCH_OF_LINK, new Float(1));
        table.put(PITCH_OF_SYSTEM, new Float(1));



    }

    /**
     * Central lookup for the typed getters. It returns null, and logs an error with a fresh
     * exception for its stack trace, when the key is null or absent. The null check is needed
     * because Hashtable.get throws NullPointerException on a null key.
     */
    private Object get(String key) {
	Object o = null;
	if (key != null) {
            o = table.get(key);
            // Hashtable cannot hold null values, so null here always means the key is absent.
            if (o == null) {
		LOGGER.error("Unbekanner Schlüssel: key="+key, new IllegalArgumentException());
            }
	} else {
            LOGGER.error("Fehler in Defaults.get(): key == null.", new Exception("key == null"));
	}
	return o;
    }

    /**
     * Replaces the value of an existing key only. An unknown key throws IllegalArgumentException
     * and leaves the table unchanged. The value's type is not checked, so storing, say, a Font
     * under a width key makes getDouble log a warning and return 0.
     */
    public void set(java.lang.String key, java.lang.Object value) throws java.lang.IllegalArgumentException {
	// A null key makes Hashtable.get throw NullPointerException before this check can report it.
	if (table.get(key) == null) {
            throw new IllegalArgumentException(this+".set("+key+","+value+"): Unbekanner Schlüssel.");
	}
	// Put would also replace the old value, so removing it first does not change the result of a
	// successful call.
	table.remove(key);
	table.put(key, value);
    }

    // Fills in entries that tables serialized by older versions do not contain yet.
    private void readObject(ObjectInputStream in)
		    throws IOException, ClassNotFoundException {
	// Restores table, serialVersion, vagnessFont and the size fields from the stream. The
	// constructor does not run, so any key absent from an old stream stays absent until the steps
	// below add it.
	in.defaultReadObject();
        
        // Forced to 10 whatever the stream held. This means the vagueness font added below is
        // always 10 point.
        vagnessFont= 10;
        
        // Both specificator mouse-hole colors are added only when absent, so values a user saved
        // are kept. The gray matches mhResiduumColor in the constructor.
        if (!table.containsKey(FOREGROUND_COLOR_OF + "INNERMOUSEHOLEOFSPECIFICATOR")) {
            table.put(FOREGROUND_COLOR_OF + "INNERMOUSEHOLEOFSPECIFICATOR", Color.BLACK);
        }
        if (!table.containsKey(BACKGROUND_COLOR_OF + "INNERMOUSEHOLEOFSPECIFICATOR")) {
            table.put(BACKGROUND_COLOR_OF + "INNERMOUSEHOLEOFSPECIFICATOR", new Color(200, 200, 200));
        }
  
        // Each insertIfMissing call adds a default only when the key is absent. This keeps saved
        // user values and fills the gaps in older tables.
        insertIfMissing(FONT_OF_SYSTEM, new Font("SansSerif", Font.PLAIN, 12));
        insertIfMissing(FONT_OF_COMMENT, new Font("SansSerif", Font.PLAIN, 12));
        insertIfMissing(FONT_OF_HEADLINE, new Font("SansSerif", Font.PLAIN, 18));
        
        // Older tables get a 10-point link font here, while a freshly built table gets 12 point
        // from the constructor.
        insertIfMissing(FONT_OF_LINK, new Font("SansSerif", Font.PLAIN, 10));
        insertIfMissing(FG_COLOR_OF_LINK, Color.BLUE);

        insertIfMissing(FONT_OF_VAGNESS, new Font("SansSerif", Font.PLAIN, vagnessFont));

        insertIfMissing(FG_COLOR_OF_SYSTEM_FONT, Color.BLACK);
        insertIfMissing(FG_COLOR_OF_NAME_FONT, Color.BLACK);
        insertIfMissing(FG_COLOR_OF_COMMENT_FONT, Color.BLACK);
        insertIfMissing(FG_COLOR_OF_ATTRIBUTE_FONT, Color.BLACK);
        insertIfMissing(FG_COLOR_OF_HEADLINE_FONT, Color.BLACK);
        insertIfMissing(FG_COLOR_OF_CARDINALITY_FONT, Color.BLACK);

        insertIfMissing(BG_COLOR_OF_LINK, Color.WHITE);
        insertIfMissing(BG_COLOR_OF_SYSTEM_FONT, Color.WHITE);
        insertIfMissing(BG_COLOR_OF_NAME_FONT, Color.WHITE);
        insertIfMissing(BG_COLOR_OF_COMMENT_FONT, new Color(190,255,219));
        insertIfMissing(BG_COLOR_OF_PREVIEW_FONT, Color.LIGHT_GRAY);
        insertIfMissing(BG_COLOR_OF_ATTRIBUTE_FONT, Color.WHITE);
        insertIfMissing(BG_COLOR_OF_HEADLINE_FONT, Color.WHITE);
        insertIfMissing(BG_COLOR_OF_CARDINALITY_FONT, Color.WHITE);
        // Restores the inner mouse-hole foreground and the whole BASICMODIFIER block with the same
        // values the constructor uses.
        insertIfMissing(FOREGROUND_COLOR_OF + "INNERMOUSEHOLE", Color.BLACK);
        insertIfMissing(FIRST_BACKGROUND_COLOR_OF + "BASICMODIFIER", new Color(0, 243, 82));
	insertIfMissing(SECOND_BACKGROUND_COLOR_OF + "BASICMODIFIER", Color.WHITE);
	insertIfMissing(FOREGROUND_COLOR_OF + "BASICMODIFIER", Color.BLACK);
	insertIfMissing(WIDTH_OF + "BASICMODIFIER", new Double(100.0));
	insertIfMissing(HEIGHT_OF + "BASICMODIFIER", new Double(60.0));
	insertIfMissing(MINIMAL_WIDTH_OF + "BASICMODIFIER", new Double(100.00));
	insertIfMissing(MINIMAL_HEIGHT_OF + "BASICMODIFIER", new Double(60.00));
	insertIfMissing(MIN_DRAGGING_WIDTH_OF + "BASICMODIFIER", new Double(60.00));
	insertIfMissing(MIN_DRAGGING_HEIGHT_OF + "BASICMODIFIER", new Double(25.00));
        // Pitch keys get Float 1 when missing, as in the constructor.
        insertIfMissing(PITCH_OF_NAME, new Float(1));
        insertIfMissing(PITCH_OF_ATTRIBUTE, new Float(1));
        insertIfMissing(PITCH_OF_COMMENT, new Float(1));
        insertIfMissing(PITCH_OF_HEADLINE, new Float(1));
        insertIfMissing(PITCH_OF_LINK, new Float(1));
        insertIfMissing(PITCH_OF_SYSTEM, new Float(1));
        
        
        // Applies to tables saved before 1.1, including streams with no serialVersion at all,
        // which read as 0.0. It overwrites whatever Comment fill they held with the current
        // default. Set needs the key to exist already, or it throws IllegalArgumentException and
        // deserialization fails.
        if (serialVersion < 1.1)  set(
                FIRST_BACKGROUND_COLOR_OF + "Comment",
                new Color(190,255,219));
        
        // Marks the table as current, so writing it out again and reading it back will not repeat
        // the Comment color overwrite.
        serialVersion= VERSION;
    }
    
    /**
     * The three overloads do the same thing. The parameter type only limits which kinds of default
     * values readObject can pass in.
     */
    private void insertIfMissing(String key, Number number) {
        if (!table.containsKey(key)) table.put(key, number);
    }
    
    
    private void insertIfMissing(String key, Font font) {
        if( !table.containsKey(key)) table.put(key, font);
    }
    
    private void insertIfMissing(String key, Color color) {
        if( !table.containsKey(key)) table.put(key, color);
    }

    
    /**
     * Returns the Color stored under the key. It returns null for unknown or null keys, which get
     * has already logged. If the value is not a Color, the cast fails, a warning is logged, and
     * the result is also null.
     */
    public final Color getColor(java.lang.String key) {
        Color c= null;
        try {
            c= (Color) get(key);
        }
        catch (ClassCastException ce) {
            // The extra get calls find the key again, so they add no error log.
            LOGGER.warn("Objekt zu Schlüssel '"+key+"' ist keine Farbe, sondern ein "+
                    get(key).getClass().getName()+": "+get(key).toString());
        }
        
        return c;
    }

    /**
     * Reads any Number as a double. A missing key gives null, so the unboxing call throws
     * NullPointerException, which is caught and gives 0. A non-numeric value, such as a Color
     * under a width key, gives a warning and also 0. Callers cannot tell a stored 0 from a failed
     * lookup.
     */
    public final double getDouble(java.lang.String key) {
        double rv= 0;
        try {
            rv= ((Number) get(key)).doubleValue();
        }
        catch (ClassCastException ce) {
            LOGGER.warn("Objekt zu Schlüssel '"+key+"' ist kein Double, sondern ein "+
                    get(key).getClass().getName()+": "+get(key).toString());
        }
        catch (NullPointerException e) {
            LOGGER.warn("Objekt zu Schlüssel '"+key+"' ist null, somit kein double-Wert ermittelbar. Default '0'.");
        }
        return rv;
    }

   /**
    * Works like getDouble but narrows to float. Stored Doubles such as 100.0 come back as 100.0f,
    * and a missing or non-numeric key gives 0 with a warning.
    */
   public final float getFloat(java.lang.String key) {
        float rv= 0;
        try {
            rv= ((Number) get(key)).floatValue();
        }
        catch (ClassCastException ce) {
            LOGGER.warn("Objekt zu Schlüssel '"+key+"' ist kein Float, sondern ein "+
                    get(key).getClass().getName()+": "+get(key).toString());
        }
        catch (NullPointerException e) {
            LOGGER.warn("Objekt zu Schlüssel '"+key+"' ist null, somit kein Float-Wert ermittelbar. Default '0'.");
        }
        return rv;
    }

    /**
     * Returns the Font stored under the key. It returns null for unknown or null keys, and logs a
     * warning and returns null when the value is some other type.
     */
    public final Font getFont(java.lang.String key) {
        Font f= null;
        try {
            f= (Font) get(key);
        }
        catch (ClassCastException ce) {
            LOGGER.warn("Objekt zu Schlüssel '"+key+"' ist keine Schriftart, sondern ein "+
                    get(key).getClass().getName()+": "+get(key).toString());
        }
        return f;
    }

    /**
     * Copies the primitive fields and gives the copy its own table, so set on one copy leaves the
     * other unchanged. The stored Color and Font objects are shared between the copies.
     */
    @Override
    public Defaults clone() {
        try {
            Defaults r= (Defaults) super.clone();
            // Without this step, both objects would point at the same Hashtable, and every change
            // through set would show in both.
            r.table= new Hashtable<String, Object>(table);
            return r;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // class does. The fallback returns fresh constructor defaults, not a copy.
            return new Defaults();
        }
    }
}
