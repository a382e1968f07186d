/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package dranono.game.HelloProject_TapLive;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "dranono.game.HelloProject_TapLive.permission.C2D_MESSAGE";
    }
}
