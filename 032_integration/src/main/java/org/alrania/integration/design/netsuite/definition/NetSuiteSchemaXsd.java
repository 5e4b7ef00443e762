/*
 * Collects what is known about one schema in a NetSuite WSDL: its location, target namespace, root
 * tag names and attributes, and its prefix-to-namespace declarations. Setting the prefix map
 * derives the XML Schema prefix and the target namespace prefix from it, so setTargetNamespace
 * must be called first. compress and getPrefixNamespace then filter the declarations down to the
 * namespaces the schema still needs.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xml.sax.Attributes;

public class NetSuiteSchemaXsd implements Serializable {

	private final String schemaLocation;
	private String targetNamespace;
	private String targetNamespacePrefix = null;
	private String xsdNamespacePrefix = null;
	private String schemaUri = null;
	private String schemaLocalName = null;
	private String schemaQName = null;
	private Map<String, String> schemaAttributeMap = null;
	private Map<String, String> prefixNamespace = null;

	public NetSuiteSchemaXsd( final String schemaLocation ) {
		// Stored with an ns. prefix, so a location of core.xsd becomes ns.core.xsd.
		this.schemaLocation = "ns."+schemaLocation;
	}
	
	public void setTargetNamespace(final String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}
	
	public String getSchemaQName() {
		return schemaQName;
	}

	public void setSchemaQName(String schemaQName) {
		this.schemaQName = schemaQName;
	}

	public Map<String, String> getSchemaAttributeMap() {
		return schemaAttributeMap;
	}
	/**
	 * Needs setSchemaAttributes to have run first, or the loop fails on a null map. For attributes
	 * a=1 and b=2 the result is a newline followed by name_m=a,value_m=1; name_m=b,value_m=2; in
	 * HashMap order, and it is also printed to standard output after schemaQName.
	 */
	public String toAttributesString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("\n");
		for ( final Entry<String, String> e : schemaAttributeMap.entrySet() ) {
			sb.append(" name_m=").append(e.getKey());
			sb.append(",value_m=").append(e.getValue());
			sb.append(";");
		}
		final String r = sb.toString();
		System.out.println();
		System.out.println();
		System.out.println( schemaQName + "attr="+ r);
		return r;
	}

	public void setSchemaAttributes(Attributes atts) {
		
		// Each call starts a new map keyed by the qualified attribute name, so attributes from an
		// earlier call are not kept.
		schemaAttributeMap = Maps.newHashMap();
		for ( int i = 0; i < atts.getLength(); i++) {

			schemaAttributeMap.put(atts.getQName(i), atts.getValue(i));
		}
		
	}

	public Map<String, String> getPrefixNamespace() {
		return prefixNamespace;
	}

	public void setPrefixNamespace(Map<String, String> prefixNamespace) {
		this.prefixNamespace = prefixNamespace;
		updatePrefixes();
	}
	
	/**
	 * Skips the default namespace, whose prefix is empty. Each prefix is filled only while it is
	 * still null, so a value found earlier, even in a previous call, is kept. When several
	 * prefixes map to one namespace, the HashMap order decides which one is chosen.
	 */
	private void updatePrefixes() {
		for ( final Entry<String, String> ee : prefixNamespace.entrySet() ) {
			final String prefix = ee.getKey();
			if (prefix.isEmpty())
				continue;
			final String namespace = ee.getValue();
			
			if (xsdNamespacePrefix == null) {
				if ( NetSuiteConstants.instance.isXsdNamespace( namespace ) ) {
					xsdNamespacePrefix = prefix; 
				}
			}
			if ( targetNamespacePrefix == null ) {
				// targetNamespace must be set before this runs, or equals is called on null.
				if ( targetNamespace.equals(namespace) ) {
					targetNamespacePrefix = prefix;
				}
			}
		}
	}

	public String getSchemaLocation() {
		return schemaLocation;
	}

	public String getTargetNamespacePrefix() {
		return targetNamespacePrefix;
	}
	/**
	 * Takes effect only when no prefix was found for the target namespace, for example when it is
	 * declared only as the default namespace.
	 */
	public void setPreferedPrefix(String preferedPrefix) {
		if ( Strings.isNullOrEmpty(targetNamespacePrefix) )
			targetNamespacePrefix = preferedPrefix;
	}




	public String getSchemaUri() {
		return schemaUri;
	}



	public void setSchemaUri(String schemaUri) {
		this.schemaUri = schemaUri;
	}



	public String getSchemaLocalName() {
		return schemaLocalName;
	}



	public void setSchemaLocalName(String schemaLocalName) {
		this.schemaLocalName = schemaLocalName;
	}

	public String getXsdNamespacePrefix() {
		return xsdNamespacePrefix;
	}
	
	/**
	 * Replaces the stored declarations with a filtered map that also keeps the namespaces
	 * NetSuiteConstants reports as standard; the prefixes derived earlier are left unchanged.
	 */
	public void compress( final Set<String> importedNamespaces)  {
		
		prefixNamespace = getPrefixNamespace( true, importedNamespaces );
	
	}
	

	public Map<String, String> getPrefixNamespace( final Set<String> importedNamespaces) {
		return getPrefixNamespace( false, importedNamespaces );
	}
	
	/**
	 * Keeps a declaration whose namespace is in restrictedNamespaces, is an XML Schema namespace,
	 * or equals the target namespace, and tobeIncluded also keeps those reported as standard. Any
	 * other declaration, such as an imported namespace missing from the set, is dropped.
	 */
	private Map<String, String> getPrefixNamespace( boolean tobeIncluded, final Set<String> restrictedNamespaces) {
		
		final Map<String, String> r = Maps.newHashMap();
		for ( final Entry<String, String> prefixEntry : prefixNamespace.entrySet() ) {
			
			final String prefix = prefixEntry.getKey();
			
			final String namespaceEntry = prefixEntry.getValue();
			
			if (restrictedNamespaces.contains(namespaceEntry)) {

		 		r.put(prefix, namespaceEntry);
		 		continue;
		 	}
			
			if (NetSuiteConstants.instance.isXsdNamespace(namespaceEntry)) {

				r.put(prefix, namespaceEntry);
				continue;
			}
			
			if (targetNamespace.equals(namespaceEntry)) {

				r.put(prefix, namespaceEntry);
				continue;
			}
			
			if ( tobeIncluded ) {
				if (NetSuiteConstants.instance.isStandardNamespace(namespaceEntry)) {
	
					r.put(prefix, namespaceEntry);
				}
			}
		}
		return r;
	}
}
