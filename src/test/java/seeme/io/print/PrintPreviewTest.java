package seeme.io.print;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.SeeMeModel;
import seeme.io.Answer;

/**
 * The print dialog previews the pages of the model with its elements (page setup and printing
 * itself open the system's dialogs: by hand only).
 */
public class PrintPreviewTest
{
	@Test
	public void thePrintDialogPreviewsThePagesWithTheElements() throws Throwable
	{
		SeeMeModel model = EditorFixture.newSeeMeModel();
		EditorFixture.process(model, new CreateBasicElementMessage("ROLE", 40, 40));
		EditorFixture.process(model, new CreateBasicElementMessage("ROLE", 1500, 40));
		// The answer fills this holder; an array so the lambda can write to it.
		final BufferedImage[] preview = new BufferedImage[1];
		// Once the preview panel is shown, paint it into an image and hide its window, so the
		// print action can return.
		Answer print = Answer.to(PreviewPanel.class, p -> {
			preview[0] = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
			p.paint(preview[0].getGraphics());
			SwingUtilities.getWindowAncestor(p).setVisible(false);
		});
		EditorFixture.action("action.Print");
		print.done();
		// the two roles (reddish) on the first and the last of the pages side by side
		int reddish = 0;
		// Start values let the first reddish pixel set both bounds; with none, right stays -1.
		int left = Integer.MAX_VALUE;
		int right = -1;
		for (int x = 0; x < preview[0].getWidth(); x++)
		{
			for (int y = 0; y < preview[0].getHeight(); y++)
			{
				Color c = new Color(preview[0].getRGB(x, y));
				if (c.getRed() > c.getGreen() + 60 && c.getRed() > c.getBlue() + 60)
				{
					reddish++;
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		assertTrue(reddish + " role pixels", reddish > 20);
		// Roles at x 40 and 1500 land on the first and last page, so their pixels span more than
		// half the preview.
		assertTrue(left + ".." + right, right - left > preview[0].getWidth() / 2);
	}
}
