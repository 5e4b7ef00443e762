/*
 * Models a Salesforce create operation as an entity. The constructors bind it to the
 * SalesforceCreate entity type and the CREATE method in the superclass. The overrides supply its
 * property keys, the version it requires, and the fact that it has no external id field.
 */
package org.alrania.integration.data.entity;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.id.SalesforceCreateId;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.entity.sfdc.SoapHeaders;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.util.version.Version;

/**
 *         <p>
 *         A Alrania SalesforceCreate object<br>
 */
public final class SalesforceCreate extends AbstractSalesforceUCU {

    /** Version in which this entity was introduced. */
    private static final Version VERSION_INTRODUCED = VersionFactory
            .newVersion(4, 0, 0, 17);

    /** ID key */
    @IdProperty
    public static final String SALESFORCE_CREATE_ID = "salesforcecreate_id";

    /** Name key */
    @NameProperty
    public static final String SALESFORCE_CREATE_NAME = "salesforcecreate_name";

    /**
     * The SalesforceCreate constructor, creates a new SalesforceCreate with the
     * given name.
     * 
     * @param name
     *            The name for the SalesforceCreate object.
     */
    public SalesforceCreate(String name) {
        // Delegates with a null id, so an entity built from a name alone has no id until one is
        // assigned elsewhere.
        this(null, name);
    }

    public SalesforceCreate(SalesforceCreateId id, String name) {
        // The entity type and SfdcMethod.CREATE are fixed here, so every instance of this class
        // describes a create call whatever id or name it gets.
        super(EntityType.SalesforceCreate, id, name, SfdcMethod.CREATE);
    }

    @Override
    public String[] getPropertyKeys() {
        // Lists 17 fixed keys, starting with this entity's own id and name keys. Unlike the upsert
        // entity, the list has no external_id_field key.
        List<String> keys = Lists.newArrayList(SALESFORCE_CREATE_ID,
                SALESFORCE_CREATE_NAME, "salesforce_object", "operation_id",
                "truncate_fields", "trigger_email", "debug_mode", "insert_null_values",
                "connector_id", "compress",
                "source_file_has_header", "start_at_row",
                "source_encoding", "timezone", "date_fmt",
                "datetime_fmt", "related_objects");
        // SOAP header keys come after the fixed keys and depend on this instance, so two create
        // entities can report different key lists.
        keys.addAll(SoapHeaders.getExistingKeys(this));
        // The array is sized to the list, so it holds exactly the fixed keys plus any header keys,
        // in that order.
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public Version getRequiredVersion() {
        return VERSION_INTRODUCED;
    }

    @Override
    public boolean hasExternalIdField() {
        // Matches the key list above, which has no external id field key.
        return false;
    }

}
