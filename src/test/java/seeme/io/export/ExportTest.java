/*
 * Builds a model with two elements and exports it through the dialog as PNG at a zoom of 200. It
 * then exports the same model directly through the ExportManager with every registered exporter,
 * using default options. Each direct image must be about half the width of the zoomed one once the
 * margins are taken off, and must have enough pixels drawn to show the elements.
 */
package seeme.io.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.EditorFixture;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.ExportOptionsPanel;
import seeme.gui.SeeMeModel;
import seeme.io.Answer;
import seeme.io.SeeMeURL;
import seeme.io.file.FileSystemRepository;

/**
 * The export dialog writes the model as an image with the chosen format and zoom; every image
 * format shows the elements.
 */
public class ExportTest
{
	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	/**
	 * Returns null instead of throwing, so the await below can keep polling while the file is
	 * incomplete.
	 */
	private static BufferedImage read(File aFile)
	{
		try
		{
			return ImageIO.read(aFile);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** @return the number of pixels unlike the background (the top left one) */
	private static int drawn(BufferedImage anImage)
	{
		int drawn = 0;
		for (int x = 0; x < anImage.getWidth(); x++)
		{
			for (int y = 0; y < anImage.getHeight(); y++)
			{
				// The top-left pixel is taken as the background, so every pixel of another colour
				// counts as drawn.
				drawn += anImage.getRGB(x, y) == anImage.getRGB(0, 0) ? 0 : 1;
			}
		}
		return drawn;
	}

	@Test
	public void theDialogExportsInTheChosenFormatAndZoomAndEveryFormatShowsTheElements() throws Throwable
	{
		SeeMeModel model = EditorFixture.newSeeMeModel();
		EditorFixture.process(model, new CreateBasicElementMessage("ROLE", 40, 40));
		EditorFixture.process(model, new CreateBasicElementMessage("ENTITY", 300, 60));
		Answer export = Answer.to(JFileChooser.class, c -> {
			Component options = (Component) c.getClientProperty(ExportOptionsPanel.class);
			EditorFixture.button(options, "PNG").doClick();
			// The first formatted field of the options panel is set to 200, the zoom that the
			// width check below relies on.
			EditorFixture.find(options, JFormattedTextField.class).setText("200");
			c.setSelectedFile(new File(itsFolder.getRoot(), "picture"));
			c.approveSelection();
		});
		EditorFixture.action("action.Export");
		export.done();
		File png = new File(itsFolder.getRoot(), "picture.png");
		// Polls because the file may be written after the chooser closes.
		EditorFixture.await("exported", () -> read(png) != null);
		BufferedImage zoomed = read(png);

		ExportManager exports = EditorFixture.editor().getExportManager();
		for (IExporter exporter : exports.getExporters().values())
		{
			DefaultExportOptions options = new DefaultExportOptions();
			options.setExporterID(exporter.getID());
			File file = new File(itsFolder.getRoot(), "plain." + exporter.getFileFilter().getExtension());
			// export must report success for each exporter; the file name takes the extension from
			// the exporter's own filter.
			assertTrue(exports.export(model.getModel(), SeeMeURL.newInstance(file.getAbsolutePath(),
					FileSystemRepository.ID), options, f -> true));
			BufferedImage image = read(file);
			// With a margin of 15 on each side, the content width is the image width minus 30, and
			// a zoom of 200 doubles it, within 2 pixels. For example, a 430 pixel plain image has
			// 400 of content, and the zoomed image should be about 830.
			assertEquals(exporter.getID(), zoomed.getWidth() - 30, 2 * (image.getWidth() - 30), 2); // a margin of 15
			// More than 1500 drawn pixels means the elements were painted, not only the watermark.
			assertTrue(exporter.getID(), drawn(image) > 1500); // a blank one has the watermark only
		}
	}
}
