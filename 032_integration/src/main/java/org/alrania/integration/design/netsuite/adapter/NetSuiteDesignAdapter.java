/*
 * Builds the set of XSD schema files the designer shows for the operation and object the user
 * selected. getConnectorSchemaFiles turns the selection into NetSuiteObjects, picks the custom
 * field input for ConnectorNetSuiteSchema by operation kind, then generates the schema map from
 * the operation's root elements. Delete uses no custom fields, search-row selections reuse the
 * custom field schema they already hold, and every other case retrieves custom fields through the
 * lookup factory and converts them. Main file names and root expanded names come from the
 * definition, and searches leave the request side empty.
 */
package org.alrania.integration.design.netsuite.adapter;

import java.util.Map;

import org.alrania.integration.design.netsuite.NetSuiteXsdSchemaFiles;
import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldsSchema;
import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldsSchemaFactory;
import org.alrania.integration.design.netsuite.cf.ConnectorNetSuiteCustomFields;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldTypeConverter;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldsRequest;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldsRetriever;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.design.netsuite.definition.NetSuiteOperationRootElements;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookupIFactory;
import org.alrania.integration.design.netsuite.schema.ConnectorNetSuiteSchema;

/**
 * This class is the main adapter between public Design API and private implementation.<br>
 * Its sole responsibility is to return to the designer the necessary information to be able to display the
 * schemas of the operation that the user selected.
 * 
 */
public class NetSuiteDesignAdapter {
    private final NetSuiteDefinitionDesign designDef;
    private final NetSuiteDefinition def;
    /**
     * Used only on the non-delete, non-search-row path, where it is handed to
     * NetSuiteCustomFieldsRetriever.
     */
    private final NetSuiteCustomFieldsLookupIFactory factory;
    private final NetSuiteSelectedObject selectedObject;

    public NetSuiteDesignAdapter(NetSuiteDefinitionDesign designDef, NetSuiteCustomFieldsLookupIFactory factory, NetSuiteSelectedObject selectedObject) {
        this.designDef = designDef;
        this.def = designDef.getNetSuiteDefinition();
        this.factory = factory;
        this.selectedObject = selectedObject;
    }

    /**
     * Resolves the selection's operation name into its request and response root elements through
     * the definition.
     */
    private NetSuiteOperationRootElements getNetSuiteOperationRootElements() {
        String operation = this.selectedObject.getNetSuiteOperation();
        return this.def.getNetSuiteOperationExists(operation);
    }

    public NetSuiteXsdSchemaFiles getConnectorSchemaFiles() {
        NetSuiteObjectsCreator creator = new NetSuiteObjectsCreator(this.def.getDefinitionConnector(), this.designDef.getNetSuiteConfig());

        // The same objects feed both the custom field request and the later schema generation.
        NetSuiteObjects objects = creator.getNSConnectorObjects(this.selectedObject);

        ConnectorNetSuiteSchema schemaBuilder;
        if (this.selectedObject.isDelete()) {
            // Deletes get neither a custom field request nor a custom field schema, so both are
            // null.
            schemaBuilder = new ConnectorNetSuiteSchema(this.designDef, null, null);
        } else {
            NetSuiteCustomFieldsRequestFactory requestFactory = new NetSuiteCustomFieldsRequestFactory(this.designDef);
            // Null when the objects are not standard; that null is passed on unchanged to the
            // retriever and to the schema builder.
            NetSuiteCustomFieldsRequest requestServer = requestFactory.newNSCustomFieldsRequestServer(objects);
            if (this.selectedObject.hasSearchRows()) {
                // Search-row selections already carry a built custom field schema, so no lookup is
                // made here.
                ConnectorCustomFieldsSchema customFieldSchema = this.selectedObject.getNetSuiteSearchRowPropertyies().getConnectorCustomFieldsSchema();
                schemaBuilder = new ConnectorNetSuiteSchema(this.designDef, requestServer, customFieldSchema);
            } else {
                // Only custom objects pass their own name to the retriever; for any other object
                // it gets null.
                String customObjectName = (this.selectedObject.isCustomObject()) ? this.selectedObject.getNetSuiteConnectorObject().getName() : null;
                ConnectorNetSuiteCustomFields allNetSuiteCustomFields = new NetSuiteCustomFieldsRetriever(this.factory, customObjectName, requestServer).retrieve();
                NetSuiteCustomFieldTypeConverter nsCustomFieldTypeConverter = this.designDef.getNetSuiteConfig().getNSCustomFieldTypeConverter();
                boolean searchRowType = this.selectedObject.responseIsSearchRow();
                // Conversion depends on whether the response is a search row and on the WSDL
                // version from the definition.
                ConnectorCustomFieldsSchema customFieldSchema = ConnectorCustomFieldsSchemaFactory.convert(allNetSuiteCustomFields,
                                                                                                           searchRowType,
                                                                                                           nsCustomFieldTypeConverter,
                                                                                                           this.designDef.getNetSuiteDefinition().getNetSuiteWsdlVersion());
                schemaBuilder = new ConnectorNetSuiteSchema(this.designDef, requestServer, customFieldSchema);
            }
        }

        NetSuiteOperationRootElements rootElements = getNetSuiteOperationRootElements();
        // Generated after the builder is chosen, so delete, search-row and lookup cases share this
        // step.
        Map<String,String> schemaMap = schemaBuilder.generate(rootElements, objects);

        boolean search = this.selectedObject.isSearch();
        // Searches have no request main file or request root, so both are empty strings, while the
        // response values are always taken from the response root's namespace.
        String requestMainFileName = search ? "" : this.def.getSchemaLocationExists(rootElements.getRequestRoot().getNamespace());
        String responseMainFileName = this.def.getSchemaLocationExists(rootElements.getResponseRoot().getNamespace());
        String requestRootElementExpandedName = search ? "" : rootElements.getRequestRoot().toExpandName();
        String responseRootElementExpandedName = rootElements.getResponseRoot().toExpandName();

        // Uses the map-based constructor, so the main file names refer to entries taken from the
        // definition instead of the fixed req.xsd and res.xsd.
        return new NetSuiteXsdSchemaFiles(requestMainFileName, requestRootElementExpandedName, responseMainFileName, responseRootElementExpandedName, schemaMap);
    }
}
