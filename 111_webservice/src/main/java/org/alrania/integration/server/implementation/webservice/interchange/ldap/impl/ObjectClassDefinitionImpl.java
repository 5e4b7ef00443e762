/*
 * Adapts a WsObjectClassInfo returned by the web service client to ObjectClassDefinition. Each
 * getter reads the wrapped object at call time and normalises the value where needed. Identity and
 * hashing both depend on the OID alone.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.impl;

import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassType;
import org.alrania.integration.server.implementation.webservice.interchange.ldap.client.WsObjectClassInfo;

class ObjectClassDefinitionImpl implements ObjectClassDefinition {

	private final WsObjectClassInfo raw;
	
	ObjectClassDefinitionImpl(WsObjectClassInfo info) {
		this.raw = info;
	}
	
	@Override
	public String getDescription() {
		return raw.getDescription();
	}

	@Override
	public String getName() {
		// An empty name is turned into null, so callers see a single "no name" value.
		String n = raw.getName();
		if (n != null && n.length() == 0) {
			n = null;
		}
		return n;
	}

	@Override
	public NumericOid getOid() {
		return new NumericOid(raw.getOid());
	}

	@Override
	public ObjectClassType getType() {
		// Any RuntimeException from valueOf falls back to STRUCTURAL. This covers an unknown type
		// name, and also a null type, for which valueOf throws NullPointerException.
		try {
			return ObjectClassType.valueOf(raw.getType());
		} catch (RuntimeException e) {
			return ObjectClassType.STRUCTURAL;
		}
	}

	@Override
	public boolean isObsolete() {
		return raw.isIsObsolete();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ObjectClassDefinition) {
			// A new NumericOid is built on each call, so equality relies on NumericOid.equals and
			// not on identity. hashCode uses the same OID, which keeps equal objects hashing
			// alike.
			return this.getOid().equals(((ObjectClassDefinition)o).getOid());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.getOid().hashCode();
	}
}
