/*
 * Describes what was learned from a WSDL: whether it is Salesforce, its service URL, its SObjects
 * in name order, namespace mappings and request header elements keyed by a string. A transient map
 * from full ExpandedName to SObject serves lookups and is built both by the constructor and after
 * deserialization. Apart from the mutable WSDL locator, which getWsdl turns into a WsdlFile, all
 * state is fixed at construction.
 */
package com.alrania.integration.salesforce.wsdl;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.salesforce.SObject;
import org.alrania.xml.ExpandedName;

public final class SalesforceWsdlInfo implements Iterable<SObject>, Serializable {

	private static final long serialVersionUID = -4325572146554734883L;
	
	/**
	 * Shared result for a non-Salesforce WSDL: empty URL, no objects, no mappings and no headers.
	 */
	public static final SalesforceWsdlInfo NOT_SALESFORCE = new SalesforceWsdlInfo(
			false, "", new ObjectList(new ArrayList<SObject>()), new HashSet<String>());
	
	
	private final boolean salesforce;
	private final String url;
	private final ObjectList objects;
	private final Set<String> namespaceMappings;
	private String wsdlLocator;


	/**
	 * Not serialized; readObject rebuilds it from objects once the default fields are restored,
	 * otherwise lookupObject would throw NullPointerException after deserialization.
	 */
	transient private Map<ExpandedName, SObject> nameLookup;
	
	private final Multimap<String, String> requestHeaders;


	SalesforceWsdlInfo(boolean salesforce, String url, ObjectList objects, Set<String> namespaceMappings) {
		this(salesforce, url, objects, namespaceMappings, SalesforceWsdlInfo.<String,String>emptyMap());
	}
	
	@SuppressWarnings("unchecked")
	private static Multimap<String, String> emptyMap() {
		return HashMultimap.create();
	}
	
	SalesforceWsdlInfo(boolean salesforce, String url, ObjectList objects,
			Set<String> namespaceMappings, Multimap<String, String> requestHeaders) {
		
		this.salesforce = salesforce;
		this.url = url;
		this.objects = objects;
		this.namespaceMappings = Collections.unmodifiableSet(namespaceMappings);
		// The headers are copied, so later changes to the caller's multimap do not reach this
		// object; namespaceMappings is only wrapped, not copied.
		this.requestHeaders = HashMultimap.create(requestHeaders);
		createNameLookup();
	}
	
	private void createNameLookup() {
		this.nameLookup = Maps.newHashMap();
		for (SObject o : objects) {
			nameLookup.put(o.getName(), o);
		}
	}

	public String getWsdlLocator() {
		return wsdlLocator;
	}
	
	public void setWsdlLocator(String locator) {
		this.wsdlLocator = locator;
	}

	public WsdlFile getWsdl() {
		return new WsdlFile(wsdlLocator);
	}

	public boolean isSalesforce() {
		return salesforce;
	}
	
	public String getUrl() {
		return url;
	}
	
	@Override
	public Iterator<SObject> iterator() {
		return objects.iterator();
	}
	
	public SObject lookupObject(ExpandedName name) {
		return nameLookup.get(name);
	}
	
	/**
	 * Sorted by local name ignoring case, so names sharing a local name across namespaces collapse
	 * to one.
	 */
	public SortedSet<ExpandedName> getObjectNames() {
		SortedSet<ExpandedName> names = Sets.newTreeSet(new Comparator<ExpandedName>() {
			@Override
			public int compare(ExpandedName e1, ExpandedName e2) {
				return e1.getLocalName().compareToIgnoreCase(e2.getLocalName());
			}
		});
		for (SObject o : objects) {
			names.add(o.getName());
		}
		return names;
	}
	
	/**
	 * Case-insensitive match on local name; the first hit in ObjectList order wins, and null means
	 * no match.
	 */
	public ExpandedName findObjectName(String objectName) {
		for (SObject o : objects) {
			if (o.getLocalName().equalsIgnoreCase(objectName)) {
				return o.getName();
			}
		}
		return null;
	}
	
	public Set<String> getNamespaceMappings() {
		return namespaceMappings;
	}
	
	/**
	 * Returns a fresh copy; an unknown key gives an empty set.
	 */
	public Set<String> getRequestHeaderElements(String order) {
		return Sets.newHashSet(requestHeaders.get(order));
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		createNameLookup();
	}
}
