/*
 * Records, per object class OID, which attributes a model has checked, and can reapply that record
 * to a model or turn it into LdapStructureEntry objects. The constructor walks the root's class
 * nodes once. Each class maps to null when every attribute node is checked, or else to the names
 * of the checked attributes that are not extended ones. Extended attributes are left out because
 * they come from the model's attribute contributions and are merged back in when the record is
 * applied or converted.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.structure.ldap.AttributeContributions;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.util.name.Nameable;
import org.alrania.util.name.Nameables;

/**
 * A tree state memento containing the selected {@link LdapStructureEntry}s
 * of an {@link AttributeSelectionModel}.
 */
final class SelectedAttributes {

	public SelectedAttributes(final AttributeSelectionModel model) {
		this.model = model;
		this.selected = Maps.newHashMap();
		// Every child of the root is cast to ClassNameNode, so the root must hold only class
		// nodes.
		for (KongaTreeNode node : model.getRoot().children()) {
			processEntry((ClassNameNode) node);
		}
	}

	private final AttributeSelectionModel model;
	private final Map<NumericOid, String[]> selected;

	private void processEntry(final ClassNameNode node) {
		AttributeContributions contributions =
				model.getAttributeContributions(node.getOid());
		List<String> names = Lists.newArrayList();
		boolean allSelected = true;

		for (KongaTreeNode child : node.children()) {
			if (child instanceof AttributeSelectionNode) {
				AttributeSelectionNode attributeNode =
						(AttributeSelectionNode) child;
				if (attributeNode.isSelected()) {
					if (!contributions.isExtendedAttribute(
							attributeNode.getUserObject())) {

						names.add(attributeNode.getUserObject().getName());
					}
				}
				else {
					allSelected = false;
				}
			}
		}

		// Example: with A and B checked, C unchecked and B extended, the class records just the
		// name A.
		NumericOid oid = node.getOid();
		if (!allSelected) {
			selected.put(oid, names.toArray(new String[names.size()]));
		}
		else {
			// Null means all attributes are selected, which also covers a class with no attribute
			// nodes; applyTo reads it back as select-all, and getDefinedEntries passes it into
			// LdapStructureEntry unchanged.
			selected.put(oid, null);
		}
	}

	public LdapStructureEntry[] getDefinedEntries() {
		List<LdapStructureEntry> entries = Lists.newArrayList();
		for (NumericOid oid : model.getClassOids()) {
			// Null when the class was fully selected or was not in the tree when this record was
			// made.
			String[] selectedNames = selected.get(oid);
			NumericOid[] auxClasses = model.getAuxiliaryClassesFor(oid);
			AttributeContributions contributions =
					model.getAttributeContributions(oid);
			LdapStructureAttribute[] extendedAttributes =
					contributions.getExtendedAttributes();
			entries.add(new LdapStructureEntry(
					oid, selectedNames, auxClasses, extendedAttributes));
		}
		return entries.toArray(new LdapStructureEntry[entries.size()]);
	}

	public void applyTo(final AttributeSelectionModel model) {
		for (KongaTreeNode node : model.getRoot().children()) {
			ClassNameNode classNameNode = (ClassNameNode) node;
			// Classes added to the tree after the record was made keep their current check states.
			if (!selected.containsKey(classNameNode.getOid())) {
				continue;
			}
			Set<String> attributesToSelect
				= getNamesOfAttributesToSelectInTheTree(classNameNode);
			for (AttributeSelectionNode attributeNode : classNameNode.getAttributeNodes()) {
				boolean isAttributeSelected = (attributesToSelect == null)
							|| attributesToSelect.contains(attributeNode.getUserObject().getName());
				attributeNode.setSelected(isAttributeSelected);
			}
		}
	}

	private Set<String> getNamesOfAttributesToSelectInTheTree(final ClassNameNode node) {
		final String[] attributeNames = selected.get(node.getOid());
		if (attributeNames == null) {
			return null;
		}

		final Set<String> names = Sets.newHashSet(attributeNames);
		final AttributeContributions contributions =
				model.getAttributeContributions(node.getOid());

		// We need to add the extended attributes so they are checked in the tree.

		if (contributions != null) {
			LdapStructureAttribute[] extendedAttributes = contributions.getExtendedAttributes();
			// Continuing the example, the set becomes A plus the extended B, so applyTo checks A
			// and B and unchecks C.
			Nameables.addNames(names, (Nameable[]) extendedAttributes);
		}

		return names;
	}
}
