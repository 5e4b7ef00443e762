/*
 * A tree node that holds a plugin manifest as its user object and exposes the manifest's display
 * name directly.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class PluginTreeNode extends DefaultKongaTreeNode {

	public PluginTreeNode(KongaTreeNode parent, PipelinePluginManifest plugin) {
		super(parent, plugin, false);
	}

	public String getDisplayName() {
		return getUserObject().getDisplayName();
	}

	@Override
	public PipelinePluginManifest getUserObject() {
		// The cast relies on the user object being the manifest given to the constructor.
		return (PipelinePluginManifest) super.getUserObject();
	}
}
