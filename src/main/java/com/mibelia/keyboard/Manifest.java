/*
 * Publishes one permission name as a string constant for use in code.
 */
package com.mibelia.keyboard;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="urdu.islamic.keyboard.permission.C2D_MESSAGE";
    }
}
