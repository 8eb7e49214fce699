package seeme.gui.io;

/**
 * A fault in handling the opened models (project): opening, saving or closing
 * a model file is not possible as asked.
 */
public abstract class ProjectFault extends Exception {

	private static final long serialVersionUID = 2817397410539811215L;

	protected ProjectFault() {
		super();
	}

	protected ProjectFault(String aMessage) {
		super(aMessage);
	}
}
