/*
 * Models a Salesforce update operation as an entity. The constructors bind it to the
 * SalesforceUpdate entity type and the UPDATE method in the superclass. The overrides supply its
 * property keys, the version it requires, and the fact that it has no external id field.
 */
package org.alrania.integration.data.entity;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.id.SalesforceUpdateId;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.entity.sfdc.SoapHeaders;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.util.version.Version;

/**
 *         <p>
 *         A Alrania SalesforceUpdate object<br>
 */
public final class SalesforceUpdate extends AbstractSalesforceUCU {

    /** Version in which this entity was introduced. */
    private static final Version VERSION_INTRODUCED = VersionFactory
            .newVersion(4, 0, 0, 17);

    /** ID key */
    @IdProperty
    public static final String SALESFORCE_UPDATE_ID = "salesforceupdate_id";

    /** Name key */
    @NameProperty
    public static final String SALESFORCE_UPDATE_NAME = "salesforceupdate_name";

    /**
     * The SalesforceUpdate constructor, creates a new SalesforceUpdate with the
     * given name.
     * 
     * @param name
     *            The name for the SalesforceUpdate object.
     */
    public SalesforceUpdate(String name) {
        // Delegates with a null id, so an entity built from a name alone starts without an id.
        this(null, name);
    }

    public SalesforceUpdate(SalesforceUpdateId id, String name) {
        // The entity type and SfdcMethod.UPDATE are fixed here, so every instance describes an
        // update call regardless of its id or name.
        super(EntityType.SalesforceUpdate, id, name, SfdcMethod.UPDATE);
    }

    @Override
    public String[] getPropertyKeys() {
        // Lists 17 fixed keys, starting with this entity's own id and name keys. Unlike the upsert
        // entity, there is no external_id_field key.
        List<String> keys = Lists.newArrayList(SALESFORCE_UPDATE_ID,
                SALESFORCE_UPDATE_NAME, "salesforce_object", "operation_id",
                "truncate_fields", "trigger_email", "debug_mode", "insert_null_values",
                "connector_id", "compress",
                "source_file_has_header", "start_at_row",
                "source_encoding", "timezone", "date_fmt",
                "datetime_fmt", "related_objects");
        // SOAP header keys are appended after the fixed keys and are looked up for this instance,
        // so the result can differ between update entities.
        keys.addAll(SoapHeaders.getExistingKeys(this));
        // The array is sized to the list, keeping the fixed keys first and any header keys after
        // them.
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public Version getRequiredVersion() {
        return VERSION_INTRODUCED;
    }

    @Override
    public boolean hasExternalIdField() {
        // Consistent with the key list above, which has no external id field key.
        return false;
    }

}
