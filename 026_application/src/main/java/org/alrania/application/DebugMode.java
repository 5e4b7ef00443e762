/*
 * Reads two debug flags from JVM system properties once, at class load, and marks Swing actions so
 * other code can tell which actions belong to debug mode only.
 */
package org.alrania.application;

import javax.swing.Action;

public final class DebugMode {

	public static final boolean IS_ENABLED = Boolean.getBoolean("DebugMode");
	public static final boolean LOG_KEYSTROKES = IS_ENABLED && Boolean.getBoolean("DebugMode.LogKeys");
	
	public static void configureDebugModeOnlyAction(Action action) {
		action.putValue("DebugMode", Boolean.TRUE);
	}

	public static boolean isDebugModeOnlyAction(Action action) {
		return Boolean.TRUE.equals(action.getValue("DebugMode"));
	}
	
	private DebugMode() {}
}
