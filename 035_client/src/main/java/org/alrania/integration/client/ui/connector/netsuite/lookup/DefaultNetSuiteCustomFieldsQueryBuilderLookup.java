/*
 * Builds the query builder's custom-field model for one record type. lookupCustomFields checks its
 * inputs. askServer then gets the endpoint's definition design, configures the shared custom-field
 * lookup for QUERY use, and passes both to an adapter that collects the record type's search
 * custom fields. The metadata factory turns these into metadata, and the creator combines that
 * metadata with the record dictionary. Any failure inside the try block reaches the caller as
 * NetSuiteSearchDesignException.
 */
package org.alrania.integration.client.ui.connector.netsuite.lookup;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchCustomFields;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchDesignException;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchFieldDictionary;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchObjectCustomFieldsCreator;
import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchCustomFieldMetaData;
import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchCustomFieldMetaDataFactory;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.design.netsuite.adapter.NetSuiteDesignCustomFieldAdapter;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;

/**
 * Looks up the custom fields of a NetSuite record type for the query builder.
 */
public class DefaultNetSuiteCustomFieldsQueryBuilderLookup
        implements NetSuiteCustomFieldsQueryBuilderLookup {

    private final NetSuiteCustomFieldsDesignLookup cfLookup;
    private final NetSuiteDefinitionDesignLookup defLookup;

    public DefaultNetSuiteCustomFieldsQueryBuilderLookup(
            NetSuiteCustomFieldsDesignLookup cfLookup,
            NetSuiteDefinitionDesignLookup defLookup) {

        this.cfLookup = Preconditions.checkNotNull(cfLookup);
        this.defLookup = Preconditions.checkNotNull(defLookup);
    }

    @Override
    public NetSuiteSearchCustomFields lookupCustomFields(NetSuiteEndpoint endpoint,
            String recordType, NetSuiteSearchFieldDictionary recordDictionary)
            throws NetSuiteSearchDesignException {
        // All three inputs are required; a null fails with NullPointerException before the try
        // block, so it is not wrapped.
        Preconditions.checkNotNull(endpoint);
        Preconditions.checkNotNull(recordType);
        Preconditions.checkNotNull(recordDictionary);

        try {
            NetSuiteSearchCustomFieldMetaData meta = askServer(endpoint, recordType);
            NetSuiteSearchObjectCustomFieldsCreator creator =
                    new NetSuiteSearchObjectCustomFieldsCreator(recordDictionary, meta);
            return creator.newInstance();
        } catch (Exception e) {
            // A NetSuiteSearchDesignException passes through unchanged; any other exception,
            // including the definition lookup's own exception, is wrapped.
            Throwables.propagateIfInstanceOf(e, NetSuiteSearchDesignException.class);
            throw new NetSuiteSearchDesignException(e);
        }
    }

    private NetSuiteSearchCustomFieldMetaData askServer(NetSuiteEndpoint endpoint,
            String recordType) throws Exception {
        // get the definition design of the endpoint
        NetSuiteDefinitionDesign design = defLookup.lookupDefinition(endpoint);
        // Sets endpoint and function type on the shared custom-field lookup before the adapter
        // uses it, since that lookup reads them on each fetch; this also changes its state for
        // every other user.
        cfLookup.setDesignInput(endpoint, NetSuiteFunction.FunctionType.QUERY);
        NetSuiteCustomFieldsDesignLookup factory = cfLookup;
        NetSuiteDesignCustomFieldAdapter adapter =
                new NetSuiteDesignCustomFieldAdapter(design, factory);
        return NetSuiteSearchCustomFieldMetaDataFactory.create(recordType,
                        adapter.getSearchCustomFields(recordType), design);
    }
}
