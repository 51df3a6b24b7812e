/*
 * Holds the custom permission name for receiving messages as a constant.
 */
package com.midarel.cloth_wharf;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.midarel.cloth_wharf.permission.RECEIVE_MSG";
    }
}
