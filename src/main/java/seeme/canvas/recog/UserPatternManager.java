/*
 * Keeps the user's custom pattern list next to a gesture manager and a recognizer, and saves or
 * loads that list as a gzip-compressed Java-serialized object. Loading replaces the list, copies
 * its threshold and hit radius into the application settings, trains the application's recognizer
 * from it, then hands it the list's active meanings. The other members are plain accessors and a
 * reset to an empty list.
 */
package seeme.canvas.recog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.Validate;

import seeme.gui.SeeMeResourceGrabber;
import seeme.io.serialization.PatchCollector;
import seeme.system.SeeMeContextFactory;

public class UserPatternManager {

	PatternList pl; //User-defined custom patterns
	GesturePatternManager gpm; // The predefined gestures
	PatternRecognizer pr;  	   //The pattern recognizer 
	PatternManager pm; 
	ArrayList<String> activeMeanings;
	
	public UserPatternManager() { 
		pl = new PatternList();
		gpm = new GesturePatternManager();
		pr = new PatternRecognizer();
	}

	public UserPatternManager(PatternManager patternManager) {
		this.pm = patternManager;
		pl = new PatternList();
		gpm = new GesturePatternManager();
		// Takes the pattern manager's recognizer instead of building one, so both managers train
		// and query the same network.
		pr = pm.getRecognizer(); 
	}

	public PatternList getPl() {
		return pl;
	}

	public void setPl(PatternList pl) {
		this.pl = pl;
	}

	public GesturePatternManager getGpm() {
		return gpm;
	}

	public void setGpm(GesturePatternManager gpm) {
		this.gpm = gpm;
	}

	public PatternRecognizer getPr() {
		return pr;
	}

	public void setPr(PatternRecognizer pr) {
		this.pr = pr;
	}

	public PatternManager getPm() {
		return pm;
	}

	public void setPm(PatternManager pm) {
		this.pm = pm;
	}
	
	
	/** 
	 * method to save the patterns and trained networksettings
	 * @param saveFile
	 * @throws IOException
	 */
	public void savePatternList(File saveFile) throws IOException {
		Validate.notNull(saveFile, "Parameter 'saveFile' must not be null.");
		
		// Only an existing read-only file is rejected here; if the file is missing,
		// FileOutputStream creates it or throws its own IOException.
		if (saveFile.isFile() && !saveFile.canWrite())
			throw new IOException(SeeMeResourceGrabber.getText("patternManager.cannot-overwrite", saveFile.getAbsolutePath()));
		
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			fos = new FileOutputStream(saveFile);
			GZIPOutputStream gzos = new GZIPOutputStream(fos);
			// Object stream over gzip over file; loadPatternList must unwrap the streams in the
			// mirror order.
			out = new ObjectOutputStream(gzos);
            PatternList pl = this.getPl();
			out.writeObject(pl);
			// Closing here finishes the gzip trailer before the method returns, so the later
			// closeQuietly calls only repeat a close.
			out.close();
		}
		catch (SecurityException e) {
			// Wrapped so callers need to handle only IOException.
			throw new IOException(e.getMessage(), e);
		}
		finally {
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(fos);
		}
	}
	
	
	/** 
	 * method to load the patternlist
	 * @param loadFile
	 * @throws IOException
	 */
	public void loadPatternList(File loadFile) throws IOException {
		// canRead also returns false for a file that does not exist, so a missing file gets the
		// cannot-read message.
		if (!loadFile.canRead())
			throw new IOException(SeeMeResourceGrabber.getText("patternManager.cannot-read", loadFile.getAbsolutePath()));
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(loadFile);
			GZIPInputStream gzis = new GZIPInputStream(fis);
			ObjectInputStream in = new ObjectInputStream(gzis);
 				pl = PatchCollector.readObjectPatched(in, PatternList.class);
                SeeMeContextFactory.getContext().getSeeMeSettings().setPRThreshold(pl.getPrivateThreshold());
                SeeMeContextFactory.getContext().getSeeMeSettings().setGestureTrackerHitRadius(pl.getPrivateHitRadius());
				pl.trainNetworkFromPatternList(SeeMeContextFactory.getContext().getPatternManager().getRecognizer());
                // PatternRecognizer.setActiveMeanings rebuilds its layers whenever the
                // comma-joined meanings differ from the last set it was given.
                SeeMeContextFactory.getContext().getPatternManager().getRecognizer().setActiveMeanings(pl.getActiveMeanings());
		}
		catch (InvalidClassException e) {
			// Raised when the stored class's serialVersionUID does not match the local class, so
			// older saved lists surface with this localized message.
			throw new IOException(SeeMeResourceGrabber.getText("patternManager.serialVersionUID"), e);
		}
		catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage(), e);
		}
		finally {
			IOUtils.closeQuietly(fis);
		}
	}
	
	
	
	public void clearList(){
		// Assigns a new list instead of emptying the old one, so references obtained earlier from
		// getPl keep the old contents.
		pl=new PatternList();
	}
}
