/*
 * Parses help sets like the standard JavaHelp factory but leaves out a search view whose index
 * file cannot be opened, so such a help set loads without that view.
 */
package seeme.help;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;

import javax.help.HelpSet;
import javax.help.SearchView;

import org.apache.log4j.Logger;

/**
 * Erbt von {@link HelpSet.DefaultHelpSetFactory} und overridet dessen <code>processView(..)</code>, damit bei
 * nicht-vorhandener SearchDatabase der SearchView deaktiviert wird.
 */
class FilteringHelpSetFactory extends HelpSet.DefaultHelpSetFactory {

    private static final Logger LOGGER = Logger.getLogger(FilteringHelpSetFactory.class);

    @SuppressWarnings("unchecked")
    @Override
    public void processView(final HelpSet hs, final String name, final String label, final String type,
            final Hashtable viewAttributes, final String data, final Hashtable dataAttributes, final Locale locale) {

        LOGGER.debug("processView(): name=" + name + "; label=" + label + "; type=" + type + "; data=" + data);

        IOException problemo = null;

        // Only search views are probed. Every other view type goes straight to the standard
        // handling.
        if (type.equals(SearchView.class.getName())) {
            try {
                // Pruefen, ob die DOCS-Datei des Suchindex lesbar ist.
                new URL(hs.getHelpSetURL(), data + "/DOCS").openStream().close();

            } catch (MalformedURLException e) {
                LOGGER.error(e, e);
                problemo = e;

            } catch (FileNotFoundException e) {
                // A missing index is treated as an expected case and is not logged as an error,
                // though the info message below still records it.
                problemo = e;

            } catch (IOException e) {
                LOGGER.error(e, e);
                problemo = e;

            }
        }

        if (null == problemo) {
            super.processView(hs, name, label, type, viewAttributes, data, dataAttributes, locale);

        } else {
            LOGGER.info("SearchView in der SeeMe-Hilfe (hs=" + hs.getHelpSetURL() + ") deaktiviert, weil der SearchIndex "
                    + "nicht vorzuliegen scheint. " + problemo.getMessage());
        }
    }

}
