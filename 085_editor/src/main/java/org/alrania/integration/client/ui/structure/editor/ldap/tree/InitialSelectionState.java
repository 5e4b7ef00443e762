/*
 * Sets the starting check state of every attribute node under the given class nodes when apply is
 * called. With an existing structure, classes it already lists get their saved selection back, and
 * all other classes get the same defaults as a brand-new structure. Those defaults are nothing
 * checked on the source side and only required attributes checked on the target side.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.NumericOid;

final class InitialSelectionState {

	private final LdapStructure struct;
	private final SourceTarget st;
	private final Collection<ClassNameNode> classNodes;

	public InitialSelectionState(final LdapStructure struct,
								 final Collection<ClassNameNode> classNodes,
								 final SourceTarget st) {
		this.struct = struct;
		this.classNodes = classNodes;
		this.st = st;
	}

	/**
	 * A null structure means nothing has been saved yet, so every class takes the defaults.
	 */
	public void apply() {
		if (struct != null) {
			setInitialSelectionFromExistingStructure();
		}
		else {
			setInitialSelectionForNewStructure();
		}
	}

	private void setInitialSelectionFromExistingStructure() {
		// Copied into a hash set so the membership test made once per class node is a hash lookup.
		Set<NumericOid> classOids = Sets.newHashSet(struct.getObjectClassOids());
		Set<String> selectedAttributeNames = struct.getSelectedAttributeNames();
		Set<LdapStructureAttribute> extendedAttributes = struct.getExtendedAttributes();

		for (ClassNameNode classNode: classNodes) {
			boolean objectClassWasSelected = classOids.contains(classNode.getOid());
			if (objectClassWasSelected) {
				setSelectionStateForKnownObjectClass(selectedAttributeNames, extendedAttributes, classNode);
			}
			else {
				setSelectionStateForNewObjectClass(classNode);
			}
		}
	}

	private void setSelectionStateForKnownObjectClass(Set<String> selectedAttributeNames,
													  Set<LdapStructureAttribute> extendedAttributes,
													  ClassNameNode classNode) {

		for (AttributeSelectionNode attributeNode : classNode.getAttributeNodes()) {
			LdapStructureAttribute attribute = attributeNode.getUserObject();
			// A null name set checks every attribute of the class, and the extended-attribute test
			// below is then skipped.
			boolean attributeReferenceIsNull = (selectedAttributeNames == null);
			boolean attributeIsSelected = !attributeReferenceIsNull
					&& selectedAttributeNames.contains(attribute.getName());
			boolean attributeIsExtended = false;
			// Extended attributes are matched separately because they can be absent from the
			// selected names, which is how SelectedAttributes records them.
			if (!attributeReferenceIsNull && !attributeIsSelected) {
				if (extendedAttributes.contains(attribute)) {
					attributeIsExtended = true;
				}
			}
			attributeNode.setSelected(attributeReferenceIsNull ||
					attributeIsSelected || attributeIsExtended);
		}
	}

	private void setSelectionStateForNewObjectClass(final ClassNameNode classNode) {
		final Iterable<AttributeSelectionNode> attributeNodes = classNode.getAttributeNodes();
		for (final AttributeSelectionNode attributeNode : attributeNodes) {
			boolean selected;
			if (st == SourceTarget.Source) {
				selected = false;
			}
			else {
				// For example, a target class with one REQUIRED and one optional attribute starts
				// with only the REQUIRED one checked.
				selected = attributeNode.getUserObject().getUse() == AttributeUse.REQUIRED;
			}

			attributeNode.setSelected(selected);
		}
	}

	private void setInitialSelectionForNewStructure() {
		for (ClassNameNode classNode : classNodes) {
			setSelectionStateForNewObjectClass(classNode);
		}
	}
}
