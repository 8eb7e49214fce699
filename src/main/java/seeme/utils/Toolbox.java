package seeme.utils;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.Locale;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.io.serialization.ExtensionAwareObjectInputStream;
import seeme.io.serialization.ExtensionAwareObjectOutputStream;
import seeme.io.serialization.PatchCollector;

/**
 * Allgemeine statische Hilfsmethoden: Thread-Zusicherungen, tiefe Kopie durch Serialisierung, Farben als
 * HTML-Text, Ersetzen von Platzhaltern, Locales, Programm- und Benutzerverzeichnis.
 */
public final class Toolbox {

	private static final Logger LOGGER = Logger.getLogger(Toolbox.class);

	/**
	 * Name des Benutzerverzeichnisses fuer die Daten von SeeMe.
	 */
	private static final String HOME_DIRNAME = ".seeme";

	private Toolbox() {
	}

	/**
	 * Meldet (mit Stacktrace), wenn der aktuelle Thread nicht der Event-Dispatch-Thread ist.
	 */
	public static void validateEdt() {
		if (!SwingUtilities.isEventDispatchThread()) {
			LOGGER.warn("not called on the EDT: " + Thread.currentThread().getName(),
					new IllegalStateException("expected the event dispatch thread"));
		}
	}

	/**
	 * Meldet (mit Stacktrace), wenn der aktuelle Thread der Event-Dispatch-Thread ist.
	 */
	public static void validateNonEdt() {
		if (SwingUtilities.isEventDispatchThread()) {
			LOGGER.warn("called on the EDT", new IllegalStateException("expected a thread other than the EDT"));
		}
	}

	/**
	 * Serialisiert das Objekt in ein Byte-Feld. Klassen aus Erweiterungen werden dabei mit dem Namen ihrer
	 * Erweiterung vermerkt. Ein {@link OutOfMemoryError} wird durchgelassen.
	 * 
	 * @param aObject
	 *            das Objekt
	 * @return die Bytes
	 */
	public static byte[] getBytes(Serializable aObject) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try {
			out = new ExtensionAwareObjectOutputStream(bytes);
			out.writeObject(aObject);
			out.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(out);
		}
		return bytes.toByteArray();
	}

	/**
	 * Stellt ein mit {@link #getBytes(Serializable)} serialisiertes Objekt wieder her.
	 * 
	 * @param aBytes
	 *            die Bytes
	 * @param aType
	 *            der erwartete Typ
	 * @return das Objekt
	 * @throws IOException
	 *             wenn die Bytes nicht gelesen werden koennen, eine Klasse fehlt oder der Typ nicht passt
	 */
	public static <T> T getObject(byte[] aBytes, Class<T> aType) throws IOException {
		ObjectInputStream in = null;
		try {
			in = new ExtensionAwareObjectInputStream(new ByteArrayInputStream(aBytes));
			return PatchCollector.readObjectPatched(in, aType);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * @param aColor
	 *            die Farbe
	 * @return die Farbe als <code>#RRGGBB</code> (Grossbuchstaben, ohne Alpha)
	 */
	public static String toString(Color aColor) {
		return String.format("#%02X%02X%02X", aColor.getRed(), aColor.getGreen(), aColor.getBlue());
	}

	/**
	 * @param aColor
	 *            eine Farbe als <code>#RRGGBB</code>
	 * @return die Farbe
	 */
	public static Color toColor(String aColor) {
		return Color.decode(aColor);
	}

	/**
	 * Ersetzt jedes <code>${key}</code> durch die System-Property <code>key</code>. Unbekannte Schluessel
	 * bleiben stehen.
	 * 
	 * @param aText
	 *            der Text, darf <code>null</code> sein
	 * @return der Text mit ersetzten Platzhaltern
	 */
	public static String replaceProperties(String aText) {
		return replaceProperties(aText, null);
	}

	/**
	 * Ersetzt jedes <code>${key}</code> woertlich durch den Wert aus den Properties, sonst durch die
	 * System-Property <code>key</code>. Unbekannte Schluessel und andere geschweifte Klammern bleiben stehen.
	 * 
	 * @param aText
	 *            der Text, darf <code>null</code> sein
	 * @param aProperties
	 *            zuerst durchsuchte Properties, darf <code>null</code> sein
	 * @return der Text mit ersetzten Platzhaltern
	 */
	public static String replaceProperties(String aText, Properties aProperties) {
		if (aText == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(aText.length());
		int pos = 0;
		while (pos < aText.length()) {
			int start = aText.indexOf("${", pos);
			int end = start < 0 ? -1 : aText.indexOf('}', start + 2);
			if (end < 0) {
				result.append(aText.substring(pos));
				break;
			}
			String key = aText.substring(start + 2, end);
			String value = aProperties == null ? null : aProperties.getProperty(key);
			if (value == null) {
				value = System.getProperty(key);
			}
			result.append(aText.substring(pos, start));
			result.append(value == null ? aText.substring(start, end + 1) : value);
			pos = end + 1;
		}
		return result.toString();
	}

	/**
	 * @param aLocale
	 *            eine Locale als <code>lang[_COUNTRY[_variant]]</code>
	 * @param aDefault
	 *            die Locale fuer leere oder ungueltige Eingaben
	 * @return die Locale
	 */
	public static Locale parseLocale(String aLocale, Locale aDefault) {
		if (StringUtils.isBlank(aLocale)) {
			return aDefault;
		}
		try {
			return LocaleUtils.toLocale(aLocale.trim());
		} catch (IllegalArgumentException e) {
			LOGGER.debug("invalid locale '" + aLocale + "': " + e);
			return aDefault;
		}
	}

	/**
	 * Sucht eine zu lesende Datei im Benutzerverzeichnis, im Programmverzeichnis und im Arbeitsverzeichnis.
	 * 
	 * @param aName
	 *            der Dateiname
	 * @return die erste vorhandene Datei, sonst die (nicht vorhandene) Datei im Benutzerverzeichnis
	 */
	public static File getReadFile(String aName) {
		File[] candidates = new File[] { new File(getSeeMeHome(), aName), new File(getSeeMeDir(), aName),
				new File(System.getProperty("user.dir"), aName) };
		for (File candidate : candidates) {
			if (candidate.exists()) {
				return candidate;
			}
		}
		return candidates[0];
	}

	/**
	 * @param aBytes
	 *            eine Groesse in Bytes
	 * @return die Groesse lesbar, z.B. "12 KB"
	 */
	public static String prettyFilesize(long aBytes) {
		return FileUtils.byteCountToDisplaySize(aBytes);
	}

	/**
	 * Wirft das Throwable, wenn es vom angegebenen Typ ist; sonst kehrt die Methode normal zurueck.
	 * 
	 * @param aThrowable
	 *            das Throwable
	 * @param aType
	 *            der weiterzuwerfende Typ
	 * @throws X
	 *             das Throwable, wenn es vom Typ ist
	 */
	public static <X extends Throwable> void rethrowChecked(Throwable aThrowable, Class<X> aType) throws X {
		if (aType.isInstance(aThrowable)) {
			throw aType.cast(aThrowable);
		}
	}

	/**
	 * @return das Programmverzeichnis: das Verzeichnis des Jars mit diesen Klassen, sonst das
	 *         Arbeitsverzeichnis
	 */
	public static File getSeeMeDir() {
		CodeSource codeSource = Toolbox.class.getProtectionDomain().getCodeSource();
		URL location = codeSource == null ? null : codeSource.getLocation();
		if (location != null) {
			try {
				File file = new File(location.toURI());
				if (file.isFile()) {
					return file.getAbsoluteFile().getParentFile();
				}
			} catch (URISyntaxException e) {
				LOGGER.debug(e, e);
			} catch (IllegalArgumentException e) {
				LOGGER.debug(e, e);
			}
		}
		return new File(System.getProperty("user.dir"));
	}

	/**
	 * @return das Benutzerverzeichnis fuer die Daten von SeeMe (<code>${user.home}/.seeme</code>); es wird
	 *         angelegt, falls es fehlt
	 */
	public static File getSeeMeHome() {
		File home = new File(System.getProperty("user.home"), HOME_DIRNAME);
		if (!home.isDirectory() && !home.mkdirs()) {
			LOGGER.warn("cannot create '" + home.getAbsolutePath() + "'");
		}
		return home;
	}
}
