/*
 * Makes a new properties panel on each call to create, through the no-argument constructor of the
 * stored class. Reflection failures are rethrown as unchecked exceptions that name the class.
 */
package seeme.gui.props;

import org.apache.commons.lang.Validate;

/**
 * Provides a properties panel by creating an instance of its class.
 */
public class PropsPanelFactory implements IPropPanelProvider {

	private final Class<? extends AbstractPropsPanel> itsPanelClass;

	public PropsPanelFactory(Class<? extends AbstractPropsPanel> aPanelClass) {
		Validate.notNull(aPanelClass, "Parameter 'aPanelClass' must not be null.");
		itsPanelClass = aPanelClass;
	}

	public AbstractPropsPanel create() {
		try {
			// newInstance needs a concrete class with an accessible no-argument constructor; an
			// abstract class or a hidden constructor ends in the catch blocks below.
			return itsPanelClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException("cannot create " + itsPanelClass.getName(), e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("cannot create " + itsPanelClass.getName(), e);
		}
	}

	@Override
	public String toString() {
		return "PropsPanelFactory[" + itsPanelClass.getName() + "]";
	}
}
