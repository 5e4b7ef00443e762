package org.alrania.integration.salesforce.bulkload;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.SfdcMethod;

public enum BulkAction {
    UPSERT,
    CREATE,
    UPDATE,
    DELETE,
    HARD_DELETE,
    QUERY;

    public static BulkAction DEFAULT = UPSERT;

    /**
     * Whether this action requires data upload.
     *
     * @return {@code true} unless this action is QUERY
     */
    public boolean isLoad() {
        return this != QUERY;
    }

    /**
     * Whether this action requires providing an external ID.
     *
     * @return {@code true} if this action is UPSERT
     */
    public boolean requiresExternalId() {
        return this == UPSERT;
    }

    /**
     * Whether this action requires providing only the ID field
     * for the target object.
     *
     * @return {@code true} if this action is DELETE or HARD_DELETE
     */
    public boolean requiresIdOnly() {
        return (this == DELETE || this == HARD_DELETE);
    }

    /**
     * Whether this operation supports date conversions.
     *
     * @return {@code true} unless this is DELETE, HARD_DELETE, or QUERY
     */
    public boolean supportsDateOptions() {
        return ((this != DELETE) && (this != HARD_DELETE) &&
                (this != QUERY));
    }

    /**
     * Whether this operation supports foreign keys.
     *
     * @return {@code true} if this operation supports foreign keys
     */
    public boolean supportsForeignKeys() {
        // Depends on toSfdcMethod, so it throws for any constant that method does not map.
        return toSfdcMethod().supportsForeignKeys();
    }

    /**
     * Returns the name of this action that Salesforce expects.
     *
     * @return Salesforce name
     */
    public String getSalesforceName() {
        // Names not listed here are the lower-cased constant name, e.g. UPSERT gives "upsert" and
        // DELETE gives "delete"; CREATE is sent as "insert".
        switch (this) {
        case CREATE:
            return "insert";
        case HARD_DELETE:
            return "hardDelete";
        case QUERY:
            return "query";
        default:
            return name().toLowerCase();
        }
    }

    /**
     * Converts this bulk action to the corresponding SfdcMethod.
     *
     * @return corresponding SfdcMethod
     */
    public SfdcMethod toSfdcMethod() {
        switch (this) {
        case CREATE:      return SfdcMethod.CREATE;
        case HARD_DELETE: return SfdcMethod.HARD_DELETE;
        case QUERY:       return SfdcMethod.QUERY;
        case UPSERT:      return SfdcMethod.UPSERT;
        case UPDATE:      return SfdcMethod.UPDATE;
        case DELETE:      return SfdcMethod.DELETE;
        default:
            // Reached only by a constant without a case above; supportsForeignKeys would then
            // throw as well, so each new constant needs a case here.
            throw new RuntimeException("Unexpected action: " + this);
        }
    }

    @Override
    public String toString() {
        // Capitalizing "hardDelete" would give "HardDelete", so this label is spelled out.
        if (this == HARD_DELETE) {
            return "Hard Delete";
        }
        // Gives "Insert", "Upsert", "Update", "Delete" and "Query".
        return StringUtils.capitalize(getSalesforceName());
    }
}
