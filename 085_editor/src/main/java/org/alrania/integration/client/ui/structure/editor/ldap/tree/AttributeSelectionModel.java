/*
 * Builds and maintains the attribute selection tree for the selected LDAP classes. The full
 * constructor adds one class node per class in alphabetical order, applies the edited structure's
 * auxiliary classes, then fills each loaded class with attribute nodes and applies the initial
 * check states. Later edits to a class's auxiliary classes or extended attributes change its
 * AttributeContributions and rebuild only that class node, keeping check states by attribute name.
 * All maps are keyed by class OID: every class has a node and a contribution, but only classes
 * with a loaded structure are in classStructures.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Arrays;

import org.alrania.integration.client.ldap.ui.SelectedObjectStructures;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.ldap.AttributeContributions;
import org.alrania.integration.data.structure.ldap.LdapStructureTreeNodeFactory;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Tree model of the attribute selection tree: one class node per selected object class, holding
 * one checkable node per attribute that the class, its auxiliary classes and its extended
 * attributes contribute. A class whose structure is not cached gets a placeholder node instead.
 */
public final class AttributeSelectionModel extends DefaultKongaTreeModel {

	private final SourceTarget type;
	private final LdapLocation location;
	private final LdapStructureServerCache ldapCache;

	/** Class OID to class node, in display order. */
	private final Map<NumericOid, ClassNameNode> classNodes = Maps.newLinkedHashMap();
	/**
	 * Holds only the classes whose structure was loaded; a missing key marks a placeholder class,
	 * which gets no attribute nodes.
	 */
	private final Map<NumericOid, ObjectClassStructure> classStructures = Maps.newHashMap();
	private final Map<NumericOid, AttributeContributions> contributions = Maps.newHashMap();
	/**
	 * Given the same contributions map, so auxiliary classes set through it show up in each
	 * class's effective attributes at the next rebuild.
	 */
	private final AuxiliaryClassSelection auxClasses = new AuxiliaryClassSelection(contributions);

	/**
	 * An empty model, shown until the structures of the selected classes are loaded.
	 */
	public AttributeSelectionModel(final SourceTarget type, final LdapStructureServerCache ldapCache) {
		super(new DefaultKongaTreeNode("root", true));
		this.type = type;
		// No location yet, since no class is loaded; getLocation returns null for this model.
		this.location = null;
		this.ldapCache = ldapCache;
	}

	/**
	 * Builds the class nodes of the given structures. With an existing LDAP structure, its
	 * auxiliary classes, extended attributes and selection are taken over; that reads auxiliary
	 * class structures through the cache, so this is meant to run off the event thread.
	 *
	 * @param ldapStructure the structure being edited, or null for a new one
	 */
	public AttributeSelectionModel(final LdapLocation location, final SourceTarget type,
			final SelectedObjectStructures structures, final LdapStructure ldapStructure,
			final LdapStructureServerCache ldapCache) {
		super(new DefaultKongaTreeNode("root", true));
		this.type = type;
		this.location = location;
		this.ldapCache = ldapCache;

		for (Map.Entry<ObjectClassDefinition, ObjectClassStructure> entry
				: structures.getStructuresAlphabetically()) {
			// classNodes is a LinkedHashMap, so this alphabetical order is the order of
			// getClassOids and getRequiredAttributes.
			addClass(entry.getKey(), entry.getValue(), ldapStructure);
		}
		if (ldapStructure != null && ldapStructure.hasAuxiliaryClasses()) {
			// A copy, so dropping the entries of classes that are no longer selected leaves the
			// edited structure's own map alone; removing keys through keySet removes their
			// entries.
			Map<NumericOid, NumericOid[]> raw = Maps.newHashMap(ldapStructure.getAuxClassInfo());
			raw.keySet().retainAll(classNodes.keySet());
			Map<NumericOid, ObjectClassStructure[]> aux =
					new AuxClassInfoTranslator(location, ldapCache).translate(raw);
			for (Map.Entry<NumericOid, ObjectClassStructure[]> entry : aux.entrySet()) {
				auxClasses.setAuxiliaryClasses(entry.getKey(), entry.getValue());
			}
		}
		// Auxiliary classes are set before any attribute node exists, so each class's nodes are
		// built once, with the auxiliary attributes already included.
		for (ClassNameNode node : classNodes.values()) {
			buildAttributeNodes(node);
		}
		// Runs last because it sets the check states of the nodes just built; for a new target
		// structure only the required attributes end up checked.
		new InitialSelectionState(ldapStructure, classNodes.values(), type).apply();
	}

	private void addClass(final ObjectClassDefinition definition, final ObjectClassStructure structure,
			final LdapStructure ldapStructure) {
		NumericOid oid = definition.getOid();
		ClassNameNode node = new ClassNameNode(definition, getRoot());
		classNodes.put(oid, node);
		AttributeContributions contribution = new AttributeContributions();
		// The contribution is registered even for a class with no structure, so
		// getAttributeContributions gives non-null for every class of the model.
		contributions.put(oid, contribution);
		if (structure == null) {
			// Placeholder child under the class node; with no classStructures entry,
			// buildAttributeNodes skips this class and getDefinedEntryNodes leaves it out.
			new UnknownStructureNode(node);
			return;
		}
		classStructures.put(oid, structure);
		contribution.add(structure);
		// Extended attributes are taken over only from the existing structure's entry for this
		// class; an empty set leaves the contribution as it was.
		LdapStructureEntry entry = ldapStructure != null ? ldapStructure.getClassEntry(oid) : null;
		if (entry != null && !entry.getExtendedAttributes().isEmpty()) {
			Set<LdapStructureAttribute> extended = entry.getExtendedAttributes();
			contribution.setExtendedAttributes(extended.toArray(new LdapStructureAttribute[extended.size()]));
		}
	}

	/**
	 * Replaces the attribute nodes of a known class with those its contributions now give. An
	 * attribute that stays keeps its check state; a new one starts unchecked.
	 */
	private void buildAttributeNodes(final ClassNameNode node) {
		if (!classStructures.containsKey(node.getOid())) {
			return;
		}
		// Check states by attribute name, read before the old children are removed.
		Map<String, Boolean> selection = Maps.newHashMap();
		for (AttributeSelectionNode child : node.getAttributeNodes()) {
			selection.put(child.getUserObject().getName(), child.isSelected());
		}
		node.removeAllChildren();
		for (LdapStructureAttribute attribute
				: contributions.get(node.getOid()).getEffectiveAttributes()) {
			// Any type other than Source gets target nodes.
			AttributeSelectionNode child = type == SourceTarget.Source
					? new SourceAttributeSelectionNode(attribute, node)
					: new TargetAttributeSelectionNode(attribute, node);
			// A name missing from the old nodes gives null, which is not TRUE, so the new node
			// starts unchecked. Example: cn is checked and telephoneNumber is not, then an
			// auxiliary class adds badge: cn stays checked, while telephoneNumber and badge are
			// unchecked.
			child.setSelected(Boolean.TRUE.equals(selection.get(attribute.getName())));
		}
	}

	private void rebuild(final NumericOid classOid) {
		ClassNameNode node = classNodes.get(classOid);
		// An OID that is not one of this model's classes is ignored.
		if (node != null) {
			buildAttributeNodes(node);
			// Tells the tree's listeners that the whole subtree under the node changed, so the
			// view reloads its children.
			nodeStructureChanged(node);
		}
	}

	public SourceTarget getType() {
		return type;
	}

	public LdapLocation getLocation() {
		return location;
	}

	public LdapStructureServerCache getLdapCache() {
		return ldapCache;
	}

	public List<NumericOid> getClassOids() {
		// A copy in display order; changing it does not affect the model.
		return Lists.newArrayList(classNodes.keySet());
	}

	public AttributeContributions getAttributeContributions(final NumericOid classOid) {
		return contributions.get(classOid);
	}

	public NumericOid[] getAuxiliaryClassesFor(final NumericOid classOid) {
		return auxClasses.getAuxiliaryClassesFor(classOid);
	}

	public void setAuxiliaryClasses(final NumericOid classOid, final ObjectClassStructure[] structures) {
		auxClasses.setAuxiliaryClasses(classOid, structures);
		rebuild(classOid);
	}

	public LdapStructureAttribute[] getExtendedAttributes(final NumericOid classOid) {
		// classOid must be one of the model's classes; contributions has no entry for any other
		// OID.
		return contributions.get(classOid).getExtendedAttributes();
	}

	public void setExtendedAttributes(final NumericOid classOid, final LdapStructureAttribute[] attributes) {
		contributions.get(classOid).setExtendedAttributes(attributes);
		rebuild(classOid);
	}

	/** The nodes of the class's extended attributes. */
	public KongaTreeNode[] getExtendedAttributeNodes(final NumericOid classOid) {
		List<KongaTreeNode> nodes = Lists.newArrayList();
		ClassNameNode node = classNodes.get(classOid);
		if (node != null) {
			// Matched by attribute equality against the current contributions, so the result
			// follows the last setExtendedAttributes after its rebuild; an unknown class gives an
			// empty array.
			Set<LdapStructureAttribute> extended =
					Sets.newHashSet(contributions.get(classOid).getExtendedAttributes());
			for (AttributeSelectionNode child : node.getAttributeNodes()) {
				if (extended.contains(child.getUserObject())) {
					nodes.add(child);
				}
			}
		}
		return nodes.toArray(new KongaTreeNode[nodes.size()]);
	}

	/** The nodes of the required attributes of all classes. */
	public AttributeSelectionNode[] getRequiredAttributes() {
		List<AttributeSelectionNode> required = Lists.newArrayList();
		for (ClassNameNode node : classNodes.values()) {
			required.addAll(Arrays.asList(node.getRequiredAttributes()));
		}
		return required.toArray(new AttributeSelectionNode[required.size()]);
	}

	/** One entry per class, with its checked attributes, auxiliary classes and extended attributes. */
	public LdapStructureEntry[] getDefinedEntries() {
		return new SelectedAttributes(this).getDefinedEntries();
	}

	/** The defined entries with the attributes each one effectively has. */
	public LdapStructureEntryNode[] getDefinedEntryNodes() {
		// Only the loaded class structures go to the factory, together with every auxiliary class
		// structure in use.
		ObjectClassStructure[] classes = classStructures.values().toArray(
				new ObjectClassStructure[classStructures.size()]);
		List<LdapStructureEntryNode> nodes = new LdapStructureTreeNodeFactory(getDefinedEntries(),
				classes, auxClasses.getAuxiliaryClassStructures()).getEntryNodes();
		return nodes.toArray(new LdapStructureEntryNode[nodes.size()]);
	}

	/** A snapshot of the selection and auxiliary classes, for {@link #restore(Object)}. */
	public Object getMemento() {
		return new Memento(this);
	}

	/**
	 * Applies a snapshot taken from this or an earlier model of the same classes; anything else is
	 * ignored.
	 */
	public void restore(final Object memento) {
		// A null or foreign memento fails instanceof and leaves the model unchanged.
		if (memento instanceof Memento) {
			((Memento) memento).restore(this);
		}
	}
}
