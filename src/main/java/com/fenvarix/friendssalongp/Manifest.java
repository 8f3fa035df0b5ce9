/*
 * Holds one package-scoped permission name string as a compile-time constant.
 */
package com.fenvarix.friendssalongp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenvarix.friendssalongp.permission.C2D_MESSAGE";
    }
}
