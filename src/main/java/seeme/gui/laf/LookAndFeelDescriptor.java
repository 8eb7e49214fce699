package seeme.gui.laf;

import javax.swing.LookAndFeel;

/**
 * Describes a selectable look and feel.
 */
public interface LookAndFeelDescriptor {

	/**
	 * @return the id, as stored in the settings
	 */
	String getID();

	/**
	 * @return the name shown to the user
	 */
	String getName();

	/**
	 * @return a new instance of the look and feel
	 * @throws InvalidLAFException
	 *             if the look and feel cannot be loaded or instantiated on this system
	 */
	LookAndFeel createLookAndFeel() throws InvalidLAFException;
}
