/*
 * Shows a title as an HTML label that acts as a hyperlink and opens its href in the browser. With
 * a non-blank href the title is bold in a link colour, and with a blank href it is plain black
 * text with the default cursor. Two mouse listeners share the component's state: one tracks
 * whether the pointer is over the label and opens the href on release, and the other rewrites the
 * text for hover, press, release and exit. ref recomputes the resting look whenever the title or
 * href is set.
 */
package seeme.help;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.io.IOUtils;
import seeme.utils.Toolbox;

/**
 * A label that looks and behaves like a hyperlink and opens its href in the browser.
 */
public class ExternalLink extends JLabel {

    private static final long serialVersionUID = -3606761654479573080L;

    private static final Logger LOGGER = Logger.getLogger(ExternalLink.class);

    public static final String COLOR_BLACK = "#000000";

    public static final String COLOR_OUT = "#0000FF";

    public static final String COLOR_VISITED = "#0000CC";

    public static final String COLOR_OVER = "#3333DD";

    private static final String COLOR_ORANGE = Toolbox.toString(Color.ORANGE);

    private String itsHref;

    private String itsTitle;

    /**
     * Set on enter and cleared on exit, so a press that is dragged off the label and released
     * elsewhere opens nothing.
     */
    private boolean mouseOver;

    /**
     * Set by the first release that opens the link and never cleared. It decides between the
     * visited and the unvisited colour when the label returns to rest.
     */
    private boolean itsVisited;

    public ExternalLink() {
        LOGGER.debug("created.");

        addMouseListener(new LinkOpener());
        addMouseListener(new LinkRepainterOnMouseActivities());
        setVerticalTextPosition(SwingConstants.BOTTOM);
    }

    public String getHref() {
        return itsHref;
    }

    public void setTitle(final String aTitle) {
        itsTitle = aTitle;
        ref();
    }

    public boolean isVisited() {
        return itsVisited;
    }

    /**
     * Picks one of three resting styles: plain black text for a blank href, otherwise bold text in
     * COLOR_VISITED once visited or in COLOR_OUT before that. revalidate is needed because
     * switching between bold and plain text can change the preferred size.
     */
    private void ref() {

        if (StringUtils.isNotBlank(itsHref)) {
            if (isVisited()) {
                setText("<html><body>" + //
                        "<div color=\"" + COLOR_VISITED + "\">" + //
                        "<b>" + getTitle() + "</b></div></body></html>");
            } else {
                setText("<html><body>" + //
                        "<div color=\"" + COLOR_OUT + "\">" + //
                        "<b>" + getTitle() + "</b></div></body></html>");
            }
        } else {
            setText("<html><body>" + //
                    "<div color=\"" + COLOR_BLACK + "\">" + //
                    getTitle() + "</div></body></html>");
        }

        revalidate();
        repaint();
    }

    public void setHref(final String aHref) {
        itsHref = aHref;
        ref();
    }

    /**
     * Visited is set only after the browser call returns. The label is redrawn by the release and
     * exit handlers, not by ref.
     */
    protected void fireAction() {
        IOUtils.openBrowserURL(itsHref);
        itsVisited = true;
    }

    public String getTitle() {
        return itsTitle;
    }

    class LinkOpener extends MouseAdapter {
        @Override
        public void mouseEntered(final MouseEvent me) {
            mouseOver = true;
        }

        @Override
        public void mouseExited(final MouseEvent me) {
            mouseOver = false;
        }

        @Override
        public void mouseReleased(final MouseEvent me) {
            if (mouseOver) {
                fireAction();
            }
        }
    }

    class LinkRepainterOnMouseActivities extends MouseAdapter {
        @Override
        public void mouseEntered(final MouseEvent aE) {

            ExternalLink link = ExternalLink.this;

            // Underlining and the hand cursor are added only for a non-blank href. A blank href
            // keeps the plain black style and the default cursor.
            if (StringUtils.isNotBlank(link.itsHref)) {
                link.setText("<html><body>" + //
                        "<div color=\"" + COLOR_OVER + "\">" + //
                        "<b><u>" + link.getTitle() + "</u></b></div></body></html>");

                // Hand-Cursor
                link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                link.setText("<html><body>" + //
                        "<div color=\"" + COLOR_BLACK + "\">" + //
                        link.getTitle() + "</div></body></html>");
                link.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            }
        }

        @Override
        public void mousePressed(final MouseEvent e) {

            ExternalLink link = ExternalLink.this;

            // COLOR_ORANGE marks the pressed state. A press on a label with a blank href changes
            // nothing.
            if (StringUtils.isNotBlank(link.itsHref)) {
                link.setText("<html><body>" + //
                        "<div color=\"" + COLOR_ORANGE + "\">" + //
                        "<b><u>" + link.getTitle() + "</u></b></div></body></html>");
                link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }

        @Override
        public void mouseReleased(final MouseEvent e) {

            ExternalLink link = ExternalLink.this;

            // Applied on every release, with or without an href, so the text stays bold in the
            // visited colour until mouseExited restores the resting style.
            link.setText("<html><body>" + //
                    "<div color=\"" + COLOR_VISITED + "\">" + //
                    "<b>" + link.getTitle() + "</b></div></body></html>");
        }

        @Override
        public void mouseExited(final MouseEvent aE) {

            ExternalLink link = ExternalLink.this;

            if (StringUtils.isNotBlank(link.itsHref)) {
                // Same choice as in ref. It is repeated here because leaving the label must also
                // undo the underlined hover text and the hand cursor.
                if (ExternalLink.this.isVisited()) {
                    link.setText("<html><body>" + //
                            "<div color=\"" + COLOR_VISITED + "\">" + //
                            "<b>" + link.getTitle() + "</b></div></body></html>");
                } else {
                    link.setText("<html><body>" + //
                            "<div color=\"" + COLOR_OUT + "\">" + //
                            "<b>" + link.getTitle() + "</b></div></body></html>");
                }
                link.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } else {
                link.setText("<html><body>" + //
                        "<div color=\"" + COLOR_BLACK + "\">" + //
                        link.getTitle() + "</div></body></html>");
                link.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

        }
    }
}
