/*
 * Shows one shared About window with a scrolling text panel, built on the first call and reused on
 * later ones. A mouse click delivered to the frame stops the animation, disposes the frame and
 * clears both static fields, so the next call builds a fresh window.
 */
package seeme.canvas.editor;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeResourceGrabber;


public class InfoWindow {
	private static final Logger LOGGER = Logger.getLogger(InfoWindow.class);

  private static JFrame frame;
  private static TextScroller panel;
  
  public static void showInfoWindow () {
    if ( frame == null ) {
      frame = new JFrame ( SeeMeResourceGrabber.getText ("about") );
      frame.setResizable (false);
      Toolkit kit = Toolkit.getDefaultToolkit ();
      Dimension screenSize = kit.getScreenSize ();
      int w = 560;
      int h = 300;
      // centered on screen, height includes the title bar
      frame.setBounds ( screenSize.width/2 -280, 
          screenSize.height/2 -150, w, h+24 );
      panel = new TextScroller ();
      frame.getContentPane().add ( panel );
      frame.setIconImage ( SeeMeResourceGrabber.getAnyIcon ("IconImage16.gif").getImage ());
      panel.startAnimation ();
      LOGGER.debug("created.");

      frame.addMouseListener ( new MouseAdapter () {
			@Override
        public void mouseClicked ( MouseEvent e ) { shutdown (); }
      } );
    }
    frame.setVisible ( true );
  }
  
  /**
   * Clearing the fields after dispose matters because showInfoWindow builds a window only while
   * frame is null.
   */
  private static void shutdown () {
    panel.stopAnimation ();
    frame.dispose ();
    frame = null;
    panel = null;
  }
  
}
