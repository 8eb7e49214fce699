package seeme.io.serialization;

import java.io.IOException;

/**
 * patching is used once the complete tree is loaded. this will be applied after the whole tree
 * is loaded. To ask for the final target, you need to ask later.
 */
public interface IPatch
{
	/**
	 * Called in the order added, after readObject returned and the root type was checked. An
	 * exception stops the remaining patches.
	 */
	void patch() throws IOException, ClassNotFoundException;
}
