/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.selvetra.me;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selvetra.me.permission.C2D_MESSAGE";
    }
}
