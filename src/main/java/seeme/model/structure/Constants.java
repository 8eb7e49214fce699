/*
 * Holds the four compass direction names and their angles in radians, running WEST 0, NORTH pi/2,
 * EAST pi and SOUTH 3pi/2, plus ANGLE_180.
 */
package seeme.model.structure;

/**
 * Interface für Konstanten im Terminologie-Zusammenhang
 */
public interface Constants{
	public static final String NORTH = "North";
	public static final String EAST = "East";
	public static final String SOUTH = "South";
	public static final String WEST = "West";
	
	public static final double ANGLE_NORTH = Math.PI/2;
	public static final double ANGLE_EAST = Math.PI;
	public static final double ANGLE_SOUTH = (3*Math.PI)/2;
	public static final double ANGLE_WEST = 0;
	public static final double ANGLE_180=Math.PI;	//Dasselbe wie ANGLE_EAST
}
