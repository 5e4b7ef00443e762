/*
 * Supplies argument help for the RunPlugin script function from the provider's current plugin
 * list. getCompletionTokens turns every available plugin into a completion token at the caret.
 * insertArgument instead opens a selection dialog. If the user confirms with exactly one plugin
 * chosen, the text component's selection is replaced with that plugin's tag string. The
 * replacement is queued on the event thread after focus is requested back for the text component.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.alrania.integration.client.plugin.ui.pipeline.PipelinePluginListDisplayer;
import org.alrania.integration.client.ui.script.text.ArgumentSelectionDialog;
import org.alrania.integration.client.ui.script.text.FunctionArgumentSuggestion;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.text.contentassist.CompletionToken;

final class PluginArgumentSuggestion implements FunctionArgumentSuggestion {

	private final ScriptPluginProvider pluginProvider;

	public PluginArgumentSuggestion(ScriptPluginProvider pluginProvider) {
		this.pluginProvider = pluginProvider;
	}

	@Override
	public String[] getFunctionNames() {
		// RunPlugin is the only function this suggestion answers for.
		return new String[] {
			"RunPlugin"
		};
	}

	@Override
	public CompletionToken[] getCompletionTokens(Function function, int caretPosition) {
		List<CompletionToken> tokens = Lists.newArrayList();
		for (PipelinePluginManifest plugin : pluginProvider.getAvailablePlugins()) {
			// Every token is built at the caret position; an empty plugin list yields an empty
			// array.
			tokens.add(new PluginCompletionToken(plugin, caretPosition));
		}
		return tokens.toArray(new CompletionToken[tokens.size()]);
	}

	@Override
	public void insertArgument(Function function, final JTextComponent textComponent) {
		PipelinePluginManifest plugin = selectPlugin(textComponent);
		if (plugin != null) {
			insertPluginTag(textComponent, plugin);
		}
	}

	private PipelinePluginManifest selectPlugin(JTextComponent component) {
		List<PipelinePluginManifest> plugins = pluginProvider.getAvailablePlugins();
		// With no plugins the dialog is never shown, and insertArgument inserts nothing.
		if (plugins.isEmpty()) {
			return null;
		}
		return new Ui(component, plugins).select();
	}

	private void insertPluginTag(final JTextComponent tc, PipelinePluginManifest plugin) {
		final String pluginTag = ScriptConstants.getPluginTagString(plugin);
		// Focus goes back to the text component first; the replacement is queued with invokeLater,
		// so it runs after the events already waiting on the queue.
		tc.requestFocusInWindow();
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				tc.replaceSelection(pluginTag);
			}
		});
	}

	/**
	 * Pairs a plugin list with the selection dialog that shows it, both built per selection.
	 */
	private static final class Ui {

		private final PipelinePluginListDisplayer list;

		private final ArgumentSelectionDialog impl;

		public Ui(Component parent, List<PipelinePluginManifest> plugins) {
			this.list = createList(plugins);

			this.impl = new ArgumentSelectionDialog(
				list,
				list.asSelectionSource(),
				"Select Argument for RunPlugin",
				parent);
		}

		private PipelinePluginListDisplayer createList(List<PipelinePluginManifest> plugins) {
			PipelinePluginListDisplayer list = new PipelinePluginListDisplayer();
			list.display(plugins);
			return list;
		}

		public PipelinePluginManifest select() {
			impl.show();
			// Cancel, an empty selection or more than one selected plugin all give null, so
			// nothing gets inserted.
			if (impl.wasOkPressed()) {
				PipelinePluginManifest[] selected = list.getSelection();
				if (selected.length == 1) {
					return selected[0];
				}
			}
			return null;
		}
	}
}
