package org.alrania.integration.structure.crom;

import java.io.Writer;

import org.alrania.integration.structure.mapping.StringIndexMap;
import org.xml.sax.Attributes;

/**
 * CROM_Ldap is the data class for all LdapType CROM elements
 */
public class CROM_Ldap extends CROM_ext {
	
	public CROM_Ldap() {}
	
	/**
	 * The attributes are ignored because an Ldap element carries no fields.
	 */
	public CROM_Ldap(Attributes atts) { }

	/**
	 * Returns an empty self-closing Ldap tag, while writeXml writes nothing at all.
	 */
	public String toString(String indent) {
		final StringBuilder uiXml = new StringBuilder();
		uiXml.append(indent).append('<').append(ELEMENT);
		uiXml.append("/>\n");
		return uiXml.toString();
	}

	@Override
	public void writeXml(Writer out, StringIndexMap stringIndexMap) {
		// LDAP elements write no XML
	}
	
	@Override
	public CROM_Ldap clone() {
		return (CROM_Ldap) super.clone();
	}
	
	public final static String ELEMENT = "Ldap";
}
