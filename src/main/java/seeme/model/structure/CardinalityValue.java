package seeme.model.structure;

/**
 * Define values for Cardinality of features.
 */
public interface CardinalityValue {

    /** Cardinality of exactly one. */
    String CARD_VAL_ONE = "1";

    /** Cardinality of one to n. */
    String CARD_VAL_ONE_TO_N = "1..n";
}
