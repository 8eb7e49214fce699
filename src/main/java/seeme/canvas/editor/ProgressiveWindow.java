/*
 * Small borderless progress window centred over an owner window, serving as an IProgressListener
 * for long tasks. Callers may report from any thread: setProgressStep, initProgress and
 * finishProgress wrap their Swing work in a runnable that runs at once on the event dispatch
 * thread or is queued there otherwise. A step of -1 switches the bar to indeterminate mode, any
 * other step sets a value on the 0 to 100 scale, and an optional label is drawn over the bar.
 */
package seeme.canvas.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

import seeme.utils.IProgressListener;

public class ProgressiveWindow extends JWindow implements IProgressListener {

	private static final long serialVersionUID = -6289034277349529252L;

	private static final Logger LOGGER = Logger.getLogger(ProgressiveWindow.class);

	/**
	 * Text drawn over the bar; it is replaced on every step, and null hides it.
	 */
	private String itsLabel;

	public static ProgressiveWindow createProgressiveWindow(Window aWindow, String aText) {
		return new ProgressiveWindow(aWindow, aText);
	}

	/**
	 * Instance field initializers run before the constructor body, so the bar exists when the
	 * constructor adds it.
	 */
	private JProgressBar itsProgressBar = new JProgressBar(0, 100) {
		private static final long serialVersionUID = 9125440471636393221L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (itsLabel != null) {
				g = g.create();
				g.setFont(UIManager.getFont("ProgressBar.font").deriveFont(Font.BOLD));
				g.setColor(UIManager.getColor("TextArea.foreground"));
				// Baseline sits 4 pixels above the bottom of the clip, 5 pixels from the left.
				g.drawString(itsLabel, 5, g.getClipBounds().height - 4);
				g.dispose();
			}
		}
	};

	private ProgressiveWindow(Window aWindow, String aTitle) {
		super(aWindow);

		// Example: an owner at x 100 with width 800 gives mitteX 500, so the window's left edge is
		// 400; pack below resizes to the preferred size but keeps that corner.
		final Rectangle bounds = aWindow.getBounds();
		final int mitteX = (bounds.x + bounds.width / 2);
		final int mitteY = (bounds.y + bounds.height / 2);

		final JLabel label = new JLabel(aTitle);
		final JPanel main = new JPanel();
		main.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.BLUE, Color.YELLOW));

		this.setBounds(mitteX - 100, mitteY - 25, 200, 50);
		main.add(label);
		main.add(this.itsProgressBar);
		this.setContentPane(main);
		this.pack();
	}

	/*
	 * (non-Javadoc)
	 * @see seeme.utils.IProgressListener#setProgressStep(float)
	 */
	@Override
	public void setProgressStep(float aStep) {
		// Passes null, which clears any label.
		this.setProgressStep(aStep, null);
	}

	@Override
	public void setProgressStep(final float aStep, final String aNewLabel) {
		LOGGER.debug("#step: " + aStep);
		// Set on the caller's thread before the runnable is queued; the bar reads it when it
		// paints.
		this.itsLabel = aNewLabel;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (aStep == -1) {
					ProgressiveWindow.this.itsProgressBar.setIndeterminate(true);
				} else {
					ProgressiveWindow.this.itsProgressBar.setIndeterminate(false);
					// Fractions are truncated, so 42.9 shows 42; each step also makes the window
					// visible.
					ProgressiveWindow.this.itsProgressBar.setValue((int) aStep);
				}
				ProgressiveWindow.this.repaint();
				ProgressiveWindow.this.setVisible(true);
			}
		};

		invokeInEDT(runnable);

	}

	@Override
	public float getProgressStep() {
		return this.itsProgressBar.getValue();
	}

	@Override
	public void finishProgress(boolean successFully) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				ProgressiveWindow.this.setVisible(false);
			}
		};
		invokeInEDT(runnable);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#repaint()
	 */
	@Override
	public void repaint() {
		// Repaints the bar explicitly so the overlaid label follows changes.
		super.repaint();
		this.itsProgressBar.repaint();
	}

	@Override
	public void initProgress() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ProgressiveWindow.this.setVisible(true);
			}
		};
		invokeInEDT(runnable);
	}

	private void invokeInEDT(Runnable runnable) {
		// On the event dispatch thread the runnable runs synchronously; elsewhere invokeLater
		// returns at once and the change happens later.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeLater(runnable);
			} catch (Exception e) {
				LOGGER.error(e, e);
			}
		}
	}
}
