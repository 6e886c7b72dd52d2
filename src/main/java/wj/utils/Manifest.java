/*
 * Holds the C2D_MESSAGE permission name as a compile-time constant for code in this package.
 */
package wj.utils;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.meldanex.petwaterpark.permission.C2D_MESSAGE";
    }
}
