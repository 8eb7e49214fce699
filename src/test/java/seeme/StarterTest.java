/*
 * Checks on the shared editor from EditorFixture that the main frame is visible and that a current
 * model exists and is one of the open models.
 */
package seeme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import seeme.system.SeeMeContext;

/**
 * The main window comes up with a new empty model.
 */
public class StarterTest
{
	@Test
	public void startShowsTheMainWindowWithANewModel()
	{
		SeeMeContext ctx = EditorFixture.editor();
		assertTrue(ctx.getSeeMeFrame().isVisible());
		assertNotNull(ctx.getSeeMeProjectManager().getCurrentModel());
		assertTrue(ctx.getSeeMeProjectManager().getOpenModels().contains(ctx.getSeeMeProjectManager().getCurrentModel()));
	}
}
