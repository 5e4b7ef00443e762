/*
 * Stores an LdapStructureEntry in a Persistor as its OID string, an Attributes child holding one
 * Attribute child per selected name, one AuxClass child per auxiliary class, and an
 * ExtensibleObject child holding the extended attributes. It then rebuilds the entry from the same
 * layout. Each write helper has a matching read helper, and the layout keeps null apart from empty
 * where the entry depends on that difference.
 */
package org.alrania.integration.data.structure.ldap;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureAttributePersistor;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.util.persist.Persistor;

/**
 * Reads/writes a LdapStructureEntry instance to/from a Persistor.
 * 
 */
public class LdapStructureEntryPersistor {

	private static final String OID = "oid";
	private static final String ATTRIBUTES = "Attributes";
	private static final String ATTRIBUTE = "Attribute";
	private static final String VALUE = "Value";
	private static final String AUX = "AuxClass";
	private static final String EXT_OBJECT = "ExtensibleObject";

	public void writeTo(LdapStructureEntry data, Persistor persistor) {
		writeOid(data, persistor);
		writeAttributes(data, persistor);
		writeAuxClasses(data, persistor);
		writeExtendedAttributes(data, persistor);
	}

	private void writeOid(LdapStructureEntry data, Persistor persistor) {
		persistor.putString(OID, data.getOid().toString());
	}

	/**
	 * A null name array writes no Attributes child, while an empty array writes an empty one;
	 * readAttributes restores these as null and as an empty array, which the tree node's selection
	 * treats as all attributes and as none.
	 */
	private void writeAttributes(LdapStructureEntry data, Persistor persistor) {
		String[] attributeNames = data.getAttributeNames();
		if (attributeNames == null) {
			return;
		}
		Persistor p = persistor.createChild(ATTRIBUTES);
		for (String attributeName : attributeNames) {
			Persistor pAttribute = p.createChild(ATTRIBUTE);
			pAttribute.putString(VALUE, attributeName);
		}
	}

	private void writeAuxClasses(LdapStructureEntry data, Persistor persistor) {
		NumericOid[] auxClasses = data.getAuxiliaryClasses();
		// The auxiliary class array must be non-null here; an empty one writes no AuxClass child.
		for (NumericOid auxClass : auxClasses) {
			Persistor pAux = persistor.createChild(AUX);
			pAux.putString(OID, auxClass.toString());
		}
	}

	private void writeExtendedAttributes(LdapStructureEntry data,
			Persistor persistor) {
		Set<LdapStructureAttribute> ext = data.getExtendedAttributes();
		// An empty set writes no ExtensibleObject child, so it reads back as null rather than as
		// an empty array.
		if (ext.isEmpty()) {
			return;
		}
		Persistor pExt = persistor.createChild(EXT_OBJECT);
		for (LdapStructureAttribute attribute : ext) {
			LdapStructureAttributePersistor.write(attribute, pExt);
		}
	}

	public LdapStructureEntry restoreFrom(Persistor persistor) {
		NumericOid oid = readOid(persistor);
		String[] attributeNames = readAttributes(persistor);
		NumericOid[] auxClasses = readAuxClasses(persistor);
		LdapStructureAttribute[] extAttributes = readExtendedAttributes(persistor);
		return new LdapStructureEntry(oid, attributeNames, auxClasses, extAttributes);
	}

	private NumericOid readOid(Persistor persistor) {
		String oid = persistor.getString(OID);
		// Only a missing OID is rejected at this point.
		if (oid == null) {
			throw new IllegalArgumentException("Invalid persistor: no OID value");
		}
		return new NumericOid(oid);
	}

	private String[] readAttributes(Persistor persistor) {
		Persistor pAttributes = persistor.getFirstChild(ATTRIBUTES);
		if (pAttributes == null) {
			return null;
		}
		List<String> attributes = Lists.newArrayList();
		for (Persistor pAttribute : pAttributes.getChildren(ATTRIBUTE)) {
			String value = pAttribute.getString(VALUE);
			attributes.add(value);
		}
		return attributes.toArray(new String[attributes.size()]);
	}

	/**
	 * With no AuxClass children the result is an empty array, never null.
	 */
	private NumericOid[] readAuxClasses(Persistor persistor) {
		List<NumericOid> auxClasses = Lists.newArrayList();
		for (Persistor pAux : persistor.getChildren(AUX)) {
			String oid = pAux.getString(OID);
			auxClasses.add(new NumericOid(oid));
		}
		return auxClasses.toArray(new NumericOid[auxClasses.size()]);
	}

	private LdapStructureAttribute[] readExtendedAttributes(Persistor persistor) {
		Persistor pExt = persistor.getFirstChild(EXT_OBJECT);
		if (pExt == null) {
			return null;
		}
		List<LdapStructureAttribute> extAttributes = 
				LdapStructureAttributePersistor.readMultipleAttributes(pExt);
		return extAttributes.toArray(new LdapStructureAttribute[extAttributes.size()]);
	}
}
