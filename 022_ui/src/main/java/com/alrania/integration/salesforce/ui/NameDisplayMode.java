/*
 * Picks which of a schema entity's two names, its label or its API name, is shown to the user,
 * with the other name offered as the tooltip. As a Guava Function the mode maps an entity to its
 * display name, and toOrdering builds on that so entities can be sorted by the text the user
 * actually sees.
 */
package com.alrania.integration.salesforce.ui;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SchemaEntity;

public enum NameDisplayMode implements Function<SchemaEntity, String> {
	
	/**
	 * Shows the label and moves the API name into the tooltip; API_NAME below swaps the two.
	 */
	LABEL {
		@Override
		public String getDisplayName(SchemaEntity schemaEntity) {
			return schemaEntity.getLabel();
		}
		
		@Override
		public String getToolTip(SchemaEntity schemaEntity) {
			return schemaEntity.getName();
		}
		
		@Override
		public String toString() {
			return "Label";
		}
	},
	
	API_NAME {
		@Override
		public String getDisplayName(SchemaEntity schemaEntity) {
			return schemaEntity.getName();
		}
		
		@Override
		public String getToolTip(SchemaEntity schemaEntity) {
			return schemaEntity.getLabel();
		}
		
		@Override
		public String toString() {
			return "API Name";
		}
	};
	
	public abstract String getDisplayName(SchemaEntity schemaEntity);
	public abstract String getToolTip(SchemaEntity schemaEntity);
	
	/**
	 * Delegating to getDisplayName lets the enum constant itself serve as the key function in
	 * toOrdering.
	 */
	@Override
	public String apply(SchemaEntity schemaEntity) {
		return getDisplayName(schemaEntity);
	}
	
	/**
	 * Returns a new sorted list and leaves the input iterable unchanged.
	 */
	public <T extends SchemaEntity> List<T> sortedCopy(Iterable<T> schemas) {
		return toOrdering().sortedCopy(schemas);
	}
	
	/**
	 * Natural String order is case-sensitive, so "Zeta" sorts before "alpha"; a null display name
	 * makes the comparison throw.
	 */
	public Ordering<? super SchemaEntity> toOrdering() {
		return Ordering.natural().onResultOf(this);
	}
	
}
