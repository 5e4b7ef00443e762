/*
 * Holds immutable details of one CRM entity type: its names, a type code, the names of its key
 * attributes and thirty yes/no capabilities. The flags are packed into one long,
 * booleanAttributes, with one bit per flag taken from BasicEntityDetailsBooleans. Each isX or canX
 * accessor masks its own bit, and the Builder's flag setters set or clear the same bit through
 * setBit. The Builder collects values in any order, and build() fills a missing display or plural
 * name from the logical name before calling the checking constructor. Optional strings are stored
 * as "" instead of null, so equals and hashCode can use them directly.
 */
package org.alrania.integration.mscrm.metadata;

import static org.alrania.integration.mscrm.metadata.BasicEntityDetailsBooleans.*;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.system.ArgCheck;

public final class BasicEntityDetails implements ConnectorObject {

	private static final long serialVersionUID = 2526421754245061768L;
	
	private final String logicalName;
	/**
	 * Not validated: any int, including zero or a negative value, is stored as given.
	 */
	private final int entityTypeCode;
	private final String displayName;
	private final String pluralName;
	private final String description;
	private final String primaryNameAttribute;
	private final String primaryIdAttribute;
	private final String ownershipType;
	private final String reportViewName;
	/**
	 * Bit set of flags. For example, 0x3 means autoRouteToOwnerQueue and canBeInManyToMany are
	 * true and every other flag is false.
	 */
	private final long booleanAttributes;

	/**
	 * Returns a new, empty Builder on each call, so builders are never shared between callers.
	 */
	public static Builder builder() {
		return new Builder();
	}
	
	/**
	 * Logical, display and plural names go through ArgCheck.checkNotEmpty. The other five strings
	 * turn from null into "", so equals can call equals on them without null checks. The type code
	 * is stored unchecked.
	 */
	public BasicEntityDetails(
			final String logicalName,
			final int entityTypeCode,
			final String displayName,
			final String pluralName,
			final String description,
			final String primaryNameAttribute,
			final String primaryIdAttribute,
			final String ownershipType,
			final String reportViewName,
			final long booleanAttributes) {
		this.logicalName = ArgCheck.checkNotEmpty(logicalName, "logicalName");
		this.entityTypeCode = entityTypeCode;
		this.displayName = ArgCheck.checkNotEmpty(displayName, "displayName");
		this.pluralName = ArgCheck.checkNotEmpty(pluralName, "pluralName");
		this.description = Strings.nullToEmpty(description);
		this.primaryNameAttribute = Strings.nullToEmpty(primaryNameAttribute);
		this.primaryIdAttribute = Strings.nullToEmpty(primaryIdAttribute);
		this.ownershipType = Strings.nullToEmpty(ownershipType);
		this.reportViewName = Strings.nullToEmpty(reportViewName);
		// Flag sets made by the Builder only use bits up to 0x20000000, so they pass this
		// non-negative check.
		this.booleanAttributes = ArgCheck.checkNotNegative(booleanAttributes, "booleanAttributes");
	}
	
	/**
	 * The connector name is the logical name, the same value getLogicalName returns.
	 */
	@Override
	public String getName() {
		return logicalName;
	}

	public String getLogicalName() {
		return logicalName;
	}

	public int getEntityTypeCode() {
		return entityTypeCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getPluralName() {
		return pluralName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getPrimaryNameAttribute() {
		return primaryNameAttribute;
	}

	public String getPrimaryIdAttribute() {
		return primaryIdAttribute;
	}

	public String getOwnershipType() {
		return ownershipType;
	}

	public String getReportViewName() {
		return reportViewName;
	}
	
	/**
	 * Each flag accessor masks only its own bit. With booleanAttributes 0x5, this method returns
	 * true, canBeInManyToMany returns false and canBePrimaryEntityInRelationship returns true.
	 */
	public boolean autoRouteToOwnerQueue() {
		return (booleanAttributes & AUTO_ROUTE_TO_OWNER_QUEUE) != 0;
	}
	
	public boolean canBeInManyToMany() {
		return (booleanAttributes & CAN_BE_IN_MANY_TO_MANY) != 0;
	}
	
	public boolean canBePrimaryEntityInRelationship() {
		return (booleanAttributes & CAN_BE_PRIMARY_ENTITY_IN_RELATIONSHIP) != 0;
	}
	
	public boolean canBeRelatedEntityInRelationship() {
		return (booleanAttributes & CAN_BE_RELATED_ENTITY_IN_RELATIONSHIP) != 0;
	}
	
	public boolean canCreateAttributes() {
		return (booleanAttributes & CAN_CREATE_ATTRIBUTES) != 0;
	}
	
	public boolean canCreateCharts() {
		return (booleanAttributes & CAN_CREATE_CHARTS) != 0;
	}
	
	public boolean canCreateForms() {
		return (booleanAttributes & CAN_CREATE_FORMS) != 0;
	}
	
	public boolean canCreateViews() {
		return (booleanAttributes & CAN_CREATE_VIEWS) != 0;
	}
	
	public boolean canModifyAdditionalSettings() {
		return (booleanAttributes & CAN_MODIFY_ADDITIONAL_SETTINGS) != 0;
	}
	
	public boolean canTriggerWorkflow() {
		return (booleanAttributes & CAN_TRIGGER_WORKFLOW) != 0;
	}
	
	public boolean isActivity() {
		return (booleanAttributes & IS_ACTIVITY) != 0;
	}
	
	public boolean isActivityParty() {
		return (booleanAttributes & IS_ACTIVITY_PARTY) != 0;
	}
	
	public boolean isAuditEnabled() {
		return (booleanAttributes & IS_AUDIT_ENABLED) != 0;
	}
	
	public boolean isAvailableOffline() {
		return (booleanAttributes & IS_AVAILABLE_OFFLINE) != 0;
	}
	
	public boolean isChildEntity() {
		return (booleanAttributes & IS_CHILD_ENTITY) != 0;
	}
	
	public boolean isCustomEntity() {
		return (booleanAttributes & IS_CUSTOM_ENTITY) != 0;
	}
	
	public boolean isCustomizable() {
		return (booleanAttributes & IS_CUSTOMIZABLE) != 0;
	}
	
	public boolean isDocumentManagementEnabled() {
		return (booleanAttributes & IS_DOCUMENT_MANAGEMENT_ENABLED) != 0;
	}
	
	public boolean isDuplicateDetectionEnabled() {
		return (booleanAttributes & IS_DUPLICATE_DETECTION_ENABLED) != 0;
	}
	
	public boolean isEnabledForCharts() {
		return (booleanAttributes & IS_ENABLED_FOR_CHARTS) != 0;
	}
	
	public boolean isImportable() {
		return (booleanAttributes & IS_IMPORTABLE) != 0;
	}
	
	public boolean isIntersect() {
		return (booleanAttributes & IS_INTERSECT) != 0;
	}
	
	public boolean isMailMergeEnabled() {
		return (booleanAttributes & IS_MAIL_MERGE_ENABLED) != 0;
	}
	
	public boolean isManaged() {
		return (booleanAttributes & IS_MANAGED) != 0;
	}

	public boolean isMappable() {
		return (booleanAttributes & IS_MAPPABLE) != 0;
	}

	public boolean isReadingPaneEnabled() {
		return (booleanAttributes & IS_READING_PANE_ENABLED) != 0;
	}
	
	public boolean isRenameable() {
		return (booleanAttributes & IS_RENAMEABLE) != 0;
	}

	public boolean isValidForAdvancedFind() {
		return (booleanAttributes & IS_VALID_FOR_ADVANCED_FIND) != 0;
	}

	public boolean isValidForQueue() {
		return (booleanAttributes & IS_VALID_FOR_QUEUE) != 0;
	}

	public boolean isVisibleInMobile() {
		return (booleanAttributes & IS_VISIBLE_IN_MOBILE) != 0;
	}

	/**
	 * Hashes the same ten fields that equals compares, so equal instances always have equal hash
	 * codes.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(
				booleanAttributes, entityTypeCode, logicalName,
				description, displayName, ownershipType, pluralName,
				primaryIdAttribute, primaryNameAttribute, reportViewName);
	}

	/**
	 * Compares all ten fields. The string fields can call equals directly because the constructor
	 * never leaves the five optional ones null.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof BasicEntityDetails) {
			final BasicEntityDetails that = (BasicEntityDetails)obj;
			return this.booleanAttributes == that.booleanAttributes && this.entityTypeCode == that.entityTypeCode
					&& this.logicalName.equals(that.logicalName) && this.description.equals(that.description)
					&& this.displayName.equals(that.displayName) && this.ownershipType.equals(that.ownershipType)
					&& this.pluralName.equals(that.pluralName) && this.primaryIdAttribute.equals(that.primaryIdAttribute)
					&& this.primaryNameAttribute.equals(that.primaryNameAttribute) && this.reportViewName.equals(that.reportViewName);
		}
		return false;
	}

	/**
	 * Mutable collector for BasicEntityDetails. Only the logical name is checked when it is set.
	 * The other string setters accept null and store "", and build() treats "" for the display or
	 * plural name as unset.
	 */
	public static final class Builder {
		
		private String logicalName;
		private int entityTypeCode;
		private String displayName;
		private String pluralName;
		private String description;
		private String primaryNameAttribute;
		private String primaryIdAttribute;
		private String ownershipType;
		private String reportViewName;
		/**
		 * Starts at 0, so every flag is false until its setter is called with true.
		 */
		private long booleanAttributes;
		
		public Builder logicalName(final String logicalName) {
			this.logicalName = ArgCheck.checkNotEmpty(logicalName);
			return this;
		}
		
		public Builder displayName(final String displayName) {
			this.displayName = Strings.nullToEmpty(displayName);
			return this;
		}
		
		public Builder pluralName(final String pluralName) {
			this.pluralName = Strings.nullToEmpty(pluralName);
			return this;
		}
		
		/**
		 * Stored as given; it stays 0 if never set.
		 */
		public Builder entityTypeCode(final int entityTypeCode) {
			this.entityTypeCode = entityTypeCode;
			return this;
		}
		
		public Builder description(final String description) {
			this.description = Strings.nullToEmpty(description);
			return this;
		}
		
		public Builder primaryNameAttribute(final String primaryNameAttribute) {
			this.primaryNameAttribute = Strings.nullToEmpty(primaryNameAttribute);
			return this;
		}
		
		public Builder primaryIdAttribute(final String primaryIdAttribute) {
			this.primaryIdAttribute = Strings.nullToEmpty(primaryIdAttribute);
			return this;
		}
		
		public Builder ownershipType(final String ownershipType) {
			this.ownershipType = Strings.nullToEmpty(ownershipType);
			return this;
		}
		
		public Builder reportViewName(final String reportViewName) {
			this.reportViewName = Strings.nullToEmpty(reportViewName);
			return this;
		}
		
		/**
		 * OR-ing sets the bit and AND-ing with its complement clears it, so a flag setter can be
		 * called repeatedly and the last value wins. For example, 0x3 with bit 0x2 and false gives
		 * 0x1.
		 */
		private void setBit(long bit, boolean value) {
			if (value) {
				booleanAttributes |= bit;
			} else {
				booleanAttributes &= ~bit;
			}
		}
		
		public Builder autoRouteToOwnerQueue(boolean value) {
			setBit(AUTO_ROUTE_TO_OWNER_QUEUE, value);
			return this;
		}
		
		public Builder canBeInManyToMany(boolean value) {
			setBit(CAN_BE_IN_MANY_TO_MANY, value);
			return this;
		}
		
		public Builder canBePrimaryEntityInRelationship(boolean value) {
			setBit(CAN_BE_PRIMARY_ENTITY_IN_RELATIONSHIP, value);
			return this;
		}
		
		public Builder canBeRelatedEntityInRelationship(boolean value) {
			setBit(CAN_BE_RELATED_ENTITY_IN_RELATIONSHIP, value);
			return this;
		}
		
		public Builder canCreateAttributes(boolean value) {
			setBit(CAN_CREATE_ATTRIBUTES, value);
			return this;
		}
		
		public Builder canCreateCharts(boolean value) {
			setBit(CAN_CREATE_CHARTS, value);
			return this;
		}
		
		public Builder canCreateForms(boolean value) {
			setBit(CAN_CREATE_FORMS, value);
			return this;
		}
		
		public Builder canCreateViews(boolean value) {
			setBit(CAN_CREATE_VIEWS, value);
			return this;
		}
		
		public Builder canModifyAdditionalSettings(boolean value) {
			setBit(CAN_MODIFY_ADDITIONAL_SETTINGS, value);
			return this;
		}
		
		public Builder canTriggerWorkflow(boolean value) {
			setBit(CAN_TRIGGER_WORKFLOW, value);
			return this;
		}
		
		public Builder activity(boolean value) {
			setBit(IS_ACTIVITY, value);
			return this;
		}
		
		public Builder activityParty(boolean value) {
			setBit(IS_ACTIVITY_PARTY, value);
			return this;
		}
		
		public Builder auditEnabled(boolean value) {
			setBit(IS_AUDIT_ENABLED, value);
			return this;
		}
		
		public Builder availableOffline(boolean value) {
			setBit(IS_AVAILABLE_OFFLINE, value);
			return this;
		}
		
		public Builder childEntity(boolean value) {
			setBit(IS_CHILD_ENTITY, value);
			return this;
		}
		
		public Builder customEntity(boolean value) {
			setBit(IS_CUSTOM_ENTITY, value);
			return this;
		}
		
		public Builder customizable(boolean value) {
			setBit(IS_CUSTOMIZABLE, value);
			return this;
		}
		
		public Builder documentManagementEnabled(boolean value) {
			setBit(IS_DOCUMENT_MANAGEMENT_ENABLED, value);
			return this;
		}
		
		public Builder duplicateDetectionEnabled(boolean value) {
			setBit(IS_DUPLICATE_DETECTION_ENABLED, value);
			return this;
		}
		
		public Builder enabledForCharts(boolean value) {
			setBit(IS_ENABLED_FOR_CHARTS, value);
			return this;
		}
		
		public Builder importable(boolean value) {
			setBit(IS_IMPORTABLE, value);
			return this;
		}
		
		public Builder intersect(boolean value) {
			setBit(IS_INTERSECT, value);
			return this;
		}
		
		public Builder mailMergeEnabled(boolean value) {
			setBit(IS_MAIL_MERGE_ENABLED, value);
			return this;
		}
		
		public Builder managed(boolean value) {
			setBit(IS_MANAGED, value);
			return this;
		}
		
		public Builder mappable(boolean value) {
			setBit(IS_MAPPABLE, value);
			return this;
		}
		
		public Builder readingPaneEnabled(boolean value) {
			setBit(IS_READING_PANE_ENABLED, value);
			return this;
		}
		
		public Builder renameable(boolean value) {
			setBit(IS_RENAMEABLE, value);
			return this;
		}
		
		public Builder validForAdvancedFind(boolean value) {
			setBit(IS_VALID_FOR_ADVANCED_FIND, value);
			return this;
		}
		
		public Builder validForQueue(boolean value) {
			setBit(IS_VALID_FOR_QUEUE, value);
			return this;
		}
		
		public Builder visibleInMobile(boolean value) {
			setBit(IS_VISIBLE_IN_MOBILE, value);
			return this;
		}

		public BasicEntityDetails build() {
			// Guava's checkState throws IllegalStateException here. logicalName(...) is the only
			// setter that fills this field.
			Preconditions.checkState(logicalName != null, "Must provide a logical name before building");
			
			// The setters turn null into "", so an empty name also falls back to the logical name
			if (Strings.isNullOrEmpty(displayName)) {
				// The fallback is written into the builder's own field. If logicalName is changed
				// afterwards and build() is called again, the display name keeps the earlier
				// logical name.
				displayName = logicalName;
			}
			
			// Same fallback for the plural name: logical name "account" with no plural gives a
			// pluralName of "account".
			if (Strings.isNullOrEmpty(pluralName)) {
				pluralName = logicalName;
			}
			
			// The public constructor applies its non-empty and null-to-empty handling again to
			// what the builder passes.
			return new BasicEntityDetails(
					logicalName, entityTypeCode, displayName, pluralName,
					description, primaryNameAttribute, primaryIdAttribute,
					ownershipType, reportViewName, booleanAttributes);
		}
	}
}
