/*
 * Represents one LDAP object class as a tree node whose children are its attribute selection
 * nodes, possibly mixed with other node types that every method here filters out by type. The
 * label prefix and tooltip are computed once in the constructor. The selected/total count appended
 * to the label is recounted from the children on every getDisplayName call, so it follows
 * selection changes without any shared state. decorate hands the label, blue text, icon and
 * tooltip to the tree renderer, and the attribute accessors give other classes arrays, lists or
 * OID-keyed maps of the attribute children.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.alrania.integration.client.ldap.ui.ClassDefinitionToolTip;
import org.alrania.integration.ldap.structure.LdapUtils;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

final class ClassNameNode extends DefaultKongaTreeNode implements TreeNodeDecorator {

	/**
	 * Prefix plus the class representation, fixed at construction, so the label base never changes
	 * for the life of the node.
	 */
	private final String displayBase;
	private final String tooltip;

	public ClassNameNode(
			final ObjectClassDefinition authoritative, final KongaTreeNode parent) {

		super(parent, authoritative, true);

		displayBase = PackageResources.TreeModel.CLASS_NODE_PREFIX
				+ LdapUtils.getRepresentation(authoritative);
		tooltip = new ClassDefinitionToolTip(authoritative).get();
	}

	public NumericOid getOid() {
		return getUserObject().getOid();
	}

	@Override
	public ObjectClassDefinition getUserObject() {
		// The constructor stores an ObjectClassDefinition as the user object, and this cast relies
		// on that.
		return (ObjectClassDefinition) super.getUserObject();
	}

	public String getDisplayName() {
		return displayBase + getSelectionCountString();
	}

	public void decorate(final TreeNodeDecor decorator) {
		decorator.setText(getDisplayName());
		decorator.setTextStyle(new TextDecorator() {
			public Font getFont() {
				return null;
			}
			public Color getTextColor() {
				return Color.BLUE;
			}
		});
		decorator.setIcon(PackageResources.TreeModel.ENTRY_ICON);
		decorator.setToolTip(tooltip);
	}

	public Icon getNodeIcon(final NodeStatus status) {
		return PackageResources.TreeModel.ENTRY_ICON;
	}

	@Override
	public String toString() {
		// Gives the label without the selection count, unlike getDisplayName.
		return displayBase;
	}

	public AttributeSelectionNode[] getRequiredAttributes() {
		List<AttributeSelectionNode> required = Lists.newArrayList();
		for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
			KongaTreeNode node = getChildAt(i);
			if (node instanceof AttributeSelectionNode) {
				AttributeSelectionNode attributeNode =
						(AttributeSelectionNode) node;
				if (attributeNode.isRequired()) {
					required.add(attributeNode);
				}
			}
		}
		return required.toArray(
				new AttributeSelectionNode[required.size()]);
	}

	/**
	 * If two attribute children share an OID, only the later one stays in the map, because
	 * HashMap.put overwrites.
	 */
	public Map<NumericOid, AttributeSelectionNode> getAttributeNodeMap() {
		Map<NumericOid, AttributeSelectionNode> nameToNodeMap = Maps.newHashMap();
		for (KongaTreeNode node : this.children()) {
			if (node instanceof AttributeSelectionNode) {
				AttributeSelectionNode attributeNode =
						(AttributeSelectionNode) node;
				nameToNodeMap.put(attributeNode.getUserObject().getOid(),
						attributeNode);
			}
		}
		return nameToNodeMap;
	}

	/**
	 * Builds a new list on each call, so callers can iterate it while changing selection states
	 * without touching the child list itself.
	 */
	public Iterable<AttributeSelectionNode> getAttributeNodes() {
		List<AttributeSelectionNode> attributeNodes = Lists.newArrayList();
		for (KongaTreeNode node : this.children()) {
			if (node instanceof AttributeSelectionNode) {
				attributeNodes.add((AttributeSelectionNode) node);
			}
		}
		return attributeNodes;
	}

	private String getSelectionCountString() {
		int attributeCount = 0;
		int selectedCount = 0;
		for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
			KongaTreeNode node = getChildAt(i);
			if (node instanceof AttributeSelectionNode) {
				++attributeCount;
				AttributeSelectionNode attributeNode =
						(AttributeSelectionNode) node;
				if (attributeNode.isSelected()) {
					++selectedCount;
				}
			}
		}
		// A class with no attribute children, such as one holding only an UnknownStructureNode
		// placeholder, gets no count at all rather than "(0/0)".
		if (attributeCount == 0) {
			return "";
		}
		// With 2 of 5 attribute nodes selected this yields " (2/5)" followed by padding spaces.
		return " (" + selectedCount + "/" + attributeCount + ")     ";
	}
}
