/*
 * Static GUI helpers share one SeeMe context: overwrite-confirmation callbacks, a file chooser
 * that lowers the overview window while it is open, a reflective factory for link changers, and
 * lazily built dialogs owned by the main frame. Each dialog getter reads the context on first use
 * and caches the result in a static field, so the main SeeMe frame must exist before any of them
 * is first called. The link-changer class is checked for its Frame and Dialog constructors when
 * set, and createLinkChanger later picks one of them by owner type. The remaining helpers read
 * settings or the screen size for drawing and window sizing.
 */
package seeme.gui;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import seeme.canvas.ILinkChanger;
import seeme.canvas.ViewOverview;
import seeme.canvas.editor.AttributeDialog;
import seeme.canvas.editor.CardinalityDialog;
import seeme.canvas.editor.DividerFormatDialog;
import seeme.canvas.editor.LinkDialog;
import seeme.canvas.editor.SimpleCardinalityDialog;
import seeme.gui.props.PropsDialog;
import seeme.io.OverwriteCallBack;
import seeme.io.print.PrintDialog;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

public class GUIHelper {

	//------------------------------------------------------------------------------

	public static class PopupOverwriteCallBack implements OverwriteCallBack {

		@Override
		public boolean overwrite(File aFile) throws Canceled {
		
			// Asks the user with a message built from the file's name, absolute path, size and
			// last-modified date.
			short confirm = SeeMeMessage.getConfirm_cancel(
					SeeMeResourceGrabber.getText(
							"OverwriteModelQuestion",
							aFile.getName(), 
							aFile.getAbsolutePath(), 
							aFile.length(),
							new Date(aFile.lastModified())
					)			
			);
			
			// A result of 3 accepts the overwrite, 2 aborts the whole operation by throwing
			// Canceled, and any other value declines only this file.
			if (confirm == 3) {
				return true;
			}
			else if (confirm == 2) {
				throw new Canceled();
			}			
			else {
				return false;
			}			
		}
	}

	//------------------------------------------------------------------------------

	public static class StateFullOverwriteCallBack extends PopupOverwriteCallBack  {
		
		/**
		 * 0 means not asked yet, 1 is a remembered decline, 2 a remembered accept, and 3 a cancel
		 * or a question still open; state never returns to 0, so the first answer is replayed for
		 * every later file.
		 */
		private byte state = 0;
		
		@Override
		public boolean overwrite(File aFile) throws Canceled {
			
			if (state == 1) {
				return false;
			}
			
			else if (state == 2) {
				return true;
			}
			
			else if (state == 3) {
				throw new Canceled();
			}
			else if (state == 0) {
				// Set to 3 before asking: if the dialog throws Canceled, the state stays 3 and
				// every later call throws as well.
				state = 3;
				boolean overwrite = super.overwrite(aFile);
				if (overwrite) {
					state = 2;
				}
				else {
					state = 1;
				}
				return overwrite;
			}
			else {
				// The state is private and only ever assigned 0 to 3, so this branch is reached
				// only if that rule is broken.
				throw new RuntimeException();
			}			
		}
	}
	//------------------------------------------------------------------------------

	public enum FileChooserType {
		OPEN_MODEL, SAVE_MODEL, EXPORT_MODEL, IMPORT_MODEL
	};

	
	/**
	 * Schaltet waehrend des Dialogs das Always-on-top der Uebersicht ab.
	 */
	public static class RespectingFileChooser extends JFileChooser {

		private static final long serialVersionUID = 4907866186382616363L;

		//-----------------------------------------------------------------------------

		public RespectingFileChooser() {
			super();
		}

		//-----------------------------------------------------------------------------
		
		public RespectingFileChooser(String currentDirectoryPath) {
			super(currentDirectoryPath);
		}

		//-----------------------------------------------------------------------------

		public int showDialog(Component parent, String approveButtonText) throws HeadlessException {

			// The overview is looked up on each call; when none exists the dialog is shown without
			// any change to window order.
			ViewOverview ov = SeeMeContextFactory.getContext().getOverView();
				
			if (ov != null) {
				ov.getFrame().setAlwaysOnTop(false);
			}
			
			int value = super.showDialog(parent, approveButtonText);

			if (ov != null) {
				// Restored to true after the modal dialog returns, whatever the flag was before.
				ov.getFrame().setAlwaysOnTop(true);
			}
			
			return value;
		}

		//-----------------------------------------------------------------------------

	}

	//------------------------------------------------------------------------------

	private static final Logger LOGGER = Logger.getLogger(GUIHelper.class);

	/**
	 * The dialogs below are built on the first request with the main frame as owner and are then
	 * reused for the life of the class.
	 */
	private static DividerFormatDialog dividerFormatDialog;

	private static AttributeDialog attributeDialog;

	private static PropsDialog propsDialog;

	private static SimpleCardinalityDialog simpleCardinalityDialog;

	private static CardinalityDialog cardinalityDialog;

	private static PrintDialog printDialog;

	/**
	 * Class that createLinkChanger instantiates; the static block installs LinkDialog so a default
	 * exists before any call.
	 */
	private static Class<? extends  ILinkChanger> ilinkchanger_class;
	static {
		setLinkChangerImplementation(LinkDialog.class);
	}

	//------------------------------------------------------------------------------

	private GUIHelper() {
	}

	//------------------------------------------------------------------------------

	public static void setLinkChangerImplementation(
			@SuppressWarnings("hiding")
			Class<? extends ILinkChanger> ilc) {
		
		// Both constructors are checked up front so createLinkChanger can later use either one; a
		// class lacking one is rejected with InternalError, and the previous implementation stays
		// in place.
		try {
			ilc.getConstructor(Frame.class);
			ilc.getConstructor(Dialog.class);
		}
		catch (NoSuchMethodException e) {
			LOGGER.error(e, e);
			throw new InternalError(e.getMessage());
		}
		catch (IllegalArgumentException e) {
			LOGGER.error(e, e);
			throw new InternalError(e.getMessage());
		}
		
		ilinkchanger_class = ilc;
	}

	//------------------------------------------------------------------------------
	
	@SuppressWarnings("unchecked")
	public static ILinkChanger createLinkChanger(Window window) {
		
		Constructor<? extends ILinkChanger> c;
		
		try {
			// A null window goes to the Frame constructor, giving the link changer no owner; Frame
			// owners use the Frame constructor, Dialog owners the Dialog one, and any other Window
			// type is an InternalError.
			if (window == null) {
				c = (Constructor<? extends ILinkChanger>) ilinkchanger_class.getConstructor(Frame.class);
			}
			else if (window instanceof Frame) {
				c = (Constructor<? extends ILinkChanger>) ilinkchanger_class.getConstructor(Frame.class);
			}
			else if (window instanceof Dialog) {
				c = (Constructor<? extends ILinkChanger>) ilinkchanger_class.getConstructor(Dialog.class);
			}
			else {
				throw new InternalError("ungueltiger window-type: "+window);
			}
			
			// Reflection failures are rethrown as IllegalStateException, and so is an exception
			// thrown by the constructor itself, which arrives wrapped in
			// InvocationTargetException.
			return (ILinkChanger) c.newInstance(window);	
		}
		catch (NoSuchMethodException e) {
			// unmoeglich, da precondition bereits in setLinkChangerImplementation
			throw new IllegalStateException(e);
		}
		catch (InstantiationException e) {
			throw new IllegalStateException(e);
		}
		catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}

	//------------------------------------------------------------------------------

	public static void displayMessage(String message) {

		// Beeps only once the main SeeMe frame exists, so nothing happens during startup.
		if (SeeMeContextFactory.getContext().getSeeMeFrame() != null) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	//------------------------------------------------------------------------------

	public static JFileChooser createFileChooser() {
		// Every chooser made here is a RespectingFileChooser and therefore lowers the overview
		// while it is open.
		JFileChooser fc = new RespectingFileChooser();
		return fc;
	}

	//------------------------------------------------------------------------------

	public static JFileChooser createFileChooser(String currentDirectoryPath) {

		JFileChooser fc = new RespectingFileChooser(currentDirectoryPath);
		return fc;
	}

	//------------------------------------------------------------------------------

	public static void adjustRenderingHints(Graphics2D g2D) {
		
		// Antialiasing is either forced on or left at the platform default. The hint is written on
		// every call, so a drawing pass after a settings change follows the new value.
		if (SeeMeContextFactory.getContext().getSeeMeSettings().isAntialiasing()) {
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		else {
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		}
	}

	//------------------------------------------------------------------------------

	public static DividerFormatDialog getDividerFormatDialog() {

		// The main frame becomes the owner, so it must exist; the settings are injected before
		// init().
		if (dividerFormatDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			dividerFormatDialog = new DividerFormatDialog(ctx.getSeeMeFrame().getFrame());
			dividerFormatDialog.setSeeMeSettings(ctx.getSeeMeSettings());
			dividerFormatDialog.init();
		}

		return dividerFormatDialog;
	}

	//------------------------------------------------------------------------------

	public static AttributeDialog getAttributeDialog() {

		if (attributeDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			attributeDialog = new AttributeDialog(ctx.getSeeMeFrame().getFrame());
			attributeDialog.setSeeMeSettings(ctx.getSeeMeSettings());
		}

		return attributeDialog;
	}
	
	//------------------------------------------------------------------------------

	public static PropsDialog getPropsDialog() {
		
		if (propsDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			// The props manager is set before init(). The dialog is centred on the screen and
			// given a preferred size of 300 x 150.
			propsDialog = new PropsDialog(ctx.getSeeMeFrame().getFrame(), false);
			propsDialog.setPropsManager(ctx.getPropsManager());					
			propsDialog.init();
			propsDialog.setLocationRelativeTo(null);
			propsDialog.setPreferredSize(new Dimension(300, 150));
		}

		return propsDialog;
	}	
	
	//------------------------------------------------------------------------------

	public static SimpleCardinalityDialog getSimpleCardinalityDialog() {
		
		if (simpleCardinalityDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			// The main frame becomes the owner; unlike the attribute and divider dialogs, no
			// settings are injected.
			simpleCardinalityDialog = new SimpleCardinalityDialog(
					ctx.getSeeMeFrame().getFrame());
		}

		return simpleCardinalityDialog;
	}

	//------------------------------------------------------------------------------

	public static CardinalityDialog getCardinalityDialog() {
		
		if (cardinalityDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			cardinalityDialog = new CardinalityDialog(
					ctx.getSeeMeFrame().getFrame());
		}

		return cardinalityDialog;
	}

	//------------------------------------------------------------------------------

	static PrintDialog getPrintDialog() {
		
		if (printDialog == null) {
			SeeMeContext ctx = SeeMeContextFactory.getContext();
			// The main frame becomes the owner, and the one instance is reused for every print
			// request.
			printDialog = new PrintDialog(
					ctx.getSeeMeFrame().getFrame());
		}
		
		return printDialog;
	}
	
	//------------------------------------------------------------------------------

	static Dimension getDefaultScreenDimension() {
		
		try {
			// Example: a 1920 x 1080 screen yields 1900 x 1032 after the margins are subtracted.
			Dimension dim = new Dimension(Toolkit.getDefaultToolkit().getScreenSize());
		
			// etwas Rand von der Bildschirmgroesse abziehen
			dim.width -= 20;
			dim.height -= 48;
			return dim;
		}
		catch (AWTError e) {
			LOGGER.warn("Offenbar ein System ohne graphisches System.");
		}
		catch (HeadlessException e) {
			LOGGER.warn("Offenbar ein System ohne graphische Oberfl\u00e4che.");
		}
		
		// With no display, the error is logged and (-1, -1) is returned, so callers must check for
		// negative sizes.
		return new Dimension(-1, -1);
	}

	//------------------------------------------------------------------------------

	static boolean confirmOverwrite(File file) {
		
		// Shows the same question as PopupOverwriteCallBack but returns only a boolean, so no
		// Canceled is raised here.
		return SeeMeMessage.getConfirm(
				SeeMeResourceGrabber.getText(
						"OverwriteModelQuestion",
						file.getName(), 
						file.getAbsolutePath(), 
						file.length(), 
						new Date(file.lastModified())));
	}

	//------------------------------------------------------------------------------

}
