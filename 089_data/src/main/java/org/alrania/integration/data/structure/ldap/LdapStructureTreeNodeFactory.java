/*
 * Builds one entry node per LdapStructureEntry, each carrying the attributes contributed by its
 * structural class and its auxiliary classes. Both constructors first index the supplied class
 * structures by OID and then run build. For each entry, build makes a fresh AttributeContributions
 * and adds the entry's own class and then each auxiliary class. getEntryNodes later pairs each
 * entry with its class structure and contributions to form the nodes, in the order the entries
 * were processed.
 */
package org.alrania.integration.data.structure.ldap;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;

/**
 * Generates the effective set of attributes for each LdapStructureEntry,
 * collected from the entry's class and its auxiliary classes.
 * 
 */
public final class LdapStructureTreeNodeFactory {

	/**
	 * When two supplied structures share an OID the later one wins, so in the second constructor
	 * an extended class replaces an object class with the same OID.
	 */
	private final Map<NumericOid, ObjectClassStructure> classStructs = Maps.newHashMap();
	/**
	 * A linked map, so getEntryNodes returns nodes in input order; it is filled only during
	 * construction.
	 */
	private final Map<LdapStructureEntry, AttributeContributions> attributes;
	
	/**
	 * Used to build from an LdapStructure.
	 */
	public LdapStructureTreeNodeFactory(LdapStructure structure, ObjectClassStructure[] classStructs) {
		for (ObjectClassStructure ocs : classStructs) {
			this.classStructs.put(ocs.getOid(), ocs);
		}
		this.attributes = Maps.newLinkedHashMap();
		build(structure);
	}
	
	/**
	 * Used to build from an array of LdapStructureEntry.
	 */
	public LdapStructureTreeNodeFactory(LdapStructureEntry[] inputEntries, 
			ObjectClassStructure[] objectClasses, ObjectClassStructure[] extendedObjectClasses) {
		for (ObjectClassStructure ocs : objectClasses) {
			this.classStructs.put(ocs.getOid(), ocs);
		}
		// The extended classes may be null; the other arrays must not be.
		if (extendedObjectClasses != null) {
			for (ObjectClassStructure ocs : extendedObjectClasses) {
				this.classStructs.put(ocs.getOid(), ocs);
			}			
		}
		this.attributes = Maps.newLinkedHashMap();
		build(inputEntries);
	}
	
	/**
	 * Builds new node objects on every call; the class lookup cannot miss, because handle already
	 * checked each entry's OID.
	 */
	public List<LdapStructureEntryNode> getEntryNodes() {
		final List<LdapStructureEntryNode> result = Lists.newArrayList();
		for (Map.Entry<LdapStructureEntry, AttributeContributions> entry : this.attributes.entrySet()) {
			ObjectClassStructure ocs = this.classStructs.get(entry.getKey().getOid());
			AttributeContributions ac = this.attributes.get(entry.getKey()); 
			result.add(new LdapStructureEntryNodeImpl(
					entry.getKey(),
					ocs,
					ac));
		}
		return result;
	}
	
	private void build(LdapStructure structure) {
		LdapStructureEntry[] classEntries = structure.getClassEntries();
		for (LdapStructureEntry classEntry : classEntries) {
			handle(classEntry);
		}
	}
	
	private void build(LdapStructureEntry[] classEntries) {
		for (LdapStructureEntry classEntry : classEntries) {
			handle(classEntry);
		}
	}
	
	/**
	 * Any OID without a registered class structure makes addAttributes throw
	 * IllegalArgumentException, which aborts the constructor.
	 */
	private void handle(LdapStructureEntry entry) {
		AttributeContributions contributions = new AttributeContributions();
		addAttributes(entry.getOid(), contributions);
		NumericOid[] auxClasses = entry.getAuxiliaryClasses();
		for (NumericOid auxClass : auxClasses) {
			addAttributes(auxClass, contributions);
		}
		this.attributes.put(entry, contributions);
	}
	
	private void addAttributes(NumericOid oid, AttributeContributions contributions) {
		ObjectClassStructure ocs = this.classStructs.get(oid);
		Preconditions.checkArgument(ocs != null, "Missing class structure for the OID " + oid);
		contributions.add(ocs);
	}
	
	/**
	 * Takes a snapshot of the effective attributes when it is created; later changes to the
	 * contributions are not seen.
	 */
	private static class LdapStructureEntryNodeImpl implements LdapStructureEntryNode {
		
		private final LdapStructureEntry entry;
		private final String name;
		private final Collection<LdapStructureAttribute> attributes;
		
		public LdapStructureEntryNodeImpl(LdapStructureEntry entry,
				ObjectClassStructure ocs,
				AttributeContributions attributes) {
			this.entry = entry;
			name = ocs.getName();
			this.attributes = attributes.getEffectiveAttributes();
			// The entry's extended attributes go into the name-ordered set returned above; any one
			// the comparator rates equal to an attribute already present is not added, so
			// contributed attributes take precedence here.
			this.attributes.addAll(entry.getExtendedAttributes());
		}
		
		@Override
		public String getName() {
			return name;
		}

		@Override
		public LdapStructureEntry getEntry() {
			return entry;
		}

		@Override
		public List<LdapStructureAttribute> getAttributes() {
			// Returns a copy, so callers cannot change the node's attributes.
			return Lists.newArrayList(attributes);
		}
		
		@Override
		public List<LdapStructureAttribute> getSelectedAttributes() {
			// A null selection means every attribute and an empty one means none; otherwise the
			// names filter the sorted attributes, keeping their order and ignoring names that
			// match nothing. Example: names {cn, foo} over attributes cn, mail, sn gives [cn].
			String[] selectedAttributeNames = getEntry().getAttributeNames();
			if (selectedAttributeNames == null) return Lists.newArrayList(this.attributes);
			if (selectedAttributeNames.length == 0) return Lists.newArrayList();
			
			final ArrayList<LdapStructureAttribute> result = Lists.newArrayList(this.attributes);
			final HashSet<String> toInclude = Sets.newHashSet(selectedAttributeNames);
			Iterables.removeIf(result, 
					new Predicate<LdapStructureAttribute>() {
						@Override
						public boolean apply(LdapStructureAttribute attr) {
							return !toInclude.contains(attr.getName());
						}
					});
			
			return result;
		}
	}
}
