/*
 * Holds the app's custom permission names as string constants in a nested class, so code can refer
 * to them without repeating the literal strings.
 */
package com.sz.propertystaff;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sz.propertystaff.permission.JPUSH_MESSAGE";
        public static final String PROCESS_PUSH_MSG="com.sz.propertystaff.permission.PROCESS_PUSH_MSG";
        public static final String MIPUSH_RECEIVE="com.sz.propertystaff.permission.MIPUSH_RECEIVE";
        public static final String PUSH_PROVIDER="com.sz.propertystaff.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.sz.propertystaff.permission.PUSH_WRITE_PROVIDER";
    }
}
