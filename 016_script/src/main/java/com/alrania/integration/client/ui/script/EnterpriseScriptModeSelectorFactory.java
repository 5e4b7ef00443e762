/*
 * Factory that builds a new, independent mode selector on each call, each restoring the stored
 * default mode.
 */
package com.alrania.integration.client.ui.script;

import org.alrania.integration.client.ui.script.builder.ScriptModeSelector;
import org.alrania.integration.client.ui.script.builder.ScriptModeSelectorFactory;

public final class EnterpriseScriptModeSelectorFactory implements ScriptModeSelectorFactory {

	public ScriptModeSelector newSelector() {
		return new EnterpriseScriptModeSelector();
	}
}
