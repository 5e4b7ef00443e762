package org.alrania.integration.client.plugin.ui.pipeline;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

/**
 * This action acts on a single selected PluginTableItem. Subclasses decide which manifest cache
 * describes a given plugin.
 */
public abstract class ViewPipelinePluginInfoAction extends AbstractSingleObjectSelectionAction <PluginTableItem> {

	protected ViewPipelinePluginInfoAction() {
		super(PluginTableItem.class);

		ActionDecorators.VIEW_DETAILS.decorate(this);
		putValue(Action.SHORT_DESCRIPTION, Strings.get("PipelinePlugin.ViewDetailsAction.ToolTip"));
	}

	@Override
	protected final void run(final PluginTableItem plugin, final ActionEvent event) {
		// Showing the details is deferred with invokeLater, so the dialog opens after the current
		// event has finished being handled rather than inside it.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				displayDetails(plugin);
			}
		});
	}

	/**
	 * Returns the plugin manifest cache to use to look up a plugin's
	 * manifest, e.g. to display it in the pipeline plugin information
	 * dialog.
	 * @param pluginId Identifies a plugin.
	 * @return Plugin manifest cache to query for a plugin's manifest,
	 * or <code>null</code> if no manifest cache exists for the specified
	 * plugin.
	 */
	protected abstract PipelinePluginManifestCache getManifestCache(PluginIdentifier pluginId);

	private void displayDetails(final PluginTableItem plugin) {
		final PluginIdentifier pluginId = plugin.getPluginId();
		final PipelinePluginManifestCache manifestCache = getManifestCache(pluginId);
		// A null cache means the plugin has no known manifest. The user gets an error alert
		// instead of the info dialog.
		if (manifestCache != null) {
			displayDetails(plugin, manifestCache);
		} else {
			Alert.error(Strings.get("PipelinePlugin.ViewDetailsAction.NoManifestFound"), Strings.get("Error"));
		}
	}

	private void displayDetails(final PluginTableItem plugin, final PipelinePluginManifestCache manifestCache) {
		// A new viewer is created on every invocation, so no state carries over between dialogs.
		final PipelinePluginInfoDialogViewer viewer = new PipelinePluginInfoDialogViewer();
		viewer.setManifestCache(manifestCache);
		viewer.view(plugin.getPluginId());
	}

}
