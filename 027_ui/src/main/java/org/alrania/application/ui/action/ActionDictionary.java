/*
 * Looks up an action's name, tooltip, icons and accelerator by action ID, with an optional parent
 * dictionary.
 */
package org.alrania.application.ui.action;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.alrania.ui.MnemonicString;

public interface ActionDictionary {
	ActionDictionary getParent();
	MnemonicString getName(String key);
	String getToolTip(String key);
	Icon getSmallIcon(String key);
	Icon getMediumIcon(String key);
	Icon getLargeIcon(String key);
	KeyStroke getAccelerator(String key);
}
