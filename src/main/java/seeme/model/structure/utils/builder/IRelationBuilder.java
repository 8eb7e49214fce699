/*
 * Extends the element builder contract with a factory for the backsnap component, which takes a
 * Relation instead of an Element; DefaultRelationBuilder implements it.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Relation;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;

/**
 * Builder fuer Relationen: zusaetzlich die Backsnap-Komponente.
 */
public interface IRelationBuilder extends IElementBuilder {

	BacksnapComponentOfRelation createBacksnapComponentOfRelation(Relation relation);
}
