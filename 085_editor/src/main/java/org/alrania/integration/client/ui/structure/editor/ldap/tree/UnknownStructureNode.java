/*
 * Placeholder child of a class node showing the localized not-in-cache message in italic black. It
 * is not an AttributeSelectionNode, so the class node's counts and attribute lists skip it.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import java.awt.Color;
import java.awt.Font;

import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;

final class UnknownStructureNode extends DefaultKongaTreeNode implements TreeNodeDecorator {

	public UnknownStructureNode(final ClassNameNode parent) {
		super(parent, PackageResources.TreeModel.NOT_IN_CACHE, false);
	}

	public void decorate(final TreeNodeDecor decorator) {
		decorator.setText(getUserObject().toString());
		// Italic font derived from the tree being rendered, computed again on each decorate call.
		final Font font = Fonts.italic(decorator.getTree());
		decorator.setTextStyle(new TextDecorator() {
			public Font getFont() {
				return font;
			}
			public Color getTextColor() {
				return Color.BLACK;
			}
		});
	}
}
