package seeme.model.structure.deleteable;

/**
* Interface for deleteable Components
*/
public interface Deleteable {
	
	/**
	 * deletes this deleteable component
	 */
	public void delete();
	
}
