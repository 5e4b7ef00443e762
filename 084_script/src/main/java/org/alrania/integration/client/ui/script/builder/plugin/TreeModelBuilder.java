/*
 * Builds a fresh tree model from the provider's current state. The root is labelled with the
 * server name when connected, or with a hint to connect when not. When connected, the root gets
 * one child per available plugin, or a single placeholder if the list is empty. The server and the
 * plugin list are read while holding the provider's monitor, the same lock RefreshAction takes
 * around refresh.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class TreeModelBuilder {

	private final ScriptPluginProvider provider;

	public TreeModelBuilder(ScriptPluginProvider provider) {
		this.provider = provider;
	}

	public KongaTreeModel buildModel() {
		KongaTreeNode root;
		// Holding the provider lock keeps the root label and the plugin children from one
		// consistent reading.
		synchronized (provider) {
			root = createRoot();
			if (isConnected()) {
				addPlugins(root);
			}
		}
		return new DefaultKongaTreeModel(root);
	}

	private KongaTreeNode createRoot() {
		ServerInfo server = provider.getCurrentServer();
		String rootLabel;
		boolean expandable;
		if (server != null) {
			rootLabel = "Plugins @ " + server.getName();
			expandable = true;
		} else {
			rootLabel = "Connect to a server to see available plugins";
			expandable = false;
		}
		return new DefaultKongaTreeNode(rootLabel, expandable);
	}

	private boolean isConnected() {
		return provider.getCurrentServer() != null;
	}

	private void addPlugins(KongaTreeNode root) {
		for (PipelinePluginManifest plugin : provider.getAvailablePlugins()) {
			// The node is attached through its parent argument; the child count check below relies
			// on that.
			new PluginTreeNode(root, plugin);
		}
		// The placeholder keeps a connected tree non-empty, so ScriptPluginTree keeps the normal
		// default action.
		if (root.getChildCount() == 0) {
			root.addChild(new DefaultKongaTreeNode("[No plugins available]", false));
		}
	}

}
