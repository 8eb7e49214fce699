/*
 * Drives the preferences dialog from the menu and checks what it changes: the settings kept for
 * the next start, the default name font size, the handle size read at start, and how view profiles
 * change the colour the canvas paints at one point of an element. preferences() is the shared
 * path: it arms an Answer for the PreferencesDialog, triggers the menu action, lets the reply
 * change the dialog and press OK, then waits for the reply to end. Tests that change settings or
 * the view profile put the starting values back in finally blocks, so later tests start from them.
 * The last test also exports a PNG and counts non-white pixels in its bottom-left corner.
 */
package seeme.gui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.ExportOptionsPanel;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.io.Answer;
import seeme.model.structure.Element;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.profiles.Default;
import seeme.profiles.IProfileProvider;
import seeme.system.SeeMeContext;

/**
 * The preferences dialog and the display profiles chosen in it and the watermark.
 */
public class PreferencesTest {

	/**
	 * Gives each test a fresh folder that is deleted after it; the export writes its picture here.
	 */
	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	private final SeeMeContext itsCtx = EditorFixture.editor();

	/** Opens the preferences from the menu, changes them in the dialog and presses OK. */
	private static void preferences(Answer.Reply<PreferencesDialog> aChange) throws Throwable {
		// The Answer is created before the menu action, so its thread is already polling for the
		// dialog when the dialog shows; the reply then runs on the Swing thread.
		Answer ok = Answer.to(PreferencesDialog.class, d -> {
			aChange.on(d);
			// OK is pressed inside the reply, after the change; if aChange throws, OK is never
			// pressed and Answer disposes the dialog instead.
			EditorFixture.button(d, SeeMeResourceGrabber.getText("ButtonOK")).doClick();
		});
		EditorFixture.action("action.PreferencesMenu");
		// Rethrows what the reply threw, or the "no dialog came" failure if no dialog showed
		// before the polling ended.
		ok.done();
	}

	@Test
	public void changesInThePanelsAreKeptForTheNextStart() throws Throwable {
		SeeMeSettings settings = itsCtx.getSeeMeSettings();
		// The starting values are read first so the finally block can restore them whatever the
		// assertions do.
		boolean framed = settings.isPrintModelborder();
		int level = settings.getShrinkLevel();
		try {
			preferences(d -> {
				d.setCurrentPanel("print");
				EditorFixture.button(d, SeeMeResourceGrabber.getText("PrintPrefPanel.framed")).doClick();
				d.setCurrentPanel("shrinker");
				Component box = EditorFixture.button(d,
						SeeMeResourceGrabber.getText("shrinkerPanel.doUndoStepsInPresentationMode"));
				// The list is the one in the same container as the undo-steps checkbox. Selecting
				// index level % 3 is expected to keep level index + 1, so it always differs from
				// levels 0 to 3: level 3 selects index 0 and keeps 1, level 1 selects index 1 and
				// keeps 2.
				EditorFixture.find(box.getParent(), JList.class).setSelectedIndex(level % 3);
			});
			// keptSettings reads the stored values, so this checks what the next start would see,
			// not only the live settings object.
			assertEquals(!framed, EditorFixture.keptSettings().isPrintModelborder());
			assertEquals(level % 3 + 1, EditorFixture.keptSettings().getShrinkLevel());
		} finally {
			settings.setPrintModelborder(framed);
			settings.setShrinkLevel(level);
			// Flushing writes the restored values to the store, so it matches its state before the
			// test.
			settings.getBasePrefs().flush();
		}
	}

	/** a font size typed into the size box of the text formats (and Enter) is taken, also after a text */
	@Test
	public void typedFontSizeIsTaken() throws Throwable {
		SeeMeModel model = EditorFixture.newSeeMeModel();
		preferences(d -> {
			d.setCurrentPanel(TextFormatPrefPanel.ID);
			for (JComboBox<?> box : EditorFixture.findAll(d, JComboBox.class)) {
				if (box.isEditable()) {
					// The editable combo box is the size box; its editor component is the text
					// field that a user types into.
					JTextField size = (JTextField) box.getEditor().getEditorComponent();
					size.setText("big");
					try {
						// "big" is no number, so posting the action lets a NumberFormatException
						// escape; it is caught so that "24" can still be typed and posted in the
						// same box.
						size.postActionEvent();
					} catch (NumberFormatException e) {
						// a text that is no number is not taken
					}
					size.setText("24");
					size.postActionEvent();
				}
			}
		});
		// The size typed into the box must land in the new model's default font for names.
		assertEquals(24, model.getModel().getDefaults().getFont("FontOfName").getSize());
	}

	/** the editor draws and grabs the handles at the size kept in the settings when it starts */
	@Test
	public void handleSizeKeptInTheSettingsAppliesAtTheStart() {
		// The size must be both in the settings and in the static field the rectangle geometry
		// reads, so the fixture's value reached both.
		assertEquals(EditorFixture.HANDLE_SIZE, itsCtx.getSeeMeSettings().getResizeKnobSize());
		assertEquals(EditorFixture.HANDLE_SIZE, GeometricRectangle.RESIZE_KNOB_SIZE);
	}

	/** @return the colour the canvas draws at a point of the model */
	private static Color drawn(MainView aView, double x, double y) {
		// A 1x1 RGB image holds exactly the one pixel that is sampled.
		BufferedImage pixel = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		EditorFixture.runOnEdt(() -> {
			// The model point is turned into view pixels by the view's own transformation, so zoom
			// and scrolling are taken into account.
			Point p = aView.getTransformation().toView(new Point2D.Double(x, y));
			Graphics2D g = pixel.createGraphics();
			// Translating by minus the view point puts that point at the image's origin, and the
			// clip keeps the paint to that single pixel. For example, a view point of (350, 75) is
			// painted into pixel (0, 0).
			g.translate(-p.x, -p.y);
			g.setClip(p.x, p.y, 1, 1);
			aView.paint(g);
			g.dispose();
		});
		return new Color(pixel.getRGB(0, 0));
	}

	/** chooses the view profile in the profile panel of the preferences */
	private static void viewProfile(Class<?> aProfile) throws Throwable {
		preferences(d -> {
			d.setCurrentPanel("profile");
			TableModel rows = EditorFixture.find(d, JTable.class).getModel();
			for (int i = 0; i < rows.getRowCount(); i++) {
				// Column 1 holds the profile providers. Column 0 is set true only in the row whose
				// provider creates an instance of aProfile and false in every other row, so
				// exactly one profile ends up chosen if the table lists it once.
				rows.setValueAt(aProfile == ((IProfileProvider) rows.getValueAt(i, 1)).create().getClass(), i, 0);
			}
		});
	}

	@Test
	public void theViewProfileChangesWhatIsDrawnAndTheExportCarriesTheWatermark() throws Throwable {
		SeeMeModel model = EditorFixture.newSeeMeModel();
		CreateBasicElementMessage activity = new CreateBasicElementMessage("ACTIVITY", 300, 40);
		EditorFixture.process(model, activity);
		// Deselecting first lets the sampled pixel show the element as it is drawn unselected.
		EditorFixture.runOnEdt(() -> model.getModel().deselectElements());
		Element a = activity.getCreatedElement();
		// The sample point is 5 units right of the left edge and 5 above the bottom, inside the
		// element near its bottom-left corner.
		double x = a.getX() + 5;
		double y = a.getY() + a.getHeight() - 5;
		MainView view = itsCtx.getMainView();
		Color yellow = drawn(view, x, y);
		// The default profile must give a colour whose blue is more than 50 below its green.
		assertTrue(yellow.toString(), yellow.getBlue() < yellow.getGreen() - 50);
		try {
			viewProfile(seeme.profiles.Grayscale.class);
			Color gray = drawn(view, x, y);
			// Under grayscale, red equals blue. The pixel is still not white, so the fill is still
			// painted.
			assertEquals(gray.getRed(), gray.getBlue());
			assertNotEquals(Color.WHITE, gray);
			viewProfile(seeme.profiles.BordersOnly.class);
			// With borders only, the inside of the element is left white.
			assertEquals(Color.WHITE, drawn(view, x, y));
		} finally {
			// The default profile is set straight through the profile manager, not through the
			// dialog, so it is restored even after a failed assertion.
			itsCtx.getProfileManager().setViewProfile(new Default());
		}

		// a second activity far away leaves the bottom left of the picture white
		EditorFixture.process(model, new CreateBasicElementMessage("ACTIVITY", 600, 300));
		// The export chooser carries its options panel as a client property; choosing PNG there
		// makes the extensionless name "picture" come out as picture.png.
		Answer export = Answer.to(JFileChooser.class, c -> {
			EditorFixture.button((Component) c.getClientProperty(ExportOptionsPanel.class), "PNG").doClick();
			c.setSelectedFile(new File(itsFolder.getRoot(), "picture"));
			c.approveSelection();
		});
		EditorFixture.action("action.Export");
		export.done();
		File png = new File(itsFolder.getRoot(), "picture.png");
		// Polls because the file may still be written after the chooser has closed; the file must
		// be non-empty and readable as an image.
		EditorFixture.await("exported", () -> png.length() > 0 && ImageIO.read(png) != null);
		BufferedImage image = ImageIO.read(png);
		int marked = 0;
		// Counts non-white pixels in the left third of the columns and the bottom third of the
		// rows, where the element at 600, 300 leaves no drawing; more than 20 must be marked.
		for (int i = 0; i < image.getWidth() / 3; i++) {
			for (int j = image.getHeight() * 2 / 3; j < image.getHeight(); j++) {
				marked += image.getRGB(i, j) == Color.WHITE.getRGB() ? 0 : 1;
			}
		}
		assertTrue("the watermark at the bottom left: " + marked, marked > 20);
	}
}
