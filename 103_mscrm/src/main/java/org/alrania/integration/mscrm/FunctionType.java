/*
 * Picks out the attributes of an MSCrmObject that a connector operation works with. Each constant
 * supplies its own predicate through getAttributeFilter, and the final getMatchingAttributes
 * applies that predicate to object.getAttributes() using Guava's Iterables.filter, so callers get
 * every operation's attributes the same way. CREATE and RETRIEVE each test one attribute flag.
 * UPDATE and UPSERT also keep the primary id attribute whatever its flags are. DELETE leaves the
 * choice to a PrimaryIdPredicate built for the object. A constant's enum name is also its
 * connector name.
 */
package org.alrania.integration.mscrm;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.PrimaryIdPredicate;

public enum FunctionType implements ConnectorObject {
	CREATE {
		@Override
		protected Predicate<MSCrmAttribute> getAttributeFilter(MSCrmObject object) {
			return new Predicate<MSCrmAttribute> () {
				@Override
				public boolean apply(MSCrmAttribute attribute) {
					return attribute.isValidForCreate();
				}
			};
		}
	},
	UPDATE {
		@Override
		protected Predicate<MSCrmAttribute> getAttributeFilter(MSCrmObject object) {
			return new Predicate<MSCrmAttribute>() {
				@Override
				public boolean apply(MSCrmAttribute attribute) {
					// The primary id passes even when its update flag is off, while an attribute
					// flagged only for create and read is dropped.
					return attribute.isPrimaryId() || attribute.isValidForUpdate();
				}
			};
		}
	},
	UPSERT {
		@Override
		protected Predicate<MSCrmAttribute> getAttributeFilter(MSCrmObject object) {
			return new Predicate<MSCrmAttribute>() {
				@Override
				public boolean apply(MSCrmAttribute attribute) {
					return attribute.isPrimaryId() || attribute.isValidForUpsert();
				}
			};
		}
	},
	DELETE {
		@Override
		protected Predicate<MSCrmAttribute> getAttributeFilter(MSCrmObject object) {
			return new PrimaryIdPredicate(object);
		}
	},
	RETRIEVE {
		@Override
		protected Predicate<MSCrmAttribute> getAttributeFilter(MSCrmObject object) {
			return new Predicate<MSCrmAttribute>() {
				@Override
				public boolean apply(MSCrmAttribute attribute) {
					return attribute.isValidForRead();
				}
			};
		}
	};
	
	@Override
	public String getName() {
		return name();
	}
	
	@Override
	public String getDescription() {
		return "";
	}
	
	public final Iterable<MSCrmAttribute> getMatchingAttributes(MSCrmObject object) {
		// Iterables.filter returns a lazy view, so the predicate runs each time the result is
		// iterated rather than once here.
		return Iterables.filter(object.getAttributes(), getAttributeFilter(object));
	}

	protected abstract Predicate<MSCrmAttribute> getAttributeFilter(MSCrmObject object);
}
