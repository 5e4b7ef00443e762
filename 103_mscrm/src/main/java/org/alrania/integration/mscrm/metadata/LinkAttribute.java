/*
 * Immutable pair that names an attribute on a given entity. It is compared and hashed by both
 * names and printed as entity.attribute. Both names go through ArgCheck.checkNotEmpty, and equals
 * calls equals on them directly.
 */
package org.alrania.integration.mscrm.metadata;

import com.google.common.base.Objects;

import java.io.Serializable;

import org.alrania.system.ArgCheck;

public final class LinkAttribute implements Serializable {

	private static final long serialVersionUID = -477517588809235412L;
	
	private final String entityName;
	private final String attributeName;
	
	public LinkAttribute(final String entityName, final String attributeName) {
		this.entityName = ArgCheck.checkNotEmpty(entityName, "entityName");
		this.attributeName = ArgCheck.checkNotEmpty(attributeName, "attributeName");
	}

	public String getEntityName() {
		return entityName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(entityName, attributeName);
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) return true;
		if (obj instanceof LinkAttribute) {
			final LinkAttribute that = (LinkAttribute)obj;
			return this.entityName.equals(that.entityName) && this.attributeName.equals(that.attributeName);
		}
		return false;
	}
	
	@Override
	public String toString() {
		// The '.' is a char appended to a String, so the result is text such as "account.name",
		// not a numeric sum.
		return entityName + '.' + attributeName;
	}
}
