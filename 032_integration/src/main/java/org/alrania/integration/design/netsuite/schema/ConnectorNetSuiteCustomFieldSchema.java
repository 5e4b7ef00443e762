/*
 * Holds custom-field schema fragments for one target namespace, in the order they were added, plus
 * an optional custom object id. The fragments are written only into the schema whose namespace
 * matches.
 */
package org.alrania.integration.design.netsuite.schema;

import com.google.common.collect.Lists;

import java.util.List;

public class ConnectorNetSuiteCustomFieldSchema {

    private final String customFieldNamespace;

    private final List<String> customFieldsSchema = Lists.newArrayList();

    private String customObjectId = null;

    ConnectorNetSuiteCustomFieldSchema(String namespace) {
        customFieldNamespace = namespace;
    }

    /**
     * Empties the fragment list only; the namespace and the custom object id stay as they were.
     */
    void clear() {
        customFieldsSchema.clear();
    }

    /**
     *
     * @return the customObjectId
     */
    public String getCustomObjectId() {
        return customObjectId;
    }

    /**
     *
     * @param customObjectId
     *            the customObjectId to set
     */
    public void setCustomObjectId(String customObjectId) {
        this.customObjectId = customObjectId;
    }

    public void add(String schema) {
        customFieldsSchema.add(schema);
    }

    /**
     * Appends every stored fragment verbatim and in insertion order. For any other namespace
     * nothing is written, and a null namespace argument throws a NullPointerException.
     */
    public void appendSchema(String namespace, StringBuilder sb) {

        /* このカスタムフィールドの生成元Schemaでなければ、処理しない */
        if (!namespace.equals(customFieldNamespace)) {
            return;
        }
        for (final String s : customFieldsSchema) {
            sb.append(s);
        }
    }

}
