package org.alrania.integration.data.location;

import java.util.EnumSet;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;

/**
 * Equality and hash depend only on the accepted types, so filters with the same types are
 * interchangeable.
 */
public class LocatableFilter implements EntityFilter {

	private final EnumSet<DataLocationType> types;

	/**
	 * Creates a new LocatableFilter that will validate any objects of the
	 * specified type.
	 * 
	 * @param type
	 *            The type of objects to accept.
	 */
	public LocatableFilter(DataLocationType type) {
		// type must not be null, because EnumSet.of rejects it.
		this.types = EnumSet.of(type);
	}

	/**
	 * Creates a new LocatableFilter that will validate any objects that have
	 * one of the specified types.
	 * 
	 * @param types
	 *            The types to accept.
	 */
	public LocatableFilter(EnumSet<DataLocationType> types) {
		// Copied, so later changes to the caller's set do not alter this filter.
		this.types = types.clone();
	}

	/**
	 * Determines if the specified object is wanted.
	 * 
	 * @return True if the object is a Locatable of one of the accepted types.
	 */
	@Override
	public boolean apply(IntegrationEntity entity) {
		// A null entity, or one that is not a Locatable, is rejected.
		if (entity instanceof Locatable) {
			return evaluate((Locatable) entity);
		}
		else {
			return false;
		}
	}

	/**
	 * Determines if the specified object is wanted.
	 * 
	 * @param locatable
	 *            The object to validate.
	 * @return True if the object matches the required type.
	 */
	private boolean evaluate(Locatable locatable) {
		DataLocation location = locatable.getLocation();
		// A Locatable with no location is rejected rather than failing.
		return location != null && types.contains(location.getDataLocationType());
	}

	/**
	 * Returns a hash based on the types that this filter accepts.
	 * 
	 * @return A suitable hash code.
	 */
	@Override
	public int hashCode() {
		return types.hashCode();
	}

	/**
	 * Determines if the specified object is equal to this filter.
	 * 
	 * @param obj
	 *            The object to compare.
	 * @return True if the specified object is a LocatableFilter that accepts
	 *         the same types as this filter.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		else {
			return obj instanceof LocatableFilter && types.equals(((LocatableFilter) obj).types);
		}
	}

	@Override
	public String toString() {
		return "DataLocations of type(s): " + types;
	}

}
