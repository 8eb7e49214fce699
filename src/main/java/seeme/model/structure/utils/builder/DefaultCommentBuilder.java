/*
 * Singleton builder for comment containers that keeps every component of DefaultTextBuilder except
 * geometry and copying, which it replaces with GeometricComment and
 * CopyComponentOfCommentContainer.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponentOfCommentContainer;
import seeme.model.structure.copyandpaste.Copyable;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricComment;

/**
 * Builder der Kommentare (CommentContainer).
 */
public final class DefaultCommentBuilder extends DefaultTextBuilder {

	private static final DefaultCommentBuilder INSTANCE = new DefaultCommentBuilder();

	private DefaultCommentBuilder() {
	}

	public static DefaultCommentBuilder getInstance() {
		return INSTANCE;
	}

	@Override
	public Geometric createGeometric(Element e) {
		return new GeometricComment(e);
	}

	@Override
	public Copyable createCopyComponent(Element e) {
		return new CopyComponentOfCommentContainer(e);
	}
}
