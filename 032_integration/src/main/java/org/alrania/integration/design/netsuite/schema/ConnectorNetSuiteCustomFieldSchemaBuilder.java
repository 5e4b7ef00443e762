/*
 * Fills one ConnectorNetSuiteCustomFieldSchema with custom-field schema fragments for the
 * requested objects; its namespace comes from the definition's custom-field-list complex type. For
 * standard objects, build() runs NetSuiteCustomFieldsSchema once per key of the standard request,
 * with the key serving as both element name and object id. For a custom object it runs once, with
 * the object's element name and the custom object id held by the result. Callers read the filled
 * holder afterwards through getModifiedCustomFieldSchemas() or getCustomObjectId().
 */
package org.alrania.integration.design.netsuite.schema;

import java.util.List;

import org.alrania.integration.design.netsuite.adapter.NetSuiteObject;
import org.alrania.integration.design.netsuite.adapter.NetSuiteObjects;
import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldsSchema;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedObject;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldsRequest;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.design.netsuite.schema.cf.NetSuiteCustomFieldsSchema;

/**
 * カスタムフィールドXMLSchema生成を担う
 *
 */
public class ConnectorNetSuiteCustomFieldSchemaBuilder {

    private final ConnectorCustomFieldsSchema result;

    private final NetSuiteObjects objects;

    private final ConnectorNetSuiteCustomFieldSchema modifiedCFSchema;

    private final NetSuiteCustomFieldsRequest standardObjects;

    private final NetSuiteDefinitionDesign defAll;

    public ConnectorNetSuiteCustomFieldSchemaBuilder(NetSuiteDefinitionDesign def,
            NetSuiteCustomFieldsRequest standardRequest, ConnectorCustomFieldsSchema schemaResult,
            NetSuiteObjects requestObjects) {
        standardObjects = standardRequest;
        result = schemaResult;
        objects = requestObjects;
        // Fixing the namespace here means appendSchema later writes these fragments into that one
        // schema document only.
        modifiedCFSchema = new ConnectorNetSuiteCustomFieldSchema(
                NetSuiteCustomFieldImplementedObject.getCustomFieldListComplexTypeNamespace(def
                        .getNetSuiteDefinition()));
        defAll = def;
    }

    /**
     * Must run before the holder is read for fragments. It empties the holder first, so calling it
     * again rebuilds the fragments instead of adding them a second time.
     */
    public void build() {

        /* 新しく作成するのでCustomFields一覧を初期化する */
        modifiedCFSchema.clear();

        if (objects.isStandardObject()) {
            /* Z-1. standardObjects(Key) */
            /* → 各標準ObjectのSearchRow/RecordのCustomFieldsスキーマ修正 */
            for (final String elementName : standardObjects.getKeySet()) {
                buildSchema(elementName, elementName);
            }
        } else {
            /* Z-3. customObjectId(Value) → カスタムObjectのスキーマ修正 */
            NetSuiteObject customObject = objects.asCustomObject();
            String elementName = customObject.getObjectElementName();
            // Storing the id on the holder lets ConnectorNetSuiteSchemaBuilder read it back when
            // it rewrites the custom record element.
            modifiedCFSchema.setCustomObjectId(result.getCustomObjectId());
            buildSchema(elementName, result.getCustomObjectId());
        }
    }

    private void buildSchema(String elementName, String objectId) {

        /* objectIDから取得したカスタムフィールド */
        /* nullチェックはここでは行わない */
        final List customFields = result.getCustomFields(objectId);

        // Each call adds its fragments to the shared modifiedCFSchema, so with several standard
        // keys the fragments accumulate in the request's key-set order. Whether the element is
        // handled as a search row is taken from the requested objects.
        new NetSuiteCustomFieldsSchema(objects.isSearchRow(), elementName, customFields, modifiedCFSchema, defAll)
                .buildSchemas();
    }

    public ConnectorNetSuiteCustomFieldSchema getModifiedCustomFieldSchemas() {
        return modifiedCFSchema;
    }

    /**
     * @return the customObjectId
     */
    public String getCustomObjectId() {
        return modifiedCFSchema.getCustomObjectId();
    }
}
