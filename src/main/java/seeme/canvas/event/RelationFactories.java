package seeme.canvas.event;

import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * The kinds of relation the relation tools create.
 */
public final class RelationFactories {

	private RelationFactories() {
	}

	/**
	 * creates a relation of one kind.
	 */
	public interface RelationFactory {
		Relation createRelation(Model aModel);
	}

	/** directed standard relation */
	public static class Standard implements RelationFactory {
		@Override
		public Relation createRelation(Model aModel) {
			return Relation.createStandardRelation(aModel);
		}
	}

	/** standard relation with arrows at both ends */
	public static class Bidi implements RelationFactory {
		@Override
		public Relation createRelation(Model aModel) {
			return Relation.createBidirectionStandardRelation(aModel);
		}
	}

	/** standard relation without arrows */
	public static class NoArrow implements RelationFactory {
		@Override
		public Relation createRelation(Model aModel) {
			return Relation.createNodirectionStandardRelation(aModel);
		}
	}

	/** aggregation */
	public static class Aggregation implements RelationFactory {
		@Override
		public Relation createRelation(Model aModel) {
			return Relation.createAggregationRelation(aModel);
		}
	}

	/** inheritance */
	public static class Inheritance implements RelationFactory {
		@Override
		public Relation createRelation(Model aModel) {
			return Relation.createInheritanceRelation(aModel);
		}
	}

	/** meta relation */
	public static class Meta implements RelationFactory {
		@Override
		public Relation createRelation(Model aModel) {
			return Relation.createMetaRelation(aModel);
		}
	}
}
