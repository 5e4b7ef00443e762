package org.alrania.integration.mscrm.metadata;

import com.google.common.base.Predicate;

import java.io.Serializable;

/**
 * Returns true if the tested {@linkplain MSCrmAttribute} is the
 * specified {@linkplain MSCrmObject}'s primary ID field.
 */
public final class PrimaryIdPredicate implements Predicate<MSCrmAttribute>, Serializable {

	/**
	 * Only the name is kept, so the object itself is not needed after construction. A null object
	 * throws here.
	 */
	private final String name;

	public PrimaryIdPredicate(MSCrmObject object) {
		name = object.getPrimaryIdAttribute();
	}

	@Override
	public boolean apply(MSCrmAttribute attribute) {
		// The match is case-sensitive. If the primary ID name is null, this always returns false.
		return attribute.getName().equals(name);
	}
}
