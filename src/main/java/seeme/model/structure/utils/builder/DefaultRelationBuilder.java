/*
 * Shared builder for relations. It supplies relation-specific embed, presentation, geometry, hide,
 * snapshot and copy components, and through IRelationBuilder it also supplies the backsnap
 * component. Unlike most builders shown, it is not final and has a protected constructor, so
 * DefaultSubstitutionRelationBuilder can inherit all of these factories and replace only the
 * geometry. Each method creates a new component bound to the element passed in.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;
import seeme.model.structure.copyandpaste.CopyComponentOfRelation;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.embedable.EmbedableComponentOfRelation;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfRelation;
import seeme.model.structure.snapshotable.SnapshotComponentOfRelation;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Builder der Relationen (Standard-, Vererbungs-, Aggregations- und
 * Metarelationen mit ihren Richtungsvarianten).
 */
public class DefaultRelationBuilder extends AbstractElementBuilder implements IRelationBuilder {

	private static final DefaultRelationBuilder INSTANCE = new DefaultRelationBuilder();

	/**
	 * The constructor is protected rather than private so subclasses can be instantiated. Each
	 * subclass keeps its own static INSTANCE, while this class's INSTANCE is the plain relation
	 * builder.
	 */
	protected DefaultRelationBuilder() {
	}

	public static DefaultRelationBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public EmbedableComponent createEmbedable(Element e) {
		return new EmbedableComponentOfRelation(e);
	}

	@Override
	public Presentation createPresentation(Element e) {
		return new PresentationOfRelation(e);
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricRelation(e);
	}

	/**
	 * The cast requires the element to be a Relation; any other Element type throws
	 * ClassCastException here, so this builder may only be handed relations.
	 */
	@Override
	public Hideable createHideable(Element e) {
		return new HideableComponentOfRelation((Relation) e);
	}

	@Override
	public Snapshotable createSnapshotable(Element e) {
		return new SnapshotComponentOfRelation(e);
	}

	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfRelation(e);
	}

	/**
	 * This factory takes a Relation directly, unlike the Element-typed factories, so no cast is
	 * needed.
	 */
	@Override
	public BacksnapComponentOfRelation createBacksnapComponentOfRelation(Relation relation) {
		return new BacksnapComponentOfRelation(relation);
	}
}
