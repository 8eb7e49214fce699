package seeme.utils;

import org.apache.log4j.Logger;

/**
 * Gemeinsam genutzte, benannte Logger.
 */
public final class Loggers {

	/**
	 * Meldungen zum Fortschritt des Programmstarts.
	 */
	public static final Logger STARTUP = Logger.getLogger("seeme.startup");

	private Loggers() {
	}
}
