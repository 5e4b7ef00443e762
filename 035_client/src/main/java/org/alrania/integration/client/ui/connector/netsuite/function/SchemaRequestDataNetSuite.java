/*
 * Request data for NetSuite schemas, which builds the request and response schema files from the
 * definition and custom-field design lookups and hands them to a callback. Two factory methods
 * pick the mode: MULTIPLE_GET only builds the schemas, and MULTIPLE_REFRESH first evicts the
 * cached custom fields of the selected object. askServerForSchemas dispatches on the mode to
 * getMultipleSchemas. That method sets the custom-field lookup's input, looks up the endpoint's
 * definition, evicts if required, builds the schema files through NetSuiteDesignAdapter and
 * compresses each one into a MultipleSchemas result.
 */
package org.alrania.integration.client.ui.connector.netsuite.function;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.MultipleSchemas;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction.FunctionType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.design.netsuite.NetSuiteXsdSchemaFiles;
import org.alrania.integration.design.netsuite.adapter.NetSuiteDesignAdapter;
import org.alrania.integration.design.netsuite.adapter.NetSuiteDesignCustomFieldAdapter;
import org.alrania.integration.design.netsuite.adapter.NetSuiteSelectedObject;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;
import org.alrania.util.zip.CompressedAndBase64EncodedString;

public class SchemaRequestDataNetSuite extends SchemaRequestData {

    private final NetSuiteEndpoint netsuiteEndpoint;
    private final FunctionType functionType;
    private final NetSuiteConnectorObject connectorObject;
    private final NetSuiteSearchAdvancedProperties searchProperty;
    private final NetSuiteDefinitionDesignLookup defLookup;
    private final NetSuiteCustomFieldsDesignLookup cfLookup;

    /**
     * Plain get: the schemas are built without evicting cached custom fields first.
     */
    public static SchemaRequestData multipleSchemasNetSuite(NetSuiteEndpoint ep,
                FunctionType ft, NetSuiteConnectorObject co,
                NetSuiteSearchAdvancedProperties sp, NetSuiteDefinitionDesignLookup dl,
                NetSuiteCustomFieldsDesignLookup cl) {
        return new SchemaRequestDataNetSuite(Mode.MULTIPLE_GET, ep, ft, co, sp, dl, cl);
    }

    /**
     * Refreshing variant, which NetSuiteSchemaGenerator uses for every function type.
     */
    public static SchemaRequestData refreshingMultipleSchemasNetSuite(NetSuiteEndpoint ep,
            FunctionType ft, NetSuiteConnectorObject co, NetSuiteSearchAdvancedProperties sp,
            NetSuiteDefinitionDesignLookup dl, NetSuiteCustomFieldsDesignLookup cl) {
        return new SchemaRequestDataNetSuite(Mode.MULTIPLE_REFRESH, ep, ft, co, sp, dl, cl);
    }

    public SchemaRequestDataNetSuite(
            Mode mode, NetSuiteEndpoint ep, FunctionType ft, NetSuiteConnectorObject co,
            NetSuiteSearchAdvancedProperties sp, NetSuiteDefinitionDesignLookup dl,
            NetSuiteCustomFieldsDesignLookup cl) {
        // The endpoint and function type also go to the superclass, which owns the mode field that
        // askServerForSchemas reads.
        super(mode, ep, ft);
        this.netsuiteEndpoint = ep;
        this.functionType = ft;
        this.connectorObject = co;
        // The search property is kept only for QUERY; for any other type it is dropped even if
        // passed, so the selected object carries search settings only for queries.
        this.searchProperty = (ft == FunctionType.QUERY) ? sp : null;
        this.defLookup = dl;
        this.cfLookup = cl;
    }

    @Override
    public void askServerForSchemas(ConnectorCallInfoProvider connectorApi,
                                    GetSchemasCallback callback) {
        // Any mode other than the two multiple-schema modes reaches the AssertionError.
        switch (mode) {
            case MULTIPLE_GET:
                getMultipleSchemas(false, callback);
                break;
            case MULTIPLE_REFRESH:
                getMultipleSchemas(true, callback);
                break;
            default:
                throw new AssertionError();
        }
    }

    private void getMultipleSchemas(boolean refresh, GetSchemasCallback callback) {
        // Must run before the adapter below, which receives cfLookup and reads custom fields for
        // this endpoint and function type.
        cfLookup.setDesignInput(netsuiteEndpoint, functionType);
        NetSuiteDefinitionDesign design = defLookup.lookupDefinition(netsuiteEndpoint);
        // The entity type comes from the function type, so an UPSERT function, for example, gives
        // a selected object of type NetSuiteUpsert.
        NetSuiteSelectedObject selectedObject = new NetSuiteSelectedObject(
                getEntityType(), connectorObject, searchProperty);
        // DELETE never evicts, even in refresh mode; every other type evicts only when refresh is
        // true.
        if (functionType != FunctionType.DELETE &&
                refresh) {
            Set<String> customFieldKeys = NetSuiteDesignCustomFieldAdapter.
                    getCustomFieldKey(design, selectedObject);
            // Eviction happens before the adapter builds the files, so the selected object's
            // custom fields are looked up again instead of being served from the cache.
            inValidateCache(selectedObject.isCustomObject(), customFieldKeys);
        }
        // The callback is called directly from this method, once per request, with the converted
        // schemas.
        callback.handleSchemas(convertToSchemas(new NetSuiteDesignAdapter(
                design, cfLookup, selectedObject).getConnectorSchemaFiles()));
    }

    private void inValidateCache(
            boolean isCustomRecordQuery, Set<String> customFieldKeys) {
        for(String key : customFieldKeys) {
            cfLookup.evict(isCustomRecordQuery, key);
        }
    }

    /**
     * Each schema file keeps its name as the key, and its text is replaced by its compressed
     * Base64 form; the main file names and root element names for request and response are passed
     * through unchanged.
     */
    private Schemas convertToSchemas(NetSuiteXsdSchemaFiles r) {
        Map<String, CompressedAndBase64EncodedString> schemaData = Maps.newHashMap();
        for (Entry<String, String> e : r.getSchemaFileMaps().entrySet()) {
            CompressedAndBase64EncodedString compressed = compress(e.getValue());
            schemaData.put(e.getKey(), compressed);
        }
        return new MultipleSchemas(
                r.getRequestMainSchemaFilename(),
                r.getRequestRootElementExpandedName(),
                r.getResponseMainSchemaFilename(),
                r.getResponseRootElementExpandedName(),
                schemaData);
    }

    private static CompressedAndBase64EncodedString compress(String s) {
        try {
            return CompressedAndBase64EncodedString.compress(s);
        } catch (IOException e) {
            // The IOException is printed and rethrown unchecked, so one failed file aborts the
            // whole conversion and the callback is never reached.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private EntityType getEntityType() {
        // A null functionType would throw a NullPointerException at this switch.
        switch (functionType) {
        case CREATE:
            return EntityType.NetSuiteCreate;
        case UPDATE:
            return EntityType.NetSuiteUpdate;
        case UPSERT:
            return EntityType.NetSuiteUpsert;
        case DELETE:
            return EntityType.NetSuiteDelete;
        case QUERY:
            return EntityType.NetSuiteQuery;
        }
        // Reached only for a function type not listed above, which falls back to the delete entity
        // type.
        return EntityType.NetSuiteDelete;
    }
}
