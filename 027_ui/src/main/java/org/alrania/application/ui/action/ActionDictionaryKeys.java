/*
 * Derives resource keys by appending a fixed suffix to an action ID. For "Save" the small icon key
 * is "Save.Icon.Small" and the tooltip key is "Save.ToolTip".
 */
package org.alrania.application.ui.action;

public final class ActionDictionaryKeys {
	public static String name(String id) {
		return id + ".Name";
	}
	public static String tooltip(String id) {
		return id + ".ToolTip";
	}
	public static String accelerator(String id) {
		return id + ".Accelerator";
	}
	public static String smallIcon(String id) {
		return id + ".Icon.Small";
	}
	public static String mediumIcon(String id) {
		return id + ".Icon.Medium";
	}
	public static String largeIcon(String id) {
		return id + ".Icon.Large";
	}

	private ActionDictionaryKeys() { }
}
