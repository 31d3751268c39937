/*
 * Holds the package's custom permission name as a constant for code to refer to.
 */
package com.pritera.deryaabla;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.pritera.deryaabla.permission.C2D_MESSAGE";
    }
}
