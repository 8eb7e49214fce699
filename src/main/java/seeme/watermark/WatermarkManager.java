package seeme.watermark;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.help.HelpUtilities;
import javax.swing.ImageIcon;
import javax.swing.text.StyleContext;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * watermark manager
 */
public class WatermarkManager {

	/**
	 * Der Logger für diese Klasse.
	 */
	private static final Logger LOGGER = Logger.getLogger(WatermarkManager.class);

	/**
	 * Die Standardschriftart.
	 */
	private static final String DEFAULT_TEXT_FONT = "SansSerif-16";

	/**
	 * Die Standardschriftfarbe.
	 */
	private static final String DEFAULT_TEXT_COLOR = "0x0000ff";

	/**
	 * Property, das auf ein leeres Wasserzeichen verweist.
	 */
	private static final String TYPE_EMPTY = "empty";

	/**
	 * Type für gemappte Wasserzeichen.
	 */
	private static final String TYPE_MAPPED = "mapped";

	/**
	 * Type aus einer Datei.
	 */
	private static final String TYPE_FILE = "file";

	/**
	 * Type aus einer Resource.
	 */
	private static final String TYPE_RESOURCE = "resource";

	/**
	 * Type aus einem String.
	 */
	private static final String TYPE_TEXT = "text";
	
	/**
	 * Der Standard-Suchpfad für die Wasserzeichen-Definitionen. Es ist kein
	 * vollständiger Ressourcenname, sondern nur ein Präfix, das zum Suchen der
	 * Property-Dateien verwendet wird.
	 */
	public static final String DEFAULT_WATERMARKS = "seeme/watermark/default-watermarks";


	/**
	 * This shared 1x1 ARGB image is returned as the fallback for every case without a watermark
	 * and is never cached.
	 */
	private BufferedImage EMPTY_IMAGE;

	/**
	 * Cache for Watermark images
	 */
	private Map<String, Image> watermarkCache;

	/**
	 * Cache for Icons
	 */
	private Map<String, ImageIcon> iconCache;

	/**
	 * Map for watermark definitions
	 */
	private Map<String, WatermarkDescriptor> watermarkDefs;

	/**
	 * initializes the caches and loads the default watermark definitions
	 */
	public void init() {
		// init must run before any other method, because every field stays null until here.
		EMPTY_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		watermarkCache = new HashMap<String, Image>();
		iconCache = new TreeMap<String, ImageIcon>();
		watermarkDefs = new TreeMap<String, WatermarkDescriptor>();
		read(DEFAULT_WATERMARKS);
	}

	/**
	 * clears the caches
	 */
	public void clearCaches() {
		watermarkCache.clear();
		iconCache.clear();
	}

	/**
	 * @return the known watermark definitions by id
	 */
	public Map<String, WatermarkDescriptor> getAvailableWatermarks() {
		return watermarkDefs;
	}


	/**
	 * adds a file as watermark
	 * @param aFile
	 * @return the created descriptor
	 */
	public WatermarkDescriptor register(File aFile) {
		// The random 16-character id is not checked against existing keys.
		String id = RandomStringUtils.randomAlphanumeric(16);
		WatermarkDescriptor wd = new WatermarkDescriptor();
		wd.setWml("file:"+aFile.getAbsolutePath());
		wd.setId(id);
		wd.setName(aFile.getName());
		
		watermarkDefs.put(id, wd);
		return wd;
	}


	/**
	 * adds a watermark description
	 * @param aWml
	 * @return the created descriptor
	 */
	public WatermarkDescriptor register(String aWml) {
		String id = RandomStringUtils.randomAlphanumeric(16);
		WatermarkDescriptor wd = new WatermarkDescriptor();
		wd.setWml(aWml);
		wd.setId(id);
		wd.setName(getNameFor(aWml));
		
		watermarkDefs.put(id, wd);
		return wd;
	}

	
	/**
	 * returns a suitable name for the wml-string
	 * @param aWml
	 * @return the name
	 */
	private String getNameFor(String aWml) {
		Validate.notNull(aWml, "Parameter 'aWml' must not be null");
		String ret;
		// Only the prefix is tested, and the name is the part after the first colon, e.g.
		// "text:Draft" gives "Draft".
		if (aWml.startsWith("file"))
			ret = new File(StringUtils.substringAfter(aWml, ":")).getName();
		else if (aWml.startsWith("text"))			
			ret = StringUtils.substringAfter(aWml, ":");
		else if (aWml.startsWith("resource"))
			try {
				ret = (new URL(StringUtils.substringAfter(aWml, ":"))).getFile();
			} catch (MalformedURLException e) {
				LOGGER.warn(e,e);
				ret = aWml;
			}
		else 
			ret = aWml;
		return ret;
	}
	
	/**
	 * Lädt die Watermarks
	 * 
	 * @param aResource
	 */
	private void read(String aResource) {
		try {
			Properties loaded = new Properties();

			// A missing resource leaves url null, and the empty Properties then add no
			// definitions.
			URL url = HelpUtilities.getLocalizedResource(getClass()
					.getClassLoader(), aResource, ".properties", Locale
					.getDefault(), true);

			if (url != null) { // Default loaded successfully
				loaded.load(url.openStream());
			}

			for (Iterator<?> iterator = loaded.keySet().iterator(); iterator.hasNext();) {
				String line = (String) iterator.next();
				// Each "<id>.wml" key defines one watermark; "<id>.name" is optional and gives a
				// null name when absent.
				if (line.endsWith(".wml")) {
					String id = StringUtils.substringBefore(line, ".wml");
					WatermarkDescriptor wd = new WatermarkDescriptor();
					wd.setId(id);
					wd.setName(loaded.getProperty(id + ".name"));
					wd.setWml(loaded.getProperty(line));
					watermarkDefs.put(id, wd);
				}
			}

		} catch (IOException e) {
			LOGGER.warn(e, e);
		}
	}



	/**
	 * returns the (cached) watermark image for the wml-string with the given
	 * transparency
	 * @param aWml
	 * @param aTransparency
	 * @return the watermark image, or an empty image
	 */
	public Image getImageByWML(String aWml, float aTransparency) {
		if (aWml == null) {
			LOGGER.debug("wml == null; returning empty image");
			return EMPTY_IMAGE;
		}
		// Transparency is part of the cache key, so "text:Hi" at 0.5 and at 1.0 are cached as
		// separate images.
		String wmlPlus = aWml + ";transparency=" + aTransparency;
		if (watermarkCache.containsKey(wmlPlus)) {
			LOGGER.debug("wmlPlug known; returning cached image");
			return watermarkCache.get(wmlPlus);
		}
		LOGGER.debug("creating new watermark.");
		ImageIcon fullImageIcon;
		if (aWml.startsWith(TYPE_FILE))
			fullImageIcon = createFromFile(aWml);
		else if (aWml.startsWith(TYPE_TEXT))
			fullImageIcon = createFromText(aWml);
		else if (aWml.startsWith(TYPE_RESOURCE))
			fullImageIcon = createFromResource(aWml);
		else if (aWml.startsWith(TYPE_MAPPED)) {
			String name = StringUtils.substringAfter(aWml, ":");
			WatermarkDescriptor mapped = watermarkDefs.get(name);
			String mappedWml = mapped == null ? null : mapped.getWml();
			if (mappedWml == null) {
				LOGGER.warn("vermeintlich vordefiniertes nicht gefunden: '"
						+ aWml + "'; returning empty image!");
				return EMPTY_IMAGE;
			}
			// A mapped wml resolves to the definition with that id, and the image is cached under
			// the target's key, not under the "mapped:" string.
			return getImageByWML(mappedWml, aTransparency);
		} else if (aWml.startsWith(TYPE_EMPTY))
			return EMPTY_IMAGE;
		else {
			LOGGER.warn("unknown wml: '" + aWml + "'; returning empty image!");
			return EMPTY_IMAGE;
		}
		// Failed icons are not cached, so each later call tries to create them again.
		if (fullImageIcon == null)
			return EMPTY_IMAGE;
		Image watermark = createWatermark(aTransparency, fullImageIcon);
		watermarkCache.put(wmlPlus, watermark);
		return watermark;
	}

	/**
	 * creates a watermark with transparence
	 * @param aTransparency
	 * @param aFullImageIcon
	 * @return the watermark image
	 */
	private Image createWatermark(float aTransparency, ImageIcon aFullImageIcon) {
		BufferedImage watermark = new BufferedImage(aFullImageIcon.getIconWidth(),
				aFullImageIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2D = (Graphics2D) watermark.getGraphics();
		// With SRC, the value scales the source alpha: 0.0 gives an invisible image, 1.0 a fully
		// opaque one. AlphaComposite rejects values outside 0.0 to 1.0.
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,
				aTransparency));
		aFullImageIcon.paintIcon(null, g2D, 0, 0);
		return watermark;
	}

	/**
	 * creates an image form a file
	 * @param aWml
	 * @return the icon, or null if it cannot be created
	 */
	private ImageIcon createFromFile(String aWml) {
		if (iconCache.containsKey(aWml)) {
			return iconCache.get(aWml);
		}
		String path = aWml.substring(1+ aWml.indexOf(':'));
		try {
			ImageIcon imageIcon = new ImageIcon(path);
			// ImageIcon does not throw for an unreadable file; it reports a width or height below
			// 1 instead, so that case is checked here.
			if (imageIcon.getIconWidth() <= 0 || imageIcon.getIconHeight() <= 0)
				return null;
			iconCache.put(aWml, imageIcon);
			return imageIcon;
		} catch (IllegalArgumentException e) {
			LOGGER.warn(e,e);
		}
		return null;
	}

	
	
	private ImageIcon createFromResource(String aWml) {
		if (iconCache.containsKey(aWml)) {
			return iconCache.get(aWml);
		}
		// Class.getResource resolves a path without a leading '/' against this class's package.
		URL resource = getClass().getResource(aWml.substring(1+ aWml.indexOf(':')));
		if (resource == null)
			return null;
		try {
			ImageIcon imageIcon = new ImageIcon(resource);
			iconCache.put(aWml, imageIcon);
			return imageIcon;
		} catch (IllegalArgumentException e) {
			LOGGER.warn(e,e);
		}
		return null;
	}
	
	
	private ImageIcon createFromText(String aWml) {
		if (iconCache.containsKey(aWml)) {
			return iconCache.get(aWml);
		}

		// Expected syntax: "text[font=Serif-20;color=0xff0000]:Hello"; missing keys fall back to
		// the defaults.
		Properties props = getDetails(aWml);

		String fontname = props.getProperty("font", DEFAULT_TEXT_FONT);
		Color fontcolor = Color.decode(props.getProperty("color",
				DEFAULT_TEXT_COLOR));
		String substring = StringUtils.substringAfter(aWml, ":");
		Font font = Font.decode(fontname);
		FontMetrics fontMetrics = StyleContext.getDefaultStyleContext()
				.getFontMetrics(font);
		// The throwaway graphics only supplies a rendering context for measuring the text bounds.
		Graphics2D dummy = (Graphics2D) new BufferedImage(10, 10,
				BufferedImage.TYPE_INT_ARGB).getGraphics();
		dummy.setFont(font);
		Rectangle2D rect = fontMetrics.getStringBounds(substring, dummy);
		// The text after the colon must not be empty, because a zero width makes the BufferedImage
		// constructor throw.
		BufferedImage bi = new BufferedImage((int) rect.getWidth(), (int) rect
				.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D textGraphics = (Graphics2D) bi.getGraphics();

		textGraphics.setColor(fontcolor);
		textGraphics.setFont(font);
		textGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// drawString takes the baseline, so shifting by ascent plus leading keeps the glyph tops
		// inside the image.
		textGraphics.drawString(substring, 0, fontMetrics.getAscent()
				+ fontMetrics.getLeading());

		ImageIcon imageIcon = new ImageIcon(bi);
		iconCache.put(aWml, imageIcon);

		return imageIcon;
	}

	/**
	 * Parses some details {font=..., color=...}from wml and delovers them as
	 * Properties.
	 * 
	 * @param aWml
	 *            the wml to parse
	 * @return Properties containing details
	 */
	private Properties getDetails(String aWml) {
		// If there is no "[...]:" part, the result is empty Properties.
		String propertyString = StringUtils.substringBetween(aWml, "[", "]:");
		if (propertyString == null)
			propertyString = "";
		// Each ';' becomes a line break so Properties reads one key=value pair per line. The final
		// break ends the last pair.
		propertyString = propertyString.replaceAll(";", "\n\r") + "\n\r";
		Properties props = new Properties();
		try {
			props.load(new StringReader(propertyString));
		} catch (IOException ioe) {
			LOGGER.warn(ioe, ioe);
		}
		return props;
	}

	public WatermarkDescriptor findWatermarkByWML(String aWml) {
		// This is a linear scan in id order, and the first match wins. A null wml matches a
		// descriptor whose wml is null.
		for (WatermarkDescriptor wd : watermarkDefs.values()) {
			if (StringUtils.equals(aWml, wd.getWml())){
				return wd;
			}
		}
		return null;
	}

	public WatermarkDescriptor findWatermarkById(String anId) {
		return watermarkDefs.get(anId);
	}

}
