package org.alrania.integration.salesforce.bulkload;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.lang.Objects;

/**
 * CreateJobParams specify parameters for creating an SFDC bulk job
 */
public final class CreateJobParams {

    /**
     * Related or target object for the action
     */
    public final String objectName;

    /**
     * Action requested for the bulk job, e.g. UPDATE, DELETE, etc.
     */
    public final BulkAction action;

    /**
     * External ID field for UPSERT action; an empty string otherwise
     */
    public final String externalIdField;

    /**
     * Optional flag for when processing should be performed serially
     * (false by default for parallel processing)
     */
    public final boolean serialMode;

    /**
     * Optional assignment rule ID
     */
    public final String assignmentRuleId;

    /**
     * Uses the schema's name as the object name, with parallel processing and no assignment rule.
     */
    public static CreateJobParams forObject(
            SObjectSchema sObjectSchema, BulkAction action, String externalId) {
        return new CreateJobParams(sObjectSchema.getName(), action, externalId);
    }

    public CreateJobParams(String objectName, BulkAction action, String externalId) {
        // Defaults to parallel processing (serialMode false) and a null assignment rule ID.
        this(objectName, action, externalId, false, null);
    }

    public CreateJobParams(String objectName,
                           BulkAction action,
                           String externalIdField,
                           boolean serialMode,
                           String assignmentRuleId) {
        // Checked first because requiresExternalId below is called on action.
        Preconditions.checkNotNull(action, "action");
        this.objectName = objectName;
        this.action = action;
        if (action.requiresExternalId()) {
            // A null, empty or whitespace-only field name for UPSERT throws
            // IllegalArgumentException.
            Preconditions.checkArgument(StringUtils.isNotBlank(externalIdField),
                                 "must provide an external ID field");
            this.externalIdField = externalIdField;
        } else {
            // Any supplied field is dropped for other actions, so it never takes part in equality
            // and toString can call isEmpty without a null check.
            this.externalIdField = "";
        }
        this.serialMode = serialMode;
        // May be null; no check is made.
        this.assignmentRuleId = assignmentRuleId;
    }

    /**
     * @return {@code true} if the bulk action is QUERY
     */
    public boolean isQuery() {
        return (action == BulkAction.QUERY);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(objectName, action, externalIdField, serialMode);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CreateJobParams) {
            CreateJobParams params = (CreateJobParams) o;
            return objectName.equals(params.objectName)
                    && action == params.action
                    && Objects.equal(externalIdField, params.externalIdField)
                    && serialMode == params.serialMode;
        }
        return false;
    }

    @Override
    public String toString() {
        // Example for CREATE on Account: "Object: Account, Operation: Insert, External ID:
        // [none]".
        return String.format("Object: %s, Operation: %s, External ID: %s",
                             objectName,
                             action,
                             externalIdField.isEmpty() ? "[none]" : externalIdField);
    }
}
