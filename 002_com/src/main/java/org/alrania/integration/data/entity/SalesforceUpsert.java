package org.alrania.integration.data.entity;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.id.SalesforceUpsertId;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.entity.sfdc.SoapHeaders;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.util.version.Version;

/**
 *         <p>
 *         A Alrania SalesforceUpsert object<br>
 */
public final class SalesforceUpsert extends AbstractSalesforceUCU {

    // version that we first began accepting upserts
    private static final Version VERSION_INTRODUCED = VersionFactory
            .newVersion(3, 6, 0, 3);

    /** ID key */
    @IdProperty
    public static final String SALESFORCE_UPSERT_ID = "salesforceupsert_id";

    /** Name key */
    @NameProperty
    public static final String SALESFORCE_UPSERT_NAME = "salesforceupsert_name";

    /**
     * The same key is listed in getPropertyKeys, between debug_mode and insert_null_values, and is
     * read and written by the accessors below.
     */
    public static final String EXTERNAL_ID_FIELD_NAME = "external_id_field";

    /**
     * The SalesforceUpsert constructor, creates a new SalesforceUpsert with the
     * given name.
     * 
     * @param name
     *            The name for the SalesforceUpsert object.
     */
    public SalesforceUpsert(String name) {
        // The id stays null here; it goes to the superclass unchanged through the two-argument
        // constructor.
        this(null, name);
    }

    public SalesforceUpsert(SalesforceUpsertId id, String name) {
        super(EntityType.SalesforceUpsert, id, name, SfdcMethod.UPSERT);
    }

    @Override
    public String[] getPropertyKeys() {
        // This is the create and update key list with EXTERNAL_ID_FIELD_NAME added. The list must
        // stay growable so the SOAP header keys can be appended.
        List<String> keys = Lists.newArrayList(SALESFORCE_UPSERT_ID,
                SALESFORCE_UPSERT_NAME, "salesforce_object", "operation_id",
                "truncate_fields", "trigger_email", "debug_mode",
                EXTERNAL_ID_FIELD_NAME, "insert_null_values", "connector_id",
                "compress", "source_file_has_header",
                "start_at_row", "source_encoding",
                "timezone", "date_fmt", "datetime_fmt",
                "related_objects");
        keys.addAll(SoapHeaders.getExistingKeys(this));
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public Version getRequiredVersion() {
        return VERSION_INTRODUCED;
    }

    /**
     * Set the external id field name
     * 
     * @param externalIdFieldName
     *            external_id_field_name The name of the custom external id
     *            field
     */
    public void setExternalIdFieldName(String externalIdFieldName) {
        setStringProperty(EXTERNAL_ID_FIELD_NAME, externalIdFieldName);
    }

    /**
     * Gets the external id field name
     * 
     * @return externalIdFieldName The name of the external id field name
     */
    public String getExternalIdFieldName() {
        // Gives an empty string rather than null when no field name has been set.
        return getProperty(EXTERNAL_ID_FIELD_NAME, "");
    }

    @Override
    public boolean hasExternalIdField() {
        // Upsert is the only one of these entities that reports an external id field. It pairs
        // with EXTERNAL_ID_FIELD_NAME.
        return true;
    }

}
