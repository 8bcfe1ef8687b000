/*
 * Process-wide mutable static state: eight style key strings, three boolean flags, a counter and
 * an integer update state.
 */
package com.tallerel.dynamic.Power_utiliy;

public final class AppFlags {
	public static String[] styleKeys = {"blue_d", "blue_w", "green_d", "green_w", "red_d", "red_w", "all_d", "all_w"};
	public static boolean toggled = false;
	public static int count;
	public static boolean waiting = false;
	public static int updateState = 0;
	public static boolean downloadedVideo = false;
}
