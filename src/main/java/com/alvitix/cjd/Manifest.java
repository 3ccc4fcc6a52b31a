/*
 * Holds the name of the app's custom message permission as a string constant.
 */
package com.alvitix.cjd;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.alvitix.cjd.permission.JPUSH_MESSAGE";
	}

}
