/*
 * Produces the final schema documents for one operation, as a map from schema location to XML
 * text. It first collects, per namespace, the global elements reachable from the operation's root
 * elements. It then builds custom-field fragments unless the selected object is a delete, and
 * finally passes both to ConnectorNetSuiteSchemaBuilder. The definition, standard request and
 * custom-field result are fixed per instance, while each generate call brings its own roots and
 * objects.
 */
package org.alrania.integration.design.netsuite.schema;

import java.util.Map;

import org.alrania.integration.design.netsuite.adapter.NetSuiteObjects;
import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldsSchema;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldsRequest;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.design.netsuite.definition.NetSuiteOperationRootElements;

public class ConnectorNetSuiteSchema {

    private final ConnectorCustomFieldsSchema result;

    private final NetSuiteCustomFieldsRequest standardObjects;

    private final NetSuiteDefinitionDesign defAll;

    public ConnectorNetSuiteSchema(NetSuiteDefinitionDesign defDesign, NetSuiteCustomFieldsRequest standardRequest,
            ConnectorCustomFieldsSchema schemaResult) {

        standardObjects = standardRequest;
        result = schemaResult;
        defAll = defDesign;

    }

    public Map<String, String> generate(NetSuiteOperationRootElements operationRootElements, NetSuiteObjects data) {

        /* 標準 NetSuite Schema 生成を行う */
        /* uri → スキーマデータの対応を取得 */
        final ConnectorNetSuiteSchemaCollector schemaCollector =
                new ConnectorNetSuiteSchemaCollector(defAll.getNetSuiteDefinition(), operationRootElements, data);
        final Map<String, ConnectorNetSuiteSchemaGlobalELements> collector = schemaCollector.collect();

        /* CustomFieldsを作成 */
        final ConnectorNetSuiteCustomFieldSchemaBuilder customFields = new ConnectorNetSuiteCustomFieldSchemaBuilder(
                defAll, standardObjects, result, data);

        /* このOperationがDeleteの場合はCustomFieldschema不要 */
        if (!data.getNetSuiteSelectedObject().isDelete()) {
            // For deletes the builder is still created but build is skipped, so its holder stays
            // empty and no custom-field fragments reach any schema.
            assert(standardObjects != null);
            customFields.build();
        }

        /* 差分統合データ生成を行う */
        return new ConnectorNetSuiteSchemaBuilder(collector, data, customFields.getModifiedCustomFieldSchemas(),
                defAll.getNetSuiteDefinition()).build();
    }
}
