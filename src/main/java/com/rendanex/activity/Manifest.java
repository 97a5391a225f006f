/*
 * Declares the string name of one custom permission for this application package.
 */
package com.rendanex.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.rendanex.activity.permission.JPUSH_MESSAGE";
    }
}
