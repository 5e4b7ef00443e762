/*
 * Guava predicate that keeps SObjects supporting one operation, by mapping each SfdcMethod to the
 * object's capability flags. Upsert passes when the object is creatable or updatable, and both
 * delete kinds need the object to be deletable.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Predicate;

import org.alrania.integration.salesforce.SfdcMethod;

public final class ObjectMethodFilter implements Predicate<SObjectSchema> {

	private final SfdcMethod method;

	public ObjectMethodFilter(SfdcMethod method) {
		this.method = method;
	}

	@Override
	public boolean apply(SObjectSchema object) {
		switch (method) {
		case QUERY:
			return object.isQueryable();
		case UPSERT:
			return object.isCreatable() || object.isUpdatable();
		case UPDATE:
			return object.isUpdatable();
		case CREATE:
			return object.isCreatable();
		case DELETE:
		case HARD_DELETE:
			return object.isDeletable();
		default:
			// Any other method fails only when apply is called, not when the filter is built. A
			// null method also throws here.
			throw new UnsupportedOperationException();
		}
	}

}
