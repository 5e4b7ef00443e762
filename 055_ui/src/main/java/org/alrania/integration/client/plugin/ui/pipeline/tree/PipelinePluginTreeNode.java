/*
 * Represents one pipeline plugin in a tree: the node's user object is the plugin identifier, and
 * its label is a separate display name. Every constructor chains to the four-argument one, and the
 * shorter forms default to expanded.
 */
package org.alrania.integration.client.plugin.ui.pipeline.tree;

import javax.swing.Icon;

import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public final class PipelinePluginTreeNode extends DefaultKongaTreeNode {

    private final String displayName;

    public PipelinePluginTreeNode(final KongaTreeNode parent, final AppliedPipelinePlugin plugin) {

        this(parent, plugin.getPluginId(), plugin.getDisplayName(), true);
    }

    public PipelinePluginTreeNode(final KongaTreeNode parent, final AppliedPipelinePlugin plugin,
            final boolean isExpanded) {

        this(parent, plugin.getPluginId(), plugin.getDisplayName(), isExpanded);
    }

    public PipelinePluginTreeNode(final KongaTreeNode parent, final PluginIdentifier identifier,
            final String displayName) {

        this(parent, identifier, displayName, true);
    }

    public PipelinePluginTreeNode(final KongaTreeNode parent, final PluginIdentifier identifier,
            final String displayName, final boolean isExpanded) {

        super(parent, identifier, isExpanded);

        // A null display name falls back to the identifier's name, so getDisplayName never returns
        // null while the identifier name is non-null.
        this.displayName = displayName != null ? displayName : identifier.getName();
    }

    @Override
    public PluginIdentifier getUserObject() {

        // The cast relies on the constructors passing a PluginIdentifier to the superclass as the
        // user object.
        return (PluginIdentifier) super.getUserObject();
    }

    public String getDisplayName() {

        return displayName;
    }

    public Icon getNodeIcon(final NodeStatus status) {

        // The status is ignored; every plugin node shows the same plugin icon.
        return ClientIcons.PLUGIN_16;
    }
}
