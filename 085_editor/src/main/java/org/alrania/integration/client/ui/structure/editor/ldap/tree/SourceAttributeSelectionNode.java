/*
 * Attribute node for source structures that changes only the text color: attributes whose use is
 * REQUIRED get the inherited REQUIRED color and all others are black.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import java.awt.Color;

import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class SourceAttributeSelectionNode extends AttributeSelectionNode {

	public SourceAttributeSelectionNode(
			final LdapStructureAttribute authoritative, final KongaTreeNode parent) {
		super(authoritative, parent);
	}

	@Override
	protected Color getColor() {
		return getUserObject().getUse() == AttributeUse.REQUIRED ? REQUIRED : Color.BLACK;
	}
}
