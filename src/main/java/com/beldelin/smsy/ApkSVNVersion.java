/*
 * Holds only compile-time constants; Java inlines these into callers, so changing them requires
 * rebuilding those callers.
 */
package com.beldelin.smsy;

/**
 * Revision and build time of this APK, returned to Unity by GetAppVer and GetAppVerDT.
 */
public class ApkSVNVersion {
	public static final int APK_SVN_VERSION = 1;
	public static final String APK_SVN_VERSION_DT = "2020-01-01 00:00:00";
}
