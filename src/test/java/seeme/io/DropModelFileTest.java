/*
 * Saves a model with one role to a temporary .cme file and closes it, so that only a drop can open
 * it again. A small window over the canvas shows a label whose TransferHandler exports that file
 * as a file list; a Robot drags it with real mouse events to a free point of the canvas. The test
 * ends when the project manager's current model has the file's absolute path. It needs a screen on
 * which Robot can move the mouse.
 */
package seeme.io;

import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.TransferHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;

/**
 * A model file dragged from elsewhere (here a window of the test) and dropped on the canvas opens.
 */
public class DropModelFileTest
{
	@Rule
	public TemporaryFolder itsFolder = new TemporaryFolder();

	@Test
	public void aModelFileDroppedOnTheCanvasOpens() throws Exception
	{
		SeeMeProjectManager projects = EditorFixture.editor().getSeeMeProjectManager();
		SeeMeModel model = EditorFixture.newSeeMeModel();
		EditorFixture.process(model, new CreateBasicElementMessage("ROLE", 40, 40));
		File file = new File(itsFolder.getRoot(), "dropped.cme");
		// Saving and then closing means the path check at the end can only pass if the dropped
		// file was opened again.
		EditorFixture.save(model, file);
		EditorFixture.close(model);

		JWindow source = new JWindow();
		JLabel label = new JLabel("dropped.cme");
		// The handler offers only COPY and a Transferable with javaFileListFlavor alone, the
		// flavor used for dragging files. getTransferData returns the one-file list whatever
		// flavor is asked for.
		label.setTransferHandler(new TransferHandler()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public int getSourceActions(JComponent aComponent)
			{
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent aComponent)
			{
				return new Transferable()
				{
					public DataFlavor[] getTransferDataFlavors()
					{
						return new DataFlavor[] {DataFlavor.javaFileListFlavor};
					}

					public boolean isDataFlavorSupported(DataFlavor aFlavor)
					{
						return DataFlavor.javaFileListFlavor.equals(aFlavor);
					}

					public Object getTransferData(DataFlavor aFlavor)
					{
						return Collections.singletonList(file);
					}
				};
			}
		});
		label.addMouseMotionListener(new MouseAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent anEvent)
			{
				// A mouse drag on the label starts the Swing drag from its TransferHandler;
				// without this listener the label would never begin a drag.
				label.getTransferHandler().exportAsDrag(label, anEvent, TransferHandler.COPY);
			}
		});
		// from a window over the canvas to a free place of the canvas (seen in its scroll pane)
		MainView canvas = EditorFixture.editor().getMainView();
		Point to = canvas.getLocationOnScreen();
		// The visible rectangle's x and y are in canvas coordinates; adding them and 100 more to
		// the canvas's screen position gives a screen point 100 pixels inside the part of the
		// canvas that can be seen, even when it is scrolled.
		to.translate(canvas.getVisibleRect().x + 100, canvas.getVisibleRect().y + 100);
		EditorFixture.runOnEdt(() -> {
			source.add(label);
			// The source window is set 200 pixels right of and below the target, over the canvas,
			// so the drag path stays on screen.
			source.setBounds(to.x + 200, to.y + 200, 200, 60);
			source.setVisible(true);
		});
		try
		{
			Robot robot = new Robot();
			// Waits 30 ms between robot events so the drag can keep up, and waits for the event
			// queue to be idle so the window shows before its position is read.
			robot.setAutoDelay(30);
			robot.waitForIdle();
			Point from = label.getLocationOnScreen();
			// Picks a point 20 pixels inside the label, so the press lands on it.
			from.translate(20, 20);
			robot.mouseMove(from.x, from.y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			// Moves in 21 steps, i from 0 to 20, along a straight line from the label to the
			// target; i = 10 is the midpoint. The integer division rounds each step down.
			for (int i = 0; i <= 20; i++)
			{
				robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
			}
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			EditorFixture.await("opened", () -> file.getAbsolutePath().equals(projects.getCurrentModel().getAbsoluteFilename()));
		}
		finally
		{
			// Disposes the source window whether the drop worked or not.
			source.dispose();
		}
	}
}
