/*
 * Turns the collected per-namespace global elements into complete XSD documents, one per
 * namespace. For each entry, build(uri, value) starts a fresh StringBuilder and writes the XML
 * header, the schema start tag and import lines for the dependent namespaces. It then writes each
 * global element: copied, or rewritten for replaced base types, custom records, SearchRowBasic and
 * SearchRow elements. Any custom-field fragments for that namespace and the closing tag come last.
 * The fields xsd and sb carry state from build(uri, value) to the public build(), which must read
 * them right after each call.
 */
package org.alrania.integration.design.netsuite.schema;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Map.Entry;

import org.alrania.integration.design.netsuite.adapter.NetSuiteObject;
import org.alrania.integration.design.netsuite.adapter.NetSuiteObjects;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedBaseTypeModifier;
import org.alrania.integration.design.netsuite.definition.NetSuiteSchemaGlobalElement;
import org.alrania.integration.design.netsuite.definition.NetSuiteSchemaXsd;
import org.alrania.integration.design.netsuite.schema.cf.NetSuiteCustomFieldObjectSchemaTransformer;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class ConnectorNetSuiteSchemaBuilder {

    /**
     * Written verbatim at the very start of every document, before the schema start tag.
     */
    private static String xmlUtf8Header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    final Map<String, ConnectorNetSuiteSchemaGlobalELements> schemaData;

    final NetSuiteObjects recordObjects;

    final ConnectorNetSuiteCustomFieldSchema customfieldSchemaBuilder;

    final NetSuiteDefinition def;

    /**
     * Replaced by each build(uri, value) with the XSD definition for that namespace;
     * buildGlobalELements reads its prefix, so it must be set first.
     */
    NetSuiteSchemaXsd xsd = null;

    StringBuilder sb = null;

    /**
     * @param collector
     *            スキーマ情報
     * @param objects
     *            NetSuiteObjects
     * @param modifiedCFschema
     *            CustomField情報
     * @param instance
     *            NetSuite定義データ
     */
    public ConnectorNetSuiteSchemaBuilder(Map<String, ConnectorNetSuiteSchemaGlobalELements> collector,
            NetSuiteObjects objects, ConnectorNetSuiteCustomFieldSchema modifiedCFschema, NetSuiteDefinition instance) {

        schemaData = collector;
        recordObjects = objects;
        customfieldSchemaBuilder = modifiedCFschema;
        def = instance;
    }

    /**
     * SchemaDataからStandardNetSuiteのスキーマを修正/再構成する
     *
     * @return スキーマURI -> Schemaデータ
     */
    public Map<String, String> build() {

        final Map<String, String> schema = Maps.newHashMap();

        for (final Entry<String, ConnectorNetSuiteSchemaGlobalELements> e : schemaData.entrySet()) {

            /* StringBuilderはbuild内で毎回作成される */
            build(e.getKey(), e.getValue());
            // Relies on build(uri, value) having just replaced xsd and sb. The key is the schema
            // location rather than the namespace URI, and the order in which entries are built
            // follows the HashMap's unspecified iteration order.
            schema.put(xsd.getSchemaLocation(), sb.toString());
        }
        return schema;
    }

    /*package*/void build(String schemaUri, ConnectorNetSuiteSchemaGlobalELements schemaValue) {

        sb = new StringBuilder();

        xsd = def.getNetSuiteSchemaXsdExists(schemaUri);
        /* XMLHeader */
        sb.append(xmlUtf8Header);

        XmlElementUtils.startElementTagAttributeMap(sb, xsd.getSchemaQName(),
                xsd.getSchemaAttributeMap(), xsd.getPrefixNamespace(schemaValue.dependNamespaces));

        /* schema直下のGlobalElementsを再構成する */
        buildGlobalELements(schemaValue);

        // Custom-field fragments go after all global elements and before the closing tag, and only
        // into the document whose namespace matches the holder's.
        customfieldSchemaBuilder.appendSchema(schemaUri, sb);

        /* 終了タグ */
        XmlElementUtils.endElementTag(sb, xsd.getSchemaQName());
    }

    private void buildGlobalELements(ConnectorNetSuiteSchemaGlobalELements schemaValue) {

        /* 依存するNetSuiteスキーマのimport設定を追加 */
        for (final String namespace : schemaValue.dependNamespaces) {

            final NetSuiteSchemaXsd xsded = def.getNetSuiteSchemaXsdExists(namespace);
            // The import's prefix is the current document's XSD prefix, while its location is the
            // dependent schema's own location.
            importElement(sb, xsd.getXsdNamespacePrefix(), namespace, xsded.getSchemaLocation());
        }

        for (final XsdGlobalElementName name : schemaValue.globalElements) {

            // Replaced base types are regenerated from the record objects and their always-one-of
            // setting instead of being copied from the definition.
            if (def.getDefinitionConnector().isReplacedBaseType(recordObjects.isSearchRow(), name)) {
                /* GlobalElements複製/改変版を作り直す */
                final String modifiedGlobalElement =
                        new NetSuiteDerivedBaseTypeModifier(def, name, xsd.getXsdNamespacePrefix(),
                                recordObjects.getRecordObjects(), recordObjects.getAlwaysOneOf()).elementXmlString();

                sb.append(modifiedGlobalElement);
            } else {
                /* GlobalElements複製 */
                final NetSuiteObject customObject = recordObjects.asCustomObject();
                final NetSuiteSchemaGlobalElement schemaElement = def.getNetSuiteSchemaGlobalElementExists(name);
                if (isCustomObjectRecord(name, customObject)) {
                    /* カスタムRecord (Searchの場合はcustomObjectIdにnullを渡す) */
                    final String customObjectId = (recordObjects.isSearch()) ? null : customfieldSchemaBuilder
                            .getCustomObjectId();
                    /* カスタムオブジェクトのに対し"xsd:any"追加 */
                    final String modifiedCustomObject =
                            new NetSuiteCustomFieldObjectSchemaTransformer(customObject.getObjectElementName(), schemaElement.getXmlString(), customObjectId).getModifiedSchema();
                    sb.append(modifiedCustomObject);
                    // This newline plus the one appended after the branches leaves a blank line
                    // after each custom record.
                    sb.append('\n');

                }else if (NetSuiteSearchObjectName.isSearchRowBasic(name.getLocalName())) {

                    /* SearchRowBasic */
                    final String modifiedCustomObject =
                            new NetSuiteSearchRowBasicTransformer(recordObjects).transform(name.getLocalName(),
                                    schemaElement.getXmlString());
                    /* Empty文字列が返る場合はWriteしないようにする */
                    if (!Strings.isNullOrEmpty(modifiedCustomObject)) {
                        // An empty result means no columns were selected for that row, so the
                        // element itself is left out; the trailing newline is still written.
                        sb.append(modifiedCustomObject);
                    }
                }else if (NetSuiteSearchObjectName.isSearchRow(name.getLocalName())) {

                    /* SearchRow */
                    final String modifiedCustomObject = new NetSuiteSearchRowTransformer(recordObjects)
                            .transform(schemaElement.getXmlString());
                    sb.append(modifiedCustomObject);
                } else {
                    // Any other global element is copied unchanged from the definition.
                    sb.append(schemaElement.getXmlString());
                }
            }
            sb.append('\n');
        }
    }

    /* ElementNameからCustomRecordか否かの判定とする */
    private boolean isCustomObjectRecord(XsdGlobalElementName nameKey, NetSuiteObject object) {
        // True only for a non-null object whose type matches the element name.
        return ((object != null) && object.isType(nameKey));
    }

    /**
     * Writes one import line verbatim. For example, prefix "xsd", namespace "urn:a" and location
     * "a.xsd" give <xsd:import namespace="urn:a" schemaLocation="a.xsd"/> followed by a newline.
     * An empty or null prefix drops the "xsd:" part.
     */
    private static void importElement(StringBuilder sb, String prefix, String namespace, String schemaLocation) {

        sb.append("<");
        if (!Strings.isNullOrEmpty(prefix)) {
            sb.append(prefix).append(':');
        }
        sb.append("import namespace=\"");
        sb.append(namespace);
        sb.append("\" schemaLocation=\"");
        sb.append(schemaLocation);
        sb.append("\"/>\n");
    }
}
