/*
 * Tests new, save as, save, close and open through the menu actions, with Answers that reply to
 * the choosers and message dialogs they bring up. It also tests the list of recently used files,
 * an importer for another format, how a path finds its repository, and the model properties.
 * registerImporter adds a text importer before any test runs. modelWithRoleAndSnapshot builds a
 * model holding one of each kind of item, and ids() reduces a model to type#ID strings plus a
 * divider count, so a saved model and its reread copy can be compared. press, usedFileItem and
 * after find and work Swing controls directly.
 */
package seeme.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.EditorFixture;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.controller.message.CreateConnectorMessage;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.controller.message.CreateVaguenessMouseholeMessage;
import seeme.controller.message.IElementCreationMessage;
import seeme.controller.message.IMessage;
import seeme.controller.message.IMessageFactory;
import seeme.controller.message.MakeSnapshotMessage;
import seeme.gui.SeeMeDialogNew;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeSaveModelOptionsPanel;
import seeme.gui.props.GeneralModelPropsPanel;
import seeme.io.export.IImportOptions;
import seeme.io.export.IImportOptionsPanel;
import seeme.io.export.IImporter;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * New, save as, save, close, open, recently used models, model properties; the repository of a path.
 */
public class ModelFilesTest
{
	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	private final SeeMeContext itsCtx = EditorFixture.editor();

	/** An importer of another format, as plug-ins bring them: a text file becomes a model commented with it. */
	private static final class TextImporter implements IImporter
	{
		/**
		 * Its ID "txt" is what an imported model reports as its format type, and the filter for
		 * the txt extension makes Open pick it for .txt files.
		 */
		public String getID()
		{
			return "txt";
		}

		public String getName()
		{
			return "Text";
		}

		public String getDescription()
		{
			return null;
		}

		public SeeMeFileFilter getFileFilter()
		{
			return new SeeMeFileFilter("txt");
		}

		/**
		 * Reads the whole input as UTF-8 into the comment of a new model named "text"; the options
		 * and the base URL are not used.
		 */
		public SeeMeModel read(InputStream anInput, IImportOptions anOptions, URL aBase) throws IOException
		{
			Model model = new Model("text");
			model.setModelComment(IOUtils.toString(anInput, "UTF-8"));
			return new SeeMeModel(model);
		}

		public void adjustOptions(IImportOptionsPanel aPanel)
		{
		}

		public String getContentType()
		{
			return "text/plain";
		}
	}

	/** The editor reads its importers once, at the first opening. */
	@BeforeClass
	public static void registerImporter()
	{
		// Runs once before the first test of the class, so the importer is registered before any
		// open reads the list of importers.
		EditorFixture.editor().getServiceManager().registerService(IImporter.SERVICE_NAME, new TextImporter(), null);
	}

	private final SeeMeProjectManager itsProjects = itsCtx.getSeeMeProjectManager();

	/** Presses a button (OK, YES, NO, CANCEL) of a message dialog. */
	static void press(SeeMeDialogNew aDialog, String aKey)
	{
		// Runs the action bound under the key in the dialog's root pane action map, with a null
		// event. A key with no action gives a NullPointerException here.
		aDialog.getRootPane().getActionMap().get(aKey).actionPerformed(null);
	}

	private static List<String> ids(Model aModel)
	{
		List<String> ids = new ArrayList<String>();
		for (Element e : aModel.getAllElements())
		{
			// Each element gives its type, a hash and its ID, such as ROLE# followed by the role's
			// ID. The list keeps the order of getAllElements, so a comparison also checks that
			// order.
			ids.add(e.getType() + "#" + e.getID());
		}
		// Dividers are not listed among the elements, so only their count is added.
		ids.add(aModel.getDividerList().size() + " dividers");
		return ids;
	}

	/** @return a new model with elements, relation, connector, modifier, vagueness, comment, divider, snapshot */
	private SeeMeModel modelWithRoleAndSnapshot()
	{
		SeeMeModel model = EditorFixture.newSeeMeModel();
		IMessageFactory messages = itsCtx.getMessageFactory();
		IElementCreationMessage role = new CreateBasicElementMessage("ROLE", 40, 40);
		IElementCreationMessage entity = new CreateBasicElementMessage("ENTITY", 300, 60);
		EditorFixture.process(model, role);
		EditorFixture.process(model, entity);
		Element r = role.getCreatedElement();
		// Adds a relation from the role to the entity, a connector, a modifier and a vagueness
		// mark on the role, a comment through the message factory and a divider through four
		// coordinates. The snapshot is taken last, after the other items are in.
		for (IMessage m : new IMessage[] {
				new CreateBasicRelationMessage("STANDARDRELATION", r, entity.getCreatedElement(), 60, 20, 0, 20,
						Arrays.<Number> asList()),
				new CreateConnectorMessage("ANDCONNECTOR", 200, 200), new CreateElementModifierMessage(r, 10, 10),
				new CreateVaguenessMouseholeMessage(r, "..."),
				messages.createCreateNewCommentMessageWithAlignment(r, "note", 20, 20, 0, null),
				messages.createCreateDividerMessage(Arrays.asList(10.0, 300.0, 600.0, 300.0), model.getModel(), 0),
				new MakeSnapshotMessage("first")})
		{
			EditorFixture.process(model, m);
		}
		return model;
	}

	@Test
	public void saveAsCloseAndOpenFromTheUsedFilesKeepElementsSnapshotsAndIds() throws Throwable
	{
		SeeMeModel model = modelWithRoleAndSnapshot();
		final File file = new File(itsFolder.getRoot(), "customers.cme");
		// Ticking the images box makes the save also write the snapshot images into
		// customers.images.zip. The name is given without an extension, and the save adds .cme.
		Answer saveAs = Answer.to(JFileChooser.class, c -> {
			((SeeMeSaveModelOptionsPanel) c.getClientProperty(SeeMeSaveModelOptionsPanel.class))
					.getImagesCheckBox().setSelected(true);
			c.setSelectedFile(new File(itsFolder.getRoot(), "customers"));
			c.approveSelection();
		});
		// Save on a model that was never saved opens the save-as chooser, which the Answer above
		// replies to.
		EditorFixture.action("action.Save");
		saveAs.done();
		assertEquals("customers.cme", model.getName());
		assertFalse(model.isDirty());
		assertEquals(file.getAbsolutePath(), model.getAbsoluteFilename());
		// The IDs are taken before the later change, so the reopened model must match the saved
		// state, not the changed one.
		List<String> saved = ids(model.getModel());
		try (ZipFile zip = new ZipFile(new File(itsFolder.getRoot(), "customers.images.zip")))
		{
			assertNotNull(zip.getEntry("images/image-0.gif"));
		}

		// a change after the save: closing asks, "no" drops it
		EditorFixture.process(model, new CreateBasicElementMessage("ACTIVITY", 500, 60));
		assertTrue(model.isDirty());
		// "NO" on the close question drops the unsaved activity.
		Answer discard = Answer.to(SeeMeDialogNew.class, d -> press(d, "NO"));
		EditorFixture.action("action.Close");
		discard.done();
		// Polls because the model may leave the open models only after the dialog has been
		// answered.
		EditorFixture.await("closed", () -> !itsProjects.getOpenModels().contains(model));

		// The used-files menu item whose text ends with the file's name reopens it; the click runs
		// on the Swing thread.
		EditorFixture.runOnEdt(() -> usedFileItem(file.getName()).doClick());
		EditorFixture.await("reopened", () -> file.getAbsolutePath().equals(itsProjects.getCurrentModel().getAbsoluteFilename()));
		Model reopened = itsProjects.getCurrentModel().getModel();
		assertEquals(saved, ids(reopened));
		assertTrue(reopened.getAllSnapshots().contains("first"));
		IElementCreationMessage added = new CreateBasicElementMessage("ENTITY", 700, 60);
		EditorFixture.process(itsProjects.getCurrentModel(), added);
		// The new entity's ID is not among the saved ones, so numbering goes on past the IDs that
		// were read back.
		assertFalse(saved.contains("ENTITY#" + added.getCreatedElement().getID())); // new IDs go on

		// opening it again only tells that it is open
		int open = itsProjects.getOpenModels().size();
		// The same used file opened a second time shows only a message, answered with OK, and the
		// number of open models stays the same.
		Answer again = Answer.to(SeeMeDialogNew.class, d -> press(d, "OK"));
		EditorFixture.runOnEdt(() -> usedFileItem(file.getName()).doClick());
		again.done();
		assertEquals(open, itsProjects.getOpenModels().size());
	}

	@Test
	public void saveAsOverAnExistingFileAsksFirst() throws Throwable
	{
		SeeMeModel model = modelWithRoleAndSnapshot();
		File taken = itsFolder.newFile("taken.cme");
		FileUtils.writeStringToFile(taken, "someone else's", "UTF-8");
		// Each reply arms the next Answer before doing what brings up the next dialog. The
		// chooser's reply arms the overwrite question, the question's reply arms a second chooser
		// and presses "NO", and that chooser is cancelled. Without this order an Answer could
		// start polling after its dialog had already shown.
		final Answer[] next = new Answer[2];
		Answer saveAs = Answer.to(JFileChooser.class, c -> {
			next[0] = Answer.to(SeeMeDialogNew.class, d -> {
				next[1] = Answer.to(JFileChooser.class, JFileChooser::cancelSelection);
				press(d, "NO");
			});
			c.setSelectedFile(taken);
			c.approveSelection();
		});
		EditorFixture.action("action.Save");
		saveAs.done();
		next[0].done();
		next[1].done();
		// The existing file keeps its content and the model counts as never saved, so answering
		// "NO" and then cancelling wrote nothing.
		assertEquals("someone else's", FileUtils.readFileToString(taken, "UTF-8"));
		assertFalse(model.isEverSaved());
	}

	private JMenuItem usedFileItem(String aName)
	{
		JMenuBar bar = itsCtx.getSeeMeFrame().getFrame().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++)
		{
			JMenu menu = bar.getMenu(m);
			// getMenu may give null for a bar entry that is not a JMenu, and getItem gives null
			// for a separator; both are skipped. Items are matched on how their text ends. If no
			// item matches, an AssertionError is thrown.
			for (int i = 0; menu != null && i < menu.getItemCount(); i++)
			{
				if (menu.getItem(i) != null && menu.getItem(i).getText().endsWith(aName))
				{
					return menu.getItem(i);
				}
			}
		}
		throw new AssertionError("no used file " + aName);
	}

	@Test
	public void newThenSaveWritesTheSavedModelInPlaceKeepingABackup() throws Exception
	{
		int open = itsProjects.getOpenModels().size();
		EditorFixture.action("action.New");
		SeeMeModel model = itsProjects.getCurrentModel();
		assertEquals(open + 1, itsProjects.getOpenModels().size());

		File file = itsFolder.newFile("plan.cme");
		// The returned URL is used later to read the file back through its repository.
		SeeMeURL url = EditorFixture.save(model, file);
		EditorFixture.process(model, new CreateBasicElementMessage("ROLE", 40, 40));
		// SaveNow writes to the file known from the first save, without a chooser, and leaves a
		// .bak copy next to it.
		EditorFixture.action("action.SaveNow");
		EditorFixture.await("saved", () -> !model.isDirty());
		assertTrue(new File(file.getPath() + ".bak").isFile());
		// Reading the file through the repository found for its URL checks what is on disk against
		// the model in memory.
		Model written = itsCtx.getRepositoryManager().findRepository(url).openModel(url, null);
		assertEquals(ids(model.getModel()), ids(written));
	}

	@Test
	public void aFileThatIsNotAModelIsRefusedWithItsError() throws Throwable
	{
		File file = itsFolder.newFile("letter.cme");
		FileUtils.writeStringToFile(file, "Dear customer, ...", "UTF-8");
		int open = itsProjects.getOpenModels().size();
		// A one-element array lets the reply lambda hand the dialog's text back to the test.
		final String[] shown = new String[1];
		Answer error = Answer.to(SeeMeDialogNew.class, d -> {
			shown[0] = EditorFixture.find(d, JTextArea.class).getText();
			press(d, "OK");
		});
		// Both Answers are armed before Open: first the chooser, then the error dialog that
		// follows it.
		Answer choose = Answer.to(JFileChooser.class, c -> {
			c.setSelectedFiles(new File[] {file});
			c.approveSelection();
		});
		EditorFixture.action("action.Open");
		choose.done();
		error.done();
		// The text area of the error dialog must hold the refusal, and no model may have been
		// opened.
		assertTrue(shown[0], shown[0].contains("not a SeeMe model"));
		assertEquals(open, itsProjects.getOpenModels().size());
	}

	@Test
	public void openImportsAFileOfAnotherFormatThroughItsImporter() throws Throwable
	{
		File file = itsFolder.newFile("notes.txt");
		FileUtils.writeStringToFile(file, "from elsewhere", "UTF-8");
		Answer choose = Answer.to(JFileChooser.class, c -> {
			c.setSelectedFiles(new File[] {file});
			c.approveSelection();
		});
		EditorFixture.action("action.Open");
		choose.done();
		// Polls until the imported model is current; its file name, comment and format type then
		// come from the text importer.
		EditorFixture.await("imported", () -> file.getAbsolutePath().equals(itsProjects.getCurrentModel().getAbsoluteFilename()));
		SeeMeModel model = itsProjects.getCurrentModel();
		assertEquals("from elsewhere", model.getModel().getModelComment());
		assertEquals("txt", model.getFormatTypeID());
		assertEquals("notes.txt", model.getName());
	}

	@Test
	public void theRepositoryIsFoundForAPath() throws IOException
	{
		RepositoryManager repositories = itsCtx.getRepositoryManager();
		ISeeMeRepository files = repositories.getRepositoryById(FileSystemRepository.ID);
		// A plain absolute path and a file: URI both lead to the file system repository. A web
		// address throws NoRepositoryException, which the catch below expects.
		assertSame(files, repositories.findRepository(itsFolder.getRoot().getAbsolutePath() + "/a.cme"));
		assertSame(files, repositories.findRepository("file:/tmp/a.cme"));
		try
		{
			repositories.findRepository("http://example.org/a.cme");
			fail();
		}
		catch (NoRepositoryException expected)
		{
			// no repository for web addresses in the core
		}
	}

	@Test
	public void propertiesShowTheModelFileAndSetItsSaveOptions() throws Throwable
	{
		SeeMeModel model = modelWithRoleAndSnapshot();
		File file = new File(itsFolder.getRoot(), "props.cme");
		EditorFixture.save(model, file);
		final String[] shown = new String[1];
		Answer props = Answer.to(GeneralModelPropsPanel.class, p -> {
			// after() reads the field next to the location label, which must show the absolute
			// file path. The click toggles the checkbox next to the snapshot-images label, and
			// hiding the window closes the properties.
			shown[0] = ((JTextComponent) after(p, "Ablageort:")).getText();
			((JCheckBox) after(p, "Snapshot-Bilder speichern:")).doClick();
			SwingUtilities.getWindowAncestor(p).setVisible(false);
		});
		EditorFixture.action("action.PropertiesMenu");
		props.done();
		assertEquals(file.getAbsolutePath(), shown[0]);
		assertTrue(model.isSaveWithSnapshotImages());
	}

	/** @return the field beside a label of a properties panel */
	private static Component after(Container aPanel, String aLabel)
	{
		Component[] all = aPanel.getComponents();
		// The loop stops before the last component so that all[i + 1] always exists; a label that
		// comes last has no field and is not matched.
		for (int i = 0; i < all.length - 1; i++)
		{
			if (all[i] instanceof JLabel && aLabel.equals(((JLabel) all[i]).getText()))
			{
				return all[i + 1];
			}
		}
		throw new AssertionError("no field " + aLabel);
	}
}
