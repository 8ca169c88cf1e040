/*
 * Holds the JPush custom message permission name as a constant.
 */
package com.vm53.daxuelian;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.vm53.daxuelian.permission.JPUSH_MESSAGE";
    }
}
