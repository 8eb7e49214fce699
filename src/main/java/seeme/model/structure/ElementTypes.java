/*
 * Defines the string type codes that model elements carry, plus static predicates that classify an
 * element by its code. Each String predicate either compares against one constant or looks the
 * code up in one of seven read-only sets built once in the static block. Each Element overload
 * reads element.getType(), returns false when it is null, and otherwise delegates to the String
 * predicate of the same name. The sets overlap, so one code can satisfy several group predicates.
 * The comment, preview container and free text checks first require a text container, then inspect
 * its container type or specification key.
 */
package seeme.model.structure;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds only static members and no instance state. The group sets are fixed once class
 * initialization finishes, so every predicate gives the same answer for the same code on every
 * call.
 */
public class ElementTypes {

    /**
     * CANVASCONNECTOR is not a member of CONNECTORS, so isConnector("CANVASCONNECTOR") is false
     * and only isCanvasConnector recognises this code.
     */
    public static final String CANVASCONNECTOR = "CANVASCONNECTOR";
    public static final String ELEMENTMODIFIER = "ELEMENTMODIFIER";
    public static final String RELATIONMODIFIER = "RELATIONMODIFIER";
    public static final String SUBMODIFIER = "SUBMODIFIER";
    public static final String SUPERMODIFIER = "SUPERMODIFIER";
    public static final String STANDARDMODIFIER = "STANDARDMODIFIER";
    public static final String BASICMODIFIER = "BASICMODIFIER";
    public static final String ROLE = "ROLE";
    public static final String ENTITY = "ENTITY";
    public static final String ACTIVITY = "ACTIVITY";
    public static final String METABASICELEMENT = "METABASICELEMENT";
    /**
     * ENTITY_ON_RELATION belongs to neither BASICELEMENTS nor RELATIONS, so isBasicElement and
     * isRelation both return false for it; only isEntityOnRelation matches it.
     */
    public static final String ENTITY_ON_RELATION = "ENTITY_ON_RELATION";
    /**
     * SEGMENTLINE and VERTICALSEGMENTLINE are in no group set, so only isSegmentLine and
     * isVerticalSegmentLine match them.
     */
    public static final String SEGMENTLINE = "SEGMENTLINE";
    public static final String VERTICALSEGMENTLINE = "VERTICALSEGMENTLINE";
    public static final String STANDARDRELATION = "STANDARDRELATION";
    public static final String INHERITANCERELATION = "INHERITANCERELATION";
    public static final String AGGREGATIONRELATION = "AGGREGATIONRELATION";
    public static final String SUBSTITUTERELATION = "SUBSTITUTERELATION";
    public static final String METARELATION = "METARELATION";
    /**
     * NONBREAKABLERELATION and DOUBLERELATION are not added to RELATIONS, so isRelation returns
     * false for both, and no predicate in this class tests either code.
     */
    @Deprecated
    public static final String NONBREAKABLERELATION = "NONBREAKABLERELATION";
    public static final String DOUBLERELATION = "DOUBLERELATION";
    public static final String ANDCONNECTOR = "ANDCONNECTOR";
    public static final String ORCONNECTOR = "ORCONNECTOR";
    /**
     * The stored value is EXORCONNECTOR, which differs from the field name. A literal
     * "XORCONNECTOR" therefore matches nothing here; compare through this constant or
     * isXorConnector.
     */
    public static final String XORCONNECTOR = "EXORCONNECTOR";
    public static final String EMPTYCONNECTOR = "EMPTYCONNECTOR";
    public static final String OPTIONALCONNECTOR = "OPTIONALCONNECTOR";
    public static final String SYNCCONNECTOR = "SYNCCONNECTOR";
    public static final String OUTERMOUSEHOLE = "OUTERMOUSEHOLE";
    public static final String INNERMOUSEHOLE = "INNERMOUSEHOLE";
    public static final String INNERMOUSEHOLEOFANCHORPOINT = "INNERMOUSEHOLEOFANCHORPOINT";
    public static final String VAGUENESSMOUSEHOLE = "VAGUENESSMOUSEHOLE";
    public static final String INNERMOUSEHOLEOFSPECIFICATOR = "INNERMOUSEHOLEOFSPECIFICATOR";
    /**
     * TEXTCONTAINER is the element type shared by comments, preview containers and free text.
     * isComment and isPreviewContainer then compare COMMENT and PREVIEWCONTAINER against
     * getContainerType() rather than against getType().
     */
    public static final String TEXTCONTAINER = "TEXTCONTAINER";
    public static final String SCRIBBLECONTAINER = "SCRIBBLECONTAINER";
    public static final String CARDINALITYCONTAINEROFRELATION = "CARDINALITYCONTAINEROFRELATION";
    public static final String CARDINALITYCONTAINEROFELEMENT = "CARDINALITYCONTAINEROFELEMENT";
    public static final String COMMENT = "COMMENT";
    public static final String PREVIEWCONTAINER = "PREVIEWCONTAINER";
    public static final String SPECIFIER = "SPECIFIER";
    /**
     * ANCHORPOINT and WAYPOINT are the two members of RELATIONPOINTS.
     */
    public static final String ANCHORPOINT = "ANCHORPOINT";
    public static final String WAYPOINT = "WAYPOINT";

    /**
     * Each group set is a TreeSet wrapped read-only. Lookups therefore use natural string
     * ordering, and contains(null) throws NullPointerException rather than returning false, which
     * is why the Element overloads filter null types before calling the group predicates.
     */
    private static final Collection<String> BASICELEMENTS;
    private static final Collection<String> RELATIONS;
    private static final Collection<String> CONNECTORS;
    private static final Collection<String> MOUSEHOLES;
    private static final Collection<String> NAVIGATIONMOUSEHOLES;
    private static final Collection<String> RELATIONPOINTS;
    private static final Collection<String> MODIFIERS;

    static {
        // One local variable is reused, but each group gets a fresh TreeSet before it is wrapped.
        // No two groups share a backing set, and later adds cannot leak into an earlier group.
        Set<String> m;
        m = new TreeSet<String>();
        m.add(ROLE);
        m.add(METABASICELEMENT);
        m.add(ENTITY);
        m.add(ACTIVITY);
        m.add(SCRIBBLECONTAINER);
        // BASICMODIFIER is also added to MODIFIERS below, so isBasicElement and isModifier are
        // both true for it.
        m.add(BASICMODIFIER);
        BASICELEMENTS = Collections.unmodifiableSet(m);

        m = new TreeSet<String>();
        m.add(STANDARDRELATION);
        m.add(INHERITANCERELATION);
        m.add(AGGREGATIONRELATION);
        m.add(SUBSTITUTERELATION);
        m.add(METARELATION);
        RELATIONS = Collections.unmodifiableSet(m);

        m = new TreeSet<String>();
        m.add(ANDCONNECTOR);
        m.add(ORCONNECTOR);
        m.add(XORCONNECTOR);
        m.add(EMPTYCONNECTOR);
        m.add(OPTIONALCONNECTOR);
        m.add(SYNCCONNECTOR);
        CONNECTORS = Collections.unmodifiableSet(m);

        // VAGUENESSMOUSEHOLE is a mousehole here but not a navigation mousehole. OUTERMOUSEHOLE
        // and INNERMOUSEHOLE appear in both sets.
        m = new TreeSet<String>();
        m.add(OUTERMOUSEHOLE);
        m.add(INNERMOUSEHOLE);
        m.add(VAGUENESSMOUSEHOLE);
        MOUSEHOLES = Collections.unmodifiableSet(m);

        // The anchor point and specificator variants of the inner mousehole appear only here. For
        // example, isNavigationMousehole("INNERMOUSEHOLEOFANCHORPOINT") is true, while isMousehole
        // of the same code is false.
        m = new TreeSet<String>();
        m.add(INNERMOUSEHOLE);
        m.add(INNERMOUSEHOLEOFANCHORPOINT);
        m.add(INNERMOUSEHOLEOFSPECIFICATOR);
        m.add(OUTERMOUSEHOLE);
        NAVIGATIONMOUSEHOLES = Collections.unmodifiableSet(m);

        m = new TreeSet<String>();
        m.add(ANCHORPOINT);
        m.add(WAYPOINT);
        RELATIONPOINTS = Collections.unmodifiableSet(m);

        // Five modifier codes, including BASICMODIFIER, which is also a basic element.
        // CANVASCONNECTOR is not among them.
        m = new TreeSet<String>();
        m.add(SUBMODIFIER);
        m.add(ELEMENTMODIFIER);
        m.add(SUPERMODIFIER);
        m.add(RELATIONMODIFIER);
        m.add(BASICMODIFIER);
        MODIFIERS = Collections.unmodifiableSet(m);
    }

    /**
     * The single-code String predicates from here through isVerticalSegmentLine call equals on the
     * argument, so a null code throws NullPointerException. isTextContainer is the only one among
     * them that checks for null first.
     */
    public static boolean isCanvasConnector(final String elemtype) {
        return elemtype.equals(CANVASCONNECTOR);
    }

    public static boolean isSuperModifier(final String elemtype) {
        return elemtype.equals(SUPERMODIFIER);
    }

    public static boolean isBasicModifier(final String elemtype) {
        return elemtype.equals(BASICMODIFIER);
    }

    public static boolean isSubModifier(final String elemtype) {
        return elemtype.equals(SUBMODIFIER);
    }

    public static boolean isRelationModifier(final String elemtype) {
        return elemtype.equals(RELATIONMODIFIER);
    }

    public static boolean isElementModifier(final String elemtype) {
        return elemtype.equals(ELEMENTMODIFIER);
    }

    public static boolean isRole(final String elemtype) {
        return elemtype.equals(ROLE);
    }

    public static boolean isActivity(final String elemtype) {
        return elemtype.equals(ACTIVITY);
    }

    public static boolean isEntity(final String elemtype) {
        return elemtype.equals(ENTITY);
    }

    public static boolean isScribbleContainer(final String elemtype) {
        return elemtype.equals(SCRIBBLECONTAINER);
    }

    public static boolean isMetaBasicElement(final String elemtype) {
        return elemtype.equals(METABASICELEMENT);
    }

    public static boolean isEntityOnRelation(final String elemtype) {
        return elemtype.equals(ENTITY_ON_RELATION);
    }

    public static boolean isAndConnector(final String elemtype) {
        return elemtype.equals(ANDCONNECTOR);
    }

    public static boolean isOrConnector(final String elemtype) {
        return elemtype.equals(ORCONNECTOR);
    }

    /**
     * Returns true for the value EXORCONNECTOR, because the constant holds that string.
     */
    public static boolean isXorConnector(final String elemtype) {
        return elemtype.equals(XORCONNECTOR);
    }

    public static boolean isEmptyConnector(final String elemtype) {
        return elemtype.equals(EMPTYCONNECTOR);
    }

    public static boolean isOptionalConnector(final String elemtype) {
        return elemtype.equals(OPTIONALCONNECTOR);
    }

    public static boolean isSyncConnector(final String elemtype) {
        return elemtype.equals(SYNCCONNECTOR);
    }

    public static boolean isStandardRelation(final String elemtype) {
        return elemtype.equals(STANDARDRELATION);
    }

    public static boolean isInheritanceRelation(final String elemtype) {
        return elemtype.equals(INHERITANCERELATION);
    }

    public static boolean isAggregationRelation(final String elemtype) {
        return elemtype.equals(AGGREGATIONRELATION);
    }

    public static boolean isMetaRelation(final String elemtype) {
        return elemtype.equals(METARELATION);
    }

    /**
     * Tests SUBSTITUTERELATION even though the method name says Substitution. Both spellings refer
     * to the same code.
     */
    public static boolean isSubstitutionRelation(final String elemtype) {
        return elemtype.equals(SUBSTITUTERELATION);
    }

    /**
     * The Element overloads all follow this pattern. The element itself must be non-null, since
     * getType() is called on it unguarded. A null type leaves erg false and returns it; any other
     * type is passed to the matching String predicate.
     */
    public static boolean isSubstitutionRelation(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isSubstitutionRelation(element.getType());
        }

        return erg;
    }

    public static boolean isOuterMousehole(final String elemtype) {
        return elemtype.equals(OUTERMOUSEHOLE);
    }

    public static boolean isInnerMousehole(final String elemtype) {
        return elemtype.equals(INNERMOUSEHOLE);
    }

    public static boolean isInnerMouseholeOfAnchorPoint(final String elemtype) {
        return elemtype.equals(INNERMOUSEHOLEOFANCHORPOINT);
    }

    public static boolean isInnerMouseholeOfSpecificator(final String elemtype) {
        return elemtype.equals(INNERMOUSEHOLEOFSPECIFICATOR);
    }

    /**
     * Matches three codes only. INNERMOUSEHOLEOFSPECIFICATOR and VAGUENESSMOUSEHOLE give false
     * here, although each belongs to one of the mousehole sets.
     */
    public static boolean isHideShowClickable(final String elemtype) {
        return elemtype.equals(OUTERMOUSEHOLE) || elemtype.equals(INNERMOUSEHOLE)
        || elemtype.equals(INNERMOUSEHOLEOFANCHORPOINT);
    }

    public static boolean isVaguenessMousehole(final String elemtype) {
        return elemtype.equals(VAGUENESSMOUSEHOLE);
    }

    public static boolean isTextContainer(final String elemtype) {
        // Checking for null here lets direct callers pass a missing type and get false. The
        // Element overload already filters null before it reaches this method.
        if (elemtype == null) {
            return false;
        }
        return elemtype.equals(TEXTCONTAINER);
    }

    public static boolean isCardinalityContainerOfRelation(final String elemtype) {
        return elemtype.equals(CARDINALITYCONTAINEROFRELATION);
    }

    public static boolean isCardinalityContainerOfElement(final String elemtype) {
        return elemtype.equals(CARDINALITYCONTAINEROFELEMENT);
    }


    public static boolean isSpecifier(final String elemtype) {
        return elemtype.equals(SPECIFIER);
    }

    public static boolean isAnchorPoint(final String elemtype) {
        return elemtype.equals(ANCHORPOINT);
    }

    public static boolean isWayPoint(final String elemtype) {
        return elemtype.equals(WAYPOINT);
    }

    public static boolean isSegmentLine(final String elemtype) {
        return elemtype.equals(SEGMENTLINE);
    }

    public static boolean isVerticalSegmentLine(final String elemtype) {
        return elemtype.equals(VERTICALSEGMENTLINE);
    }

    /**
     * The group predicates answer by set membership, so their results follow the static block. For
     * example, isBasicElement("BASICMODIFIER") is true and isBasicElement("ENTITY_ON_RELATION") is
     * false.
     */
    public static boolean isBasicElement(final String elemtype) {
        return BASICELEMENTS.contains(elemtype);
    }

    /**
     * Only the five codes added to RELATIONS count. DOUBLERELATION and the segment line codes give
     * false.
     */
    public static boolean isRelation(final String elemtype) {
        return RELATIONS.contains(elemtype);
    }

    /**
     * Six connector codes count; CANVASCONNECTOR gives false despite its name.
     */
    public static boolean isConnector(final String elemtype) {
        return CONNECTORS.contains(elemtype);
    }

    /**
     * Outer, inner and vagueness mouseholes count. The anchor point and specificator inner
     * variants do not.
     */
    public static boolean isMousehole(final String elemtype) {
        return MOUSEHOLES.contains(elemtype);
    }

    public static boolean isNavigationMousehole(final String elemtype) {
        return NAVIGATIONMOUSEHOLES.contains(elemtype);
    }

    public static boolean isRelationPoint(final String elemtype) {
        return RELATIONPOINTS.contains(elemtype);
    }

    public static boolean isModifier(final String elemtype) {
        return MODIFIERS.contains(elemtype);
    }

    /**
     * Same null-type guard as the other Element overloads: a null getType() yields false instead
     * of the NullPointerException the String predicate would throw.
     */
    public static boolean isCanvasConnector(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isCanvasConnector(element.getType());
        }

        return erg;
    }

    public static boolean isSuperModifier(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isSuperModifier(element.getType());
        }

        return erg;
    }


    public static boolean isBasicModifier(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isBasicModifier(element.getType());
        }

        return erg;
    }


    public static boolean isElementModifier(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isElementModifier(element.getType());
        }

        return erg;
    }


    public static boolean isRelationModifier(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isRelationModifier(element.getType());
        }

        return erg;
    }


    public static boolean isSubModifier(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isSubModifier(element.getType());
        }

        return erg;
    }


    public static boolean isRole(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isRole(element.getType());
        }

        return erg;
    }


    public static boolean isActivity(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isActivity(element.getType());
        }

        return erg;
    }


    public static boolean isEntity(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isEntity(element.getType());
        }

        return erg;
    }


    public static boolean isMetaBasicElement(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isMetaBasicElement(element.getType());
        }

        return erg;
    }



    public static boolean isScribbleContainer(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isScribbleContainer(element.getType());
        }

        return erg;
    }


    public static boolean isEntityOnRelation(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isEntityOnRelation(element.getType());
        }

        return erg;
    }


    public static boolean isAndConnector(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isAndConnector(element.getType());
        }

        return erg;
    }


    public static boolean isOrConnector(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isOrConnector(element.getType());
        }

        return erg;
    }


    public static boolean isXorConnector(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isXorConnector(element.getType());
        }

        return erg;
    }


    public static boolean isEmptyConnector(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isEmptyConnector(element.getType());
        }

        return erg;
    }

    public static boolean isOptionalConnector(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isOptionalConnector(element.getType());
        }

        return erg;
    }

    public static boolean isSyncConnector(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isSyncConnector(element.getType());
        }

        return erg;
    }


    public static boolean isStandardRelation(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isStandardRelation(element.getType());
        }

        return erg;
    }


    public static boolean isInheritanceRelation(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isInheritanceRelation(element.getType());
        }

        return erg;
    }


    public static boolean isAggregationRelation(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isAggregationRelation(element.getType());
        }

        return erg;
    }


    public static boolean isMetaRelation(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isMetaRelation(element.getType());
        }

        return erg;
    }

    public static boolean isOuterMousehole(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isOuterMousehole(element.getType());
        }

        return erg;
    }

    public static boolean isInnerMousehole(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isInnerMousehole(element.getType());
        }

        return erg;
    }

    public static boolean isInnerMouseholeOfAnchorPoint(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isInnerMouseholeOfAnchorPoint(element.getType());
        }

        return erg;
    }

    public static boolean isInnerMouseholeOfSpecificator(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isInnerMouseholeOfSpecificator(element.getType());
        }

        return erg;
    }

    public static boolean isVaguenessMousehole(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isVaguenessMousehole(element.getType());
        }

        return erg;
    }

    public static boolean isTextContainer(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isTextContainer(element.getType());
        }

        return erg;
    }

    public static boolean isCardinalityContainerOfRelation(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isCardinalityContainerOfRelation(element.getType());
        }

        return erg;
    }

    public static boolean isCardinalityContainerOfElement(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isCardinalityContainerOfElement(element.getType());
        }

        return erg;
    }

    /**
     * The && short-circuits, so the cast to TextContainer runs only after isTextContainer has
     * confirmed the TEXTCONTAINER type. An element of any other type returns false without
     * reaching the cast.
     */
    public static boolean isComment(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            // COMMENT.equals is called on the constant, so a null container type gives false
            // rather than an exception.
            erg = isTextContainer(element) && COMMENT.equals(((TextContainer) element).getContainerType());
        }

        return erg;
    }

    /**
     * Same structure as isComment: the element must be a text container whose container type
     * equals PREVIEWCONTAINER.
     */
    public static boolean isPreviewContainer(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isTextContainer(element) && PREVIEWCONTAINER.equals(((TextContainer) element).getContainerType());
        }

        return erg;
    }

    public static boolean isFreeText(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            // Free text is identified by the literal key FREETEXT on the container's
            // specification, not by its container type. No constant in this class names that key.
            erg = isTextContainer(element) && "FREETEXT".equals(((TextContainer) element).getSpecification().getKey());
        }

        return erg;
    }

    /**
     * Tests a container-type value rather than an element type. The constant is the receiver, so a
     * null argument returns false.
     */
    public static boolean isCommentType(final String type) {
        boolean erg = COMMENT.equals(type);

        return erg;
    }

    /**
     * Like isCommentType, this is null-safe because PREVIEWCONTAINER is the receiver of equals.
     */
    public static boolean isPreviewContainerType(String type) {
        boolean erg = PREVIEWCONTAINER.equals(type);
        return erg;
    }

    public static boolean isSpecifier(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isSpecifier(element.getType());
        }

        return erg;
    }

    public static boolean isAnchorPoint(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isAnchorPoint(element.getType());
        }

        return erg;
    }

    public static boolean isWayPoint(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isWayPoint(element.getType());
        }

        return erg;
    }

    public static boolean isSegmentLine(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isSegmentLine(element.getType());
        }

        return erg;
    }


    /**
     * The null-type guard matters here, because the membership lookup behind
     * isBasicElement(String) would throw on a null code.
     */
    public static boolean isBasicElement(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isBasicElement(element.getType());
        }

        return erg;
    }

    public static boolean isVerticalSegmentLine(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isVerticalSegmentLine(element.getType());
        }

        return erg;
    }


    /**
     * A null type returns false before reaching the RELATIONS lookup, which would otherwise throw.
     */
    public static boolean isRelation(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isRelation(element.getType());
        }

        return erg;
    }


    public static boolean isConnector(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isConnector(element.getType());
        }

        return erg;
    }

    public static boolean isMousehole(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isMousehole(element.getType());
        }

        return erg;
    }

    /**
     * Covers the anchor point and specificator inner mouseholes, which isMousehole(Element)
     * rejects.
     */
    public static boolean isNavigationMousehole(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isNavigationMousehole(element.getType());
        }

        return erg;
    }

    /**
     * True only for anchor points and waypoints.
     */
    public static boolean isRelationPoint(final Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isRelationPoint(element.getType());
        }

        return erg;
    }


    /**
     * True for BASICMODIFIER as well, which isBasicElement(Element) also accepts.
     */
    public static boolean isModifier(Element element) {
        boolean erg = false;

        if (element.getType() != null) {
            erg = isModifier(element.getType());
        }

        return erg;
    }
}
