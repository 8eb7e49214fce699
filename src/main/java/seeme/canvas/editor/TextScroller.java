/*
 * Scrolls a fixed list of lines upward across a white panel. The first line is the title in a
 * larger bold font, followed by a subtitle and the Java and operating-system details from
 * SystemUtils. A Swing timer calls step every 40 ms; step moves the text up one pixel and
 * repaints, and paintComponent draws each line centred, starting at offset. startAnimation should
 * run once the panel has its size, because the start offset comes from its height.
 */
package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.apache.commons.lang.SystemUtils;

import seeme.gui.SeeMeResourceGrabber;

/**
 * The animated text of the About window: the lines scroll upwards and start
 * again from the bottom.
 */
public class TextScroller extends JPanel {

	private static final long serialVersionUID = -6310733398625184023L;

	/** milliseconds between two animation steps */
	private static final int DELAY = 40;

	private static final Font TITLE_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 22);
	private static final Font TEXT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 14);

	private final List<String> lines = new ArrayList<String>();

	private final Timer timer;

	/** vertical offset of the first line (pixels) */
	private int offset;

	public TextScroller() {
		setBackground(Color.WHITE);
		setDoubleBuffered(true);
		lines.add(SeeMeResourceGrabber.getText("Title"));
		lines.add("");
		lines.add("Semi-structured, socio-technical modeling");
		lines.add("");
		lines.add("Java " + SystemUtils.JAVA_VERSION + " (" + SystemUtils.JAVA_VENDOR + ")");
		lines.add(SystemUtils.OS_NAME + " " + SystemUtils.OS_VERSION);
		timer = new Timer(DELAY, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				step();
			}
		});
	}

	/** starts scrolling from the bottom */
	public void startAnimation() {
		// At least 1, so a panel that is still 0 pixels high does not start the text above the top
		// edge.
		offset = Math.max(getHeight(), 1);
		timer.start();
	}

	public void stopAnimation() {
		timer.stop();
	}

	private void step() {
		offset--;
		// The text wraps only after it has passed fully above the top. getTextHeight counts one
		// text-font height per line, the title line included, plus the title height. For example,
		// 6 lines at 17 px plus a title at 26 px give 128, so the text wraps at offset -129.
		if (offset + getTextHeight() < 0) {
			offset = getHeight();
		}
		repaint();
	}

	private int getTextHeight() {
		return lines.size() * getFontMetrics(TEXT_FONT).getHeight() + getFontMetrics(TITLE_FONT).getHeight();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setColor(Color.DARK_GRAY);
		int y = offset;
		for (int i = 0; i < lines.size(); i++) {
			Font font = i == 0 ? TITLE_FONT : TEXT_FONT;
			g2.setFont(font);
			FontMetrics fm = g2.getFontMetrics();
			// y is advanced before drawing because drawString takes the baseline, so the first
			// line sits just below offset.
			y += fm.getHeight();
			String line = lines.get(i);
			g2.drawString(line, (getWidth() - fm.stringWidth(line)) / 2, y);
		}
	}
}
