/*
 * Holds immutable metadata for one CRM attribute: its names, data type, required level and seven
 * yes/no flags packed into an int. The constructor checks the required values and encodes the
 * booleans with encodeBooleanAttrs, and each isX accessor masks the matching bit back out.
 * FunctionType's filters read these flags, for example isValidForUpsert and isPrimaryId, to choose
 * attributes for each operation. The nested Builder starts from permissive defaults and fills
 * missing schema and display names from the logical name.
 */
package org.alrania.integration.mscrm.metadata;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Strings;

import java.io.Serializable;

import org.alrania.system.ArgCheck;
import org.alrania.util.name.Nameable;

public final class MSCrmAttribute implements Nameable, Serializable {
	
	private static final long serialVersionUID = -4211161232587614306L;

	/**
	 * Each mask is the previous one shifted left by one: 1, 2, 4, 8, 16, 32, 64. The seven flags
	 * therefore use bits 0 to 6 of booleanAttrs.
	 */
	private static final int VALID_FOR_CREATE = 1;
	private static final int VALID_FOR_READ = VALID_FOR_CREATE << 1;
	private static final int VALID_FOR_UPDATE = VALID_FOR_READ << 1;
	private static final int PRIMARY_ID = VALID_FOR_UPDATE << 1;
	private static final int PRIMARY_NAME = PRIMARY_ID << 1;
	private static final int IS_MANAGED = PRIMARY_NAME << 1;
	private static final int IS_VALID_FOR_ADVANCED_FIND = IS_MANAGED << 1;

	private final String logicalName;
	private final String schemaName;
	private final MSCrmDataType type;
	private final String displayName;
	private final String description;
	private final AttributeRequiredLevel requiredLevel;
	private final int booleanAttrs;
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static Builder builder(final String logicalName) {
		return new Builder().setLogicalName(logicalName);
	}
	
	public MSCrmAttribute(
			final String logicalName,
			final MSCrmDataType type,
			final String schemaName,
			final String displayName,
			final String description,
			final AttributeRequiredLevel requiredLevel,
			final boolean validForCreate,
			final boolean validForRead,
			final boolean validForUpdate,
			final boolean primaryId,
			final boolean primaryName,
			final boolean managed,
			final boolean validForAdvancedFind) {
		this.logicalName = ArgCheck.checkNotEmpty(logicalName, "logicalName");
		this.type = checkNotNull(type, "type");
		this.schemaName = ArgCheck.checkNotEmpty(schemaName, "schemaName");
		this.displayName = ArgCheck.checkNotEmpty(displayName, "displayName");
		this.description = Strings.nullToEmpty(description);
		this.requiredLevel = checkNotNull(requiredLevel, "requiredLevel");
		// Packs the seven booleans into booleanAttrs, the single field every flag accessor reads.
		this.booleanAttrs = encodeBooleanAttrs(
				validForCreate, validForRead, validForUpdate,
				primaryId, primaryName, managed, validForAdvancedFind);
	}

	private static int encodeBooleanAttrs(
			final boolean validForCreate,
			final boolean validForRead,
			final boolean validForUpdate,
			final boolean primaryId,
			final boolean primaryName,
			final boolean managed,
			final boolean validForAdvancedFind) {
		// Starts with no bits set. For example, create and read true with the rest false gives 1 |
		// 2 = 3.
		int attrs = 0; 
		if (validForCreate) attrs |= VALID_FOR_CREATE;
		if (validForRead) attrs |= VALID_FOR_READ;
		if (validForUpdate) attrs |= VALID_FOR_UPDATE;
		if (primaryId) attrs |= PRIMARY_ID;
		if (primaryName) attrs |= PRIMARY_NAME;
		if (managed) attrs |= IS_MANAGED;
		if (validForAdvancedFind) attrs |= IS_VALID_FOR_ADVANCED_FIND;
		return attrs;
	}

	@Override
	public String getName() {
		return logicalName;
	}

	public String getLogicalName() {
		return logicalName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public MSCrmDataType getType() {
		return type;
	}
	
	/**
	 * type cannot be null after construction because of checkNotNull, so this call needs no null
	 * check.
	 */
	public String getXsdType() {
		return type.getXsdType();
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public AttributeRequiredLevel getRequiredLevel() {
		return requiredLevel;
	}

	public boolean isValidForCreate() {
		return (booleanAttrs & VALID_FOR_CREATE) != 0;
	}

	public boolean isValidForRead() {
		return (booleanAttrs & VALID_FOR_READ) != 0;
	}

	public boolean isValidForUpdate() {
		return (booleanAttrs & VALID_FOR_UPDATE) != 0;
	}
	
	/**
	 * Either bit is enough. The mask is 1 | 4 = 5, so booleanAttrs 1 (create only) gives 1 and
	 * returns true, while 2 (read only) gives 0 and returns false.
	 */
	public boolean isValidForUpsert() {
		return (booleanAttrs & (VALID_FOR_CREATE | VALID_FOR_UPDATE)) != 0;
	}

	public boolean isPrimaryId() {
		return (booleanAttrs & PRIMARY_ID) != 0;
	}

	public boolean isPrimaryName() {
		return (booleanAttrs & PRIMARY_NAME) != 0;
	}
	
	public boolean isManaged() {
		return (booleanAttrs & IS_MANAGED) != 0;
	}
	
	public boolean isValidForAdvancedFind() {
		return (booleanAttrs & IS_VALID_FOR_ADVANCED_FIND) != 0;
	}

	/**
	 * Prints only the logical name, the same value as getName.
	 */
	@Override
	public String toString() {
		return logicalName;
	}
	
	/**
	 * Mutable collector for MSCrmAttribute. Type defaults to OTHER and the required level to None,
	 * and the flag defaults follow below.
	 */
	public static final class Builder {
		
		private String logicalName;
		private MSCrmDataType type = MSCrmDataType.OTHER;
		private String schemaName;
		private String displayName;
		private String description;
		private AttributeRequiredLevel requiredLevel = AttributeRequiredLevel.None;
		private boolean validForCreate = true;
		private boolean validForRead = true;
		private boolean validForUpdate = true;
		/**
		 * primaryId and primaryName are the only flags that start false. Create, read, update,
		 * managed and advanced find all start true.
		 */
		private boolean primaryId;
		private boolean primaryName;
		private boolean managed = true;
		private boolean validForAdvancedFind = true;

		public Builder setLogicalName(final String logicalName) {
			// The error label here is "name", the same label setSchemaName uses, not
			// "logicalName".
			this.logicalName = ArgCheck.checkNotEmpty(logicalName, "name");
			return this;
		}

		public Builder setType(MSCrmDataType type) {
			this.type = checkNotNull(type, "type");
			return this;
		}

		public Builder setSchemaName(final String schemaName) {
			this.schemaName = ArgCheck.checkNotEmpty(schemaName, "name");
			return this;
		}

		public Builder setDisplayName(final String displayName) {
			this.displayName = ArgCheck.checkNotEmpty(displayName, "displayName");
			return this;
		}

		public Builder setDescription(final String description) {
			// Stored as given, including null; the constructor turns null into "".
			this.description = description;
			return this;
		}

		public Builder setRequiredLevel(AttributeRequiredLevel requiredLevel) {
			this.requiredLevel = checkNotNull(requiredLevel, "requiredLevel");
			return this;
		}

		public Builder setValidForCreate(boolean validForCreate) {
			this.validForCreate = validForCreate;
			return this;
		}

		public Builder setValidForRead(boolean validForRead) {
			this.validForRead = validForRead;
			return this;
		}

		public Builder setValidForUpdate(boolean validForUpdate) {
			this.validForUpdate = validForUpdate;
			return this;
		}

		public Builder setPrimaryId(boolean primaryId) {
			this.primaryId = primaryId;
			return this;
		}

		public Builder setPrimaryName(boolean primaryName) {
			this.primaryName = primaryName;
			return this;
		}

		public Builder setManaged(boolean managed) {
			this.managed = managed;
			return this;
		}

		public Builder setValidForAdvancedFind(boolean validForAdvancedFind) {
			this.validForAdvancedFind = validForAdvancedFind;
			return this;
		}

		public MSCrmAttribute build() {
			// Guava's checkState throws IllegalStateException when no logical name was set, or
			// when it is empty.
			checkState(!Strings.isNullOrEmpty(logicalName), "Must provide a name");
			
			// Only null triggers the fallback, and it is written back into the builder. For
			// example, builder("contactid").build() gets a schema name and display name of
			// "contactid".
			if (schemaName == null) {
				schemaName = logicalName;
			}
			if (displayName == null) {
				displayName = logicalName;
			}
			
			// The constructor checks names, type and required level again and packs the flags.
			return new MSCrmAttribute(logicalName, type, schemaName,
					displayName, description, requiredLevel, validForCreate,
					validForRead, validForUpdate, primaryId, primaryName,
					managed, validForAdvancedFind);
		}
	}
}
