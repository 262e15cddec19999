/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package xyz.velsatec.chess;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "xyz.velsatec.chess.permission.C2D_MESSAGE";
    }
}
