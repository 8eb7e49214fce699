/*
 * Makes a new panel on each call to create, through the no-argument constructor of the stored
 * class. Reflection failures are rethrown as unchecked exceptions that name the class.
 */
package seeme.gui.prefs;

import org.apache.commons.lang.Validate;

/**
 * Provides a preferences panel by creating an instance of its class.
 */
public class PrefPanelFactory implements IPrefPanelProvider {

	private final Class<? extends AbstractPrefPanel> itsPanelClass;

	public PrefPanelFactory(Class<? extends AbstractPrefPanel> aPanelClass) {
		Validate.notNull(aPanelClass, "Parameter 'aPanelClass' must not be null.");
		itsPanelClass = aPanelClass;
	}

	public AbstractPrefPanel create() {
		try {
			// newInstance needs a concrete class with an accessible no-argument constructor;
			// otherwise the catch blocks below apply.
			return itsPanelClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException("cannot create " + itsPanelClass.getName(), e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("cannot create " + itsPanelClass.getName(), e);
		}
	}

	@Override
	public String toString() {
		return "PrefPanelFactory[" + itsPanelClass.getName() + "]";
	}
}
