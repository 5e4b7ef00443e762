/*
 * A refresh button action, decorated with the shared refresh look and a tooltip from the plugin
 * resources, that asks the controller to reload the list of plugins.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;

final class RefreshAction extends AbstractAction {

	private final PluginPositionSelectorController controller;

	public RefreshAction(PluginPositionSelectorController controller) {
		ActionDecorators.REFRESH.decorate(this);

		this.controller = controller;

		String tooltip = PluginUiResources
				.getString("PipelinePluginCacheRefreshAction.ToolTip");

		putValue(SHORT_DESCRIPTION, tooltip);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Posts the refresh to the event queue, so it runs after the current event has been
		// handled, still on the event thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	private void refresh() {
		this.controller.refreshListOfPlugins();
	}
}
