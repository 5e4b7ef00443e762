/*
 * Tracks, for one entry, which object classes contribute each attribute, and derives the entry's
 * attribute set from that. Adding or removing an ObjectClassStructure updates a two-level map
 * keyed first by attribute OID and then by class OID. Each such call rebuilds the normal attribute
 * set by picking one attribute per attribute OID. A separately supplied set of extended attributes
 * is merged in only when getEffectiveAttributes is called, so results reflect the classes added so
 * far.
 */
package org.alrania.integration.data.structure.ldap;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.ldap.structure.AttributeComparators;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.util.name.Nameables;

/**
 * Contains the attributes for an entry and their associated ObjectClasses.
 * The ObjectClasses are both the class of the entry and the auxiliary classes,
 * which are ObjectClasses attached to the entry in addition to its base class.
 * 
 */
public final class AttributeContributions {

	/**
	 * Maps each attribute OID to the classes contributing it; an OID stays here only while at
	 * least one class still contributes it, because remove drops emptied groups.
	 */
	private final Map<NumericOid, Contributors> contributors = 
			Maps.newHashMap();
	/**
	 * Rebuilt after every add and remove. It is empty until the first of those calls.
	 */
	private Set<LdapStructureAttribute> normalAttributes = Sets.newHashSet();
	/**
	 * Null until setExtendedAttributes gets a non-null array; every reader treats null as having
	 * no extended attributes.
	 */
	private Set<LdapStructureAttribute> extendedAttributes;
	
	/**
	 * Registers each attribute of the class under the attribute's own OID; adding the same class
	 * again replaces its earlier contributions instead of counting them twice, because
	 * Contributors keys them by class OID.
	 */
	public void add(ObjectClassStructure ocs) {
		final NumericOid ocsOid = ocs.getOid();
		for (LdapStructureAttribute attr : ocs.getAttributes()) {
			getContributors(attr.getOid(), true).add(new Contribution(ocsOid, attr));	
		}
		updateNormalAttributes();
	}
	
	/**
	 * With forceCreate false a missing OID yields null, which remove relies on to skip attributes
	 * that no class ever contributed.
	 */
	private Contributors getContributors(NumericOid oid, boolean forceCreate) {
		Contributors contribs = contributors.get(oid);
		if (contribs == null && forceCreate) {
			contribs = new Contributors();
			contributors.put(oid, contribs);
		}
		return contribs;
	}
	
	/**
	 * Example: classes A and B both contribute attribute OID X; removing A leaves B under X, and
	 * removing B then empties the group, so X disappears from the normal attributes.
	 */
	public void remove(ObjectClassStructure ocs) {
		final NumericOid ocsOid = ocs.getOid();
		for (LdapStructureAttribute attr : ocs.getAttributes()) {
			final NumericOid attrOid = attr.getOid();
			Contributors contribs = getContributors(attrOid, false);
			if (contribs != null) {
				contribs.remove(new Contribution(ocsOid, attr));
				if (contribs.isEmpty()) {
					contributors.remove(attrOid);
				}
			}
		}
		updateNormalAttributes();
	}
	
	public void setExtendedAttributes(LdapStructureAttribute[] attributes) {
		// The array is copied into a set, so duplicates collapse and later changes to the array
		// are not seen here.
		this.extendedAttributes = attributes != null ? 
			Sets.newHashSet(attributes) : null;
	}
	
	public LdapStructureAttribute[] getExtendedAttributes() {
		return this.extendedAttributes == null ? 
				new LdapStructureAttribute[0] : 
				this.extendedAttributes.toArray(
						new LdapStructureAttribute[this.extendedAttributes.size()]);
	}
	
	/**
	 * An attribute counts as extended only if no contributing class also provides it, so a class
	 * added later can turn it back into a normal attribute.
	 */
	public boolean isExtendedAttribute(LdapStructureAttribute attr) {
		return 
				this.extendedAttributes != null &&
				this.extendedAttributes.contains(attr) &&
				!this.normalAttributes.contains(attr);
	}
	
	private void updateNormalAttributes() {
		this.normalAttributes = Sets.newHashSet();
		List<Contributors> contributorsList = Lists.newArrayList(contributors.values());
		normalAttributes.addAll(collectAttributesFromContributors(contributorsList));
	}
	
	/**
	 * Starts from the normal attributes keyed by name; an extended attribute replaces a normal one
	 * of the same name only when the useOrder comparator puts it first, and ties keep the normal
	 * one. Names found only among the extended attributes are always added. The result is a new
	 * name-ordered TreeSet that the caller may modify.
	 */
	public Collection<LdapStructureAttribute> getEffectiveAttributes() {
		final Map<String, LdapStructureAttribute> effectiveAttrs = 
				Nameables.toHashMap(normalAttributes);
		if (this.extendedAttributes != null) {
			final Comparator<LdapStructureAttribute> comp = 
					AttributeComparators.useOrder();
			for (LdapStructureAttribute extAttr : this.extendedAttributes) {
				boolean extended = true;
				if (effectiveAttrs.containsKey(extAttr.getName())) {
					extended = comp.compare(extAttr, 
							effectiveAttrs.get(extAttr.getName())) < 0;
				}
				if (extended) effectiveAttrs.put(extAttr.getName(), extAttr);
			}
		}
		final SortedSet<LdapStructureAttribute> result = 
				Sets.newTreeSet(AttributeComparators.nameOrder(true));
		result.addAll(effectiveAttrs.values());
		return result;
	}
	
	/**
	 * Picks one attribute per group, the first by useOrder. An empty group would give null, but
	 * remove drops empty groups from the map, so add and remove never leave one behind.
	 */
	private List<LdapStructureAttribute> collectAttributesFromContributors(List<Contributors> attributes) {
		return KongaListUtils.transform(attributes, 
				new Function<Contributors, LdapStructureAttribute>() {
					@Override
					public LdapStructureAttribute apply(Contributors contribs) {
						List<LdapStructureAttribute> attrs = contribs.getContributedAttributes();
						if (attrs.size() > 0) return attrs.get(0);
						// We should never reach this line
						return null;
					}
				},
				Predicates.notNull());
	}
	
	/**
	 * Holds the contributions to a single attribute OID, at most one per contributing class OID.
	 */
	private static class Contributors {
		
		private final Map<NumericOid, Contribution> map = Maps.newHashMap();
		
		public void add(Contribution contrib) {
			map.put(contrib.classOid, contrib);
		}
		
		/**
		 * Removes the entry only when the stored contribution for that class carries the same
		 * attribute OID; otherwise the call changes nothing.
		 */
		public void remove(Contribution contrib) {
			Contribution other = map.get(contrib.classOid);
			if (
					other != null && 
					other.attribute.getOid().equals(contrib.attribute.getOid())) {
				map.remove(contrib.classOid);
			}
		}
		
		public boolean isEmpty() {
			return map.isEmpty();
		}
		
		/**
		 * Sorted by useOrder so that index 0 is the attribute chosen to represent the group.
		 */
		public List<LdapStructureAttribute> getContributedAttributes() {
			List<LdapStructureAttribute> attrs = Lists.newArrayList();
			for (Contribution contrib : map.values()) {
				attrs.add(contrib.attribute);
			}
			Collections.sort(attrs, AttributeComparators.<LdapStructureAttribute>useOrder());
			return attrs;
		}
	}
	
	/**
	 * Pairs a contributing class OID with the attribute definition that this class supplies.
	 */
	private static class Contribution {
		public final NumericOid classOid;
		public final LdapStructureAttribute attribute;
		
		public Contribution(NumericOid classOid,
				LdapStructureAttribute attribute) {
			this.classOid = classOid;
			this.attribute = attribute;
		}
	}

}
