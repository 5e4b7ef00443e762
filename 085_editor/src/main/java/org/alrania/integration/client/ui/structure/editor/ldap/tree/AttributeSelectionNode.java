/*
 * Gives each attribute under a class node a checkbox and its look in the tree: decorate sets the
 * label from toString, a tooltip from AttributeToolTip, and the color the subclass picks, with
 * null for the font and the icon.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import java.awt.Color;
import java.awt.Font;

import org.alrania.integration.client.ldap.ui.AttributeToolTip;
import org.alrania.integration.ldap.structure.AttributeCardinality;
import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.check.DefaultCheckBoxNode;

/**
 * Checkable tree node for one attribute of a class node. Multi-valued attributes are marked with
 * "*", as the tree's legend says; subclasses pick the text color.
 */
public abstract class AttributeSelectionNode extends DefaultCheckBoxNode implements TreeNodeDecorator {

	/** Text color of required attributes, also used for the legend. */
	public static final Color REQUIRED = new Color(192, 0, 0);

	protected AttributeSelectionNode(final LdapStructureAttribute attribute, final KongaTreeNode parent) {
		super(parent, attribute, false);
	}

	@Override
	public LdapStructureAttribute getUserObject() {
		// The cast holds because the constructor stores an LdapStructureAttribute as the user
		// object.
		return (LdapStructureAttribute) super.getUserObject();
	}

	public boolean isRequired() {
		// Only REQUIRED use counts as required here.
		return getUserObject().getUse() == AttributeUse.REQUIRED;
	}

	protected abstract Color getColor();

	@Override
	public String toString() {
		LdapStructureAttribute attribute = getUserObject();
		// Example: a multi-valued mail attribute shows as "mail *", and a single-valued cn shows
		// as "cn".
		return attribute.getCardinality() == AttributeCardinality.MANY
				? attribute.getName() + " *" : attribute.getName();
	}

	@Override
	public void decorate(final TreeNodeDecor decorator) {
		decorator.setText(toString());
		decorator.setToolTip(new AttributeToolTip(getUserObject()).get());
		// Read once into a final local, which the anonymous TextDecorator needs, so the color is
		// fixed for this decoration.
		final Color color = getColor();
		decorator.setTextStyle(new TextDecorator() {
			@Override
			public Font getFont() {
				return null;
			}
			@Override
			public Color getTextColor() {
				return color;
			}
		});
		decorator.setIcon(null);
	}
}
