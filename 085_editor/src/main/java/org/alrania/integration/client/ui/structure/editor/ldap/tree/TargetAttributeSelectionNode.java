/*
 * Attribute node for target structures that colors required attributes the same way as the source
 * node. It disables nodes of read-only attributes and passes that enabled state to the renderer in
 * decorate, so the disabled state shows in the tree.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import java.awt.Color;

import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class TargetAttributeSelectionNode extends AttributeSelectionNode {

	public TargetAttributeSelectionNode(
			final LdapStructureAttribute authoritative, final KongaTreeNode parent) {

		super(authoritative, parent);
		setEnabled(!authoritative.isReadOnly());
	}

	@Override
	protected Color getColor() {
		return getUserObject().getUse() == AttributeUse.REQUIRED ? REQUIRED : Color.BLACK;
	}

	@Override
	public void decorate(final TreeNodeDecor decorator) {
		super.decorate(decorator);
		decorator.setEnabled(isEnabled());
	}
}
