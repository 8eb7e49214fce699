/*
 * Keeps a registry of look-and-feel descriptors keyed by id and, at startup, applies the one whose
 * id is stored in the settings. init() fills the registry, adding the Mac and Windows entries only
 * on those systems. It then looks up the stored id, asks that descriptor for a fresh LookAndFeel
 * instance, installs it through UIManager and restyles every open window. Each descriptor turns an
 * id and display name into a LookAndFeel by reflectively instantiating a class name, which it
 * either holds or asks UIManager for at creation time. getAvailable hands out a sorted copy of the
 * registry.
 */
package seeme.gui.laf;

import java.awt.Window;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeSettings;

public class LookAndFeelManager {

	private static final Logger LOGGER = Logger.getLogger(LookAndFeelManager.class);
	/**
	 * Id of the descriptor that resolves to the platform's system look and feel; settings holding
	 * this id select it.
	 */
	public static final String SYSTEM_ID = "default";
	/**
	 * The TreeMap keeps ids in alphabetical order, so getAvailable lists them sorted, e.g.
	 * default, metal, nimbus, substance on a machine that is neither Mac nor Windows.
	 */
	private Map<String, LookAndFeelDescriptor> itsAvailableDescriptors = new TreeMap<String, LookAndFeelDescriptor>();

	/**
	 * Injected dependency; it must be set before init(), because the stored id is read outside the
	 * try block.
	 */
	@Resource
	private SeeMeSettings itsSeeMeSettings;

	/**
	 * registers the available look and feels and applies the one stored in the settings.
	 */
	public void init() {
		register(new SystemDefaultLookAndFeelDescriptor());
		if (SystemUtils.IS_OS_MAC) {
			register(new ClassBasedLookAndFeelDescriptor("mac", "Mac", "com.sun.java.swing.plaf.mac.MacLookAndFeel"));
		}
		register(new ClassBasedLookAndFeelDescriptor("metal", "Metal", "javax.swing.plaf.metal.MetalLookAndFeel"));
		if (SystemUtils.IS_OS_WINDOWS) {
			register(new ClassBasedLookAndFeelDescriptor("win", "Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel"));
		}
		register(new ClassBasedLookAndFeelDescriptor("substance", "Substance", "org.jvnet.substance.SubstanceLookAndFeel"));
		register(new ClassBasedLookAndFeelDescriptor("nimbus", "Nimbus", "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel"));

		// A null id leaves the current look and feel in place; an id not registered on this
		// platform, such as win on a Mac, finds no descriptor and likewise changes nothing.
		final String lafid = itsSeeMeSettings.getCurrentLAFID();
		if (lafid != null) {
			try {
				final LookAndFeelDescriptor descriptor = itsAvailableDescriptors.get(lafid);
				if (descriptor != null) {
					LookAndFeel laf = descriptor.createLookAndFeel();
					UIManager.setLookAndFeel(laf);
					// Windows created before this call keep their old UI delegates until
					// updateComponentTreeUI restyles them, so every existing window is walked.
					Window[] windows = Window.getWindows();
					for (Window window : windows) {
						SwingUtilities.updateComponentTreeUI(window);
					}
				}
			} catch (InvalidLAFException e) {
				LOGGER.warn(e);
			} catch (UnsupportedLookAndFeelException e) {
				LOGGER.warn(e);
			} catch (Throwable e) {
				// Any other failure, such as a class that is not a LookAndFeel and fails the cast,
				// is only logged, so startup goes on with the previous look and feel.
				LOGGER.warn(e);
			}
		}
	}

	private void register(LookAndFeelDescriptor alaf) {
		Validate.notNull(alaf, "Parameter 'alaf' must not be null.");
		// A second descriptor with the same id replaces the first one.
		itsAvailableDescriptors.put(alaf.getID(), alaf);
	}

	/**
	 * @return a copy of the registered descriptors, keyed by their id
	 */
	public Map<String, LookAndFeelDescriptor> getAvailable() {
		// Copying the map keeps callers from adding or removing entries here; the descriptor
		// objects themselves are shared.
		return new TreeMap<String, LookAndFeelDescriptor>(itsAvailableDescriptors);
	}

	public static abstract class LookAndFeelDescriptorBase implements LookAndFeelDescriptor {

		private final String itsName;

		private final String itsId;

		LookAndFeelDescriptorBase(String id, String name) {
			Validate.notNull(id, "Parameter 'id' must not be null.");
			Validate.notNull(name, "Parameter 'name' must not be null.");
			this.itsId = id;
			this.itsName = name;
		}

		/*
		 * (non-Javadoc)
		 * @see seeme.gui.laf.LookAndFeelDescriptor#getID()
		 */
		@Override
		public final String getID() {
			return itsId;
		}

		/*
		 * (non-Javadoc)
		 * @see seeme.gui.laf.LookAndFeelDescriptor#getName()
		 */
		@Override
		public final String getName() {
			return itsName;
		}

		/**
		 * instantiates the LookAndFeel class with the given name.
		 * 
		 * @param lnfClassname
		 * @return
		 * @throws InvalidLAFException
		 */
		protected LookAndFeel createLookAndFeel(final String lnfClassname) throws InvalidLAFException {
			try {
				// Needs a public no-argument constructor; the class is looked up only here, so a
				// name missing from the classpath surfaces when the look and feel is created, not
				// when it is registered.
				LookAndFeel newInstance = (LookAndFeel) Class.forName(lnfClassname).newInstance();
				return newInstance;
			} catch (ClassNotFoundException e) {
				throw new InvalidLAFException(e);
			} catch (InstantiationException e) {
				throw new InvalidLAFException(e);
			} catch (IllegalAccessException e) {
				throw new InvalidLAFException(e);
			}
		}

	}

	/**
	 * if you need to create a LookAndFeel by just forwarding the classname to the Constructor. <br>
	 */
	static class ClassBasedLookAndFeelDescriptor extends LookAndFeelDescriptorBase {

		private final String itsLnfClassname;

		/**
		 * @param id
		 * @param name
		 * @param aLnfClassname
		 */
		ClassBasedLookAndFeelDescriptor(String id, String name, String aLnfClassname) {
			super(id, name);
			Validate.notNull(aLnfClassname, "Parameter 'aLnfClassname' must not be null.");
			this.itsLnfClassname = aLnfClassname;
		}

		/**
		 * @param id
		 * @param name
		 * @param aLnfClass
		 */
		ClassBasedLookAndFeelDescriptor(String id, String name, Class<? extends LookAndFeel> aLnfClass) {
			this(id, name, aLnfClass.getName());
		}

		/*
		 * (non-Javadoc)
		 * @see seeme.gui.laf.LookAndFeelManager.LookAndFeelDescriptorBase#createLookAndFeel()
		 */
		@Override
		public LookAndFeel createLookAndFeel() throws InvalidLAFException {
			return super.createLookAndFeel(itsLnfClassname);
		}

	}

	static class SystemDefaultLookAndFeelDescriptor extends LookAndFeelDescriptorBase {

		SystemDefaultLookAndFeelDescriptor() {
			super(SYSTEM_ID, "System");
		}

		/**
		 * @see seeme.gui.laf.LookAndFeelManager.LookAndFeelDescriptorBase#createLookAndFeel()
		 */
		@Override
		public LookAndFeel createLookAndFeel() throws InvalidLAFException {
			// The class name is asked for on each call, so the result depends on the platform
			// running the program.
			String lnfClassname = UIManager.getSystemLookAndFeelClassName();
			return super.createLookAndFeel(lnfClassname);
		}

	}

	static class CrossPlattformLookAndFeelDescriptor extends LookAndFeelDescriptorBase {

		CrossPlattformLookAndFeelDescriptor() {
			super("x-platform", "X-Platform");
		}

		/**
		 * @see seeme.gui.laf.LookAndFeelManager.LookAndFeelDescriptorBase#createLookAndFeel()
		 */
		@Override
		public LookAndFeel createLookAndFeel() throws InvalidLAFException {
			String lnfClassname = UIManager.getCrossPlatformLookAndFeelClassName();
			return super.createLookAndFeel(lnfClassname);
		}

	}

	static class MetalThemeDescriptor extends ClassBasedLookAndFeelDescriptor {

		private MetalTheme itsTheme;

		/**
		 * @param aId
		 * @param aName
		 * @param aTheme
		 */
		MetalThemeDescriptor(String aId, String aName, MetalTheme aTheme) {
			super(aId, aName, "javax.swing.plaf.metal.MetalLookAndFeel");
			Validate.notNull(aTheme, "Parameter 'aTheme' must not be null.");
			this.itsTheme = aTheme;
		}

		/**
		 * sets the theme before creating the Metal look and feel.
		 * 
		 * @see seeme.gui.laf.LookAndFeelManager.ClassBasedLookAndFeelDescriptor#createLookAndFeel()
		 */
		@Override
		public LookAndFeel createLookAndFeel() throws InvalidLAFException {
			// The theme is static state of MetalLookAndFeel shared by all its instances; it is set
			// before the instance is created so the new look and feel picks it up.
			MetalLookAndFeel.setCurrentTheme(itsTheme);
			LookAndFeel lookAndFeel = super.createLookAndFeel();
			return lookAndFeel;
		}

	}
}
