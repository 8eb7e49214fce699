package seeme.model.structure;

/** Defines some Constants. */
public interface Constants {
    /** North. */
    String NORTH = "North";
    /** East. */
    String EAST = "East";
    /** South. */
    String SOUTH = "South";
    /** West. */
    String WEST = "West";

    /** 90 Degrees in Radian. */
    double ANGLE_NORTH = Math.PI / 2;

    /** 180 Degrees in Radian. */
    double ANGLE_EAST = Math.PI;

    /** 270 Degrees in Radian. */
    double ANGLE_SOUTH = ANGLE_EAST * 1.5;

    /** 360 Degrees in Radian. */
    double ANGLE_WEST = 0;

    /** 180 Degrees in Radian. */
    double ANGLE_180 = ANGLE_EAST;
}
