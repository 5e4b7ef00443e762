package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;

/**
 * An object category.
 */
public enum ObjectCategory implements Predicate<SObjectSchema> {

	/**
	 * A fixed set of common standard Salesforce objects.
	 */
	STANDARD {

		// Names are matched exactly and are case-sensitive.
		private final ImmutableSet<String> names
				= ImmutableSet.of(
						"Account", "Case", "Contact", "Event",
						"Lead", "Opportunity", "Pricebook2",
						"Product2", "Task", "User"
					);

		@Override
		public boolean apply(SObjectSchema schema) {
			// Only the ten names listed here match. Other standard objects do not.
			return names.contains(schema.getName());
		}

		@Override
		public String toString() {
			return "Standard Common Objects";
		}

	},

	/**
	 * Custom Salesforce objects. <b>SObjectSchema.isCustom()</b>
	 * returns true for those.
	 */
	CUSTOM {

		@Override
		public boolean apply(SObjectSchema schema) {
			return schema.isCustom();
		}

		@Override
		public String toString() {
			return "All Custom Objects";
		}

	},

	/**
	 * Every kind of Salesforce object.
	 */
	ALL {

		@Override
		public boolean apply(SObjectSchema schema) {
			// Accepts every schema, including custom ones.
			return true;
		}

		@Override
		public String toString() {
			return "All Objects";
		}

	};

}
