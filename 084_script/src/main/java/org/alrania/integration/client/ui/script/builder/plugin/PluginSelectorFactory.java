/*
 * Creates the plugin section of the script builder. Each newSection call builds a fresh plugin
 * tree over the shared provider and wraps it in a panel; the model argument is not used.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.script.builder.ScriptBuilderModel;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSection;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderSectionFactory;

public final class PluginSelectorFactory implements ScriptBuilderSectionFactory {

	private final ScriptPluginProvider pluginProvider;

	public PluginSelectorFactory(ScriptPluginProvider pluginProvider) {
		// Rejects a null provider at construction rather than later, when a tree is built.
		this.pluginProvider = Preconditions.checkNotNull(pluginProvider);
	}

	@Override
	public ScriptBuilderSection newSection(ScriptBuilderModel model) {
		ScriptPluginTree tree = new ScriptPluginTree(pluginProvider);
		return new ScriptPluginTreePanel(tree);
	}
}
