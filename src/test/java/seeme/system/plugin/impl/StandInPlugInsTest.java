package seeme.system.plugin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.editor.AttributeDialog;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.GUIHelper;
import seeme.gui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.plugin.PlugInException;
import seeme.plugin.StartupDecider;
import seeme.plugin.proxies.plugins_K2Webservice;
import seeme.plugin.proxies.plugins_Tagging;
import seeme.system.SeeMeContext;
import seeme.system.ctx.GenericContext;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * The plug-in manager finds the stand-ins of stubs/plugins (compiled here) in an extensions
 * folder, starts them, hands out their proxies and stops them; without plug-ins the attribute dialog works
 * without the tag field.
 */
public class StandInPlugInsTest
{
	/**
	 * Each name is both the source folder under stubs/plugins and the base name of that folder's
	 * .java and .properties files.
	 */
	private static final String[] STAND_INS = {"K2Webservice", "Tagging"};

	private static Element newSelectedEntity()
	{
		// Creates an ENTITY at (80, 80) in a new model and selects it on the Swing thread, then
		// returns the created element.
		Model model = EditorFixture.newModel();
		CreateBasicElementMessage create = new CreateBasicElementMessage("ENTITY", 80, 80);
		EditorFixture.process(model, create);
		EditorFixture.runOnEdt(() -> model.setSelectedElement(create.getCreatedElement()));
		return create.getCreatedElement();
	}

	/** compiles the stand-ins into folders of an extensions folder, as build.sh puts them into jars */
	private static File extensionsFolder() throws Exception
	{
		File folder = new File("target", "stand-in-extensions");
		for (String name : STAND_INS)
		{
			File out = new File(folder, "seeme-plugin-" + name);
			File sources = new File("stubs/plugins/" + name + "/plugins");
			out.mkdirs();
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-encoding",
					"UTF-8", "-cp", System.getProperty("java.class.path"), "-d", out.getPath(),
					new File(sources, name + ".java").getPath()));
			// The properties file is copied into the plugins folder of the output, replacing any
			// copy left by an earlier run.
			Files.copy(new File(sources, name + ".properties").toPath(),
					new File(out, "plugins/" + name + ".properties").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return folder;
	}

	@Test
	public void theStandInsAreFoundStartedProxiedAndStopped() throws Exception
	{
		SeeMeContext editor = EditorFixture.editor();
		GenericContext ctx = new GenericContext();
		ctx.registerBean("seeMeSettings", editor.getSeeMeSettings());
		ctx.registerBean("serviceManager", editor.getServiceManager());
		ctx.registerBean("plugInStartEvaluator", new DefaultPlugInStartEvaluator());
		ctx.registerBean("startupDecider", new StartupDecider()
		{
			@Override
			public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor)
			{
				return aPlugInDescriptor.getPlugInId().startsWith("plugins.");
			}
		});
		PlugInManagerImpl manager = new PlugInManagerImpl();
		ctx.registerBean("plugInManager", manager);
		manager.setExtensionsFolder(extensionsFolder().getPath());
		ctx.doInjections(ctx.getBean("plugInStartEvaluator"));
		ctx.doInjections(manager);
		manager.init();

		manager.startPlugIns();

		assertEquals(new HashSet<String>(Arrays.asList("plugins.K2Webservice", "plugins.Tagging")),
				manager.getStartedPlugIns().keySet());
		// The proxy's answer below is about the selection, so an entity is selected first.
		newSelectedEntity();
		plugins_Tagging tagging = manager.getPlugInProxy(plugins_Tagging.class);
		// the attribute dialog compares with the text of the plug-in's own resources
		assertEquals(Arrays.asList(SeeMeResourceGrabber.getText(tagging.getPlugInClass(), "tag.none.available")),
				tagging.getTagsOfSelection());
		plugins_K2Webservice k2 = manager.getPlugInProxy(plugins_K2Webservice.class);
		assertTrue(k2.isStarted());

		// The K2 proxy obtained earlier reports the stop.
		manager.shutdownPlugIn("plugins.K2Webservice");
		assertFalse(k2.isStarted());
		// no proxy of a stopped plug-in, nor of one that lacks the proxy's methods
		for (String id : new String[] {"plugins.K2Webservice", "plugins.Tagging"})
		{
			try
			{
				// The K2 proxy type is asked for under both IDs: the stopped K2, and Tagging,
				// which is running but lacks the K2 proxy's methods. Each lookup must throw.
				manager.getPlugInProxy(plugins_K2Webservice.class, id);
				fail(id);
			}
			catch (PlugInException expected)
			{
				// the caller goes on without the plug-in
			}
		}
		// Tagging is still started after the refused lookup, and it is then stopped as well.
		assertTrue(manager.isPlugInStarted("plugins.Tagging"));
		manager.shutdownPlugIn("plugins.Tagging");
	}

	@Test
	public void withoutPlugInsTheAttributeDialogNamesWithoutTagField()
	{
		Element entity = newSelectedEntity();
		// The shared attribute dialog is driven on the Swing thread.
		AttributeDialog dialog = GUIHelper.getAttributeDialog();
		EditorFixture.runOnEdt(() -> {
			dialog.displayAs(AttributeDialog.NAME_DIALOG, entity, null);
			// The name form has no text field, so the name is typed into its text area.
			assertNull(EditorFixture.find(dialog, JTextField.class));
			EditorFixture.find(dialog, JTextArea.class).setText("Chef");
			// Clicks the button labelled with the OK text from the editor's resources.
			EditorFixture.button(dialog, SeeMeResourceGrabber.getText("ButtonOK")).doClick();
		});
		// Read after runOnEdt returns, once the click has stored the name.
		assertEquals("Chef", entity.getName().getText());
	}
}
