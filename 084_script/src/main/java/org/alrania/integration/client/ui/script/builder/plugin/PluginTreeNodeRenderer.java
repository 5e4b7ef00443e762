/*
 * Renders tree cells so that plugin nodes get the plugin icon and every other node gets the server
 * icon. The root uses the tree's font in bold.
 */
package org.alrania.integration.client.ui.script.builder.plugin;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.util.Fonts;

final class PluginTreeNodeRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The base call sets text and colours; the font and icon it chose are then overwritten
		// below.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof PluginTreeNode) {
			setFont(tree.getFont());
			setIcon(ClientIcons.PLUGIN_16);
		} else {
			setFont(getFontForNonPluginNode(tree, value));
			setIcon(ClientIcons.SERVER_16);
		}
		return this;
	}

	private static Font getFontForNonPluginNode(JTree tree, Object value) {
		// Non-root nodes, such as the placeholder entry, keep the tree's plain font.
		Font font = tree.getFont();
		// The root node is in bold font.
		if (value == tree.getModel().getRoot()) {
			font = Fonts.bold(font);
		}
		return font;
	}
}
