/*
 * Walks the schema graph breadth-first from the operation's request root (when present) and
 * response root, collecting each reachable global element into the entry for its namespace. A
 * queue holds elements still to visit and a set holds those already visited, so elements enqueued
 * several times or reached through cycles are processed once. Visiting an element enqueues its
 * dependencies and derived types, or, for replaced base types, the record objects' types. Any of
 * those in another namespace is recorded as an import of the visiting element's namespace.
 */
package org.alrania.integration.design.netsuite.schema;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Queues;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.alrania.integration.design.netsuite.adapter.NetSuiteObject;
import org.alrania.integration.design.netsuite.adapter.NetSuiteObjects;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteOperationRootElements;
import org.alrania.integration.design.util.XsdGlobalElementName;

public class ConnectorNetSuiteSchemaCollector {

    /**
     * Namespace URI to its collected elements and imports, created lazily on first use.
     */
    Map<String, ConnectorNetSuiteSchemaGlobalELements> schemaData = Maps.newHashMap();

    /**
     * May hold the same element several times; duplicates are filtered when polled, not when
     * added.
     */
    final Queue<XsdGlobalElementName> ProcessingItems = Queues.newArrayDeque();

    final Set<XsdGlobalElementName> ProcessedItems = Sets.newHashSet();

    /**
     * Type element names of the requested record objects, used as the dependencies of replaced
     * base types.
     */
    final List<XsdGlobalElementName> recordObjects;

    final boolean isSearchRow;

    final NetSuiteDefinition instance;

    public ConnectorNetSuiteSchemaCollector(NetSuiteDefinition definition,
            NetSuiteOperationRootElements operationRootElements, NetSuiteObjects data) {

        instance = definition;

        if (operationRootElements.getRequestRoot() != null) {
            ProcessingItems.add(operationRootElements.getRequestRoot());
        }
        // The response root is always queued; only the request root is optional.
        ProcessingItems.add(operationRootElements.getResponseRoot());

        recordObjects = convert(data);
        isSearchRow = data.isSearchRow();
    }

    private List<XsdGlobalElementName> convert(NetSuiteObjects data) {

        final List<XsdGlobalElementName> objects = Lists.newArrayList();
        for (final NetSuiteObject object : data.getRecordObjects()) {
            objects.add(object.getTypeXsdGlobalElementName());
        }
        return objects;
    }

    /**
     * GlobalElementsから依存するスキーマの一覧を作成する
     *
     * @return uri→スキーマデータの対応表
     */
    public Map<String, ConnectorNetSuiteSchemaGlobalELements> collect() {
        /* このループは
         * Map<>(uri->Schemaエレメント)(リクエスト/レスポンス)
         * Queue<>(処理中スキーマエレメント)
         * Set<>(処理済みスキーマエレメント)
         * の3つのデータを保持する */
        while (!ProcessingItems.isEmpty()) {

            /* 1. リクエスト/レスポンスQueueから依存するGlobalElementを取り出す */
            final XsdGlobalElementName e = ProcessingItems.poll();

            /* 2. 処理済みの場合、Continue */
            if (ProcessedItems.contains(e)) {
                // Skipping visited elements is what stops the walk on cyclic or shared
                // dependencies.
                continue;
            }

            /* 3. DependGlobalElementsから依存辞書を更新 */
            process(e);

            /* 4. 処理済みに追加 */
            ProcessedItems.add(e);

        }
        return schemaData;
    }

    /**
     * 該当GlobalElementを、所属するスキーマデータの識別辞書に追加する 依存先が別スキーマの場合は、そのURIをDependNamespacesに追加する
     */
    /* package */void process(XsdGlobalElementName key) {

        /* 依存Schemaの処理を行う */
        processDependNamespaces(key);

        /* 同一Namespace内の処理 */
        getConnectorNetSuiteSchemaGlobalELements(key.getNamespace()).globalElements.add(key);
    }

    private void processDependNamespaces(XsdGlobalElementName key) {

        /* 所属するスキーマデータの識別辞書 */
        final ConnectorNetSuiteSchemaGlobalELements schema = getConnectorNetSuiteSchemaGlobalELements(key.getNamespace());

        /* SearchRowBaisc/SearchRowはRecordのBaseTypeで置き換えられる */
        if (instance.getDefinitionConnector().isReplacedBaseType(isSearchRow, key)) {
            // Replaced base types take the record objects as their dependencies and skip the
            // definition's own dependencies and derived types.
            processDepend(key, recordObjects, schema);
        } else {
            /* 依存GlobalElementsの処理
             * 依存ObjectをProcessingItemsに追加、依存ObjectのNamespaceをImportとして保持する */

            processDepend(key, instance.getNetSuiteSchemaGlobalElementExists(key).getDependsGlobalElements(), schema);

            /* 派生先GlobalElementsの処理
             * 派生先ObjectをProcessingItemsに追加、派生先ObjectのNamespaceをImportとして保持する */
            final Set<XsdGlobalElementName> deriveSet = instance.getDerivedTypes().getDeriveTypes(key);
            // Types without derived types give null, which is skipped.
            if (deriveSet != null) {
                processDepend(key, deriveSet, schema);
            }

        }
    }

    /**
     * Creates and stores an empty entry on first request, so a namespace appears in the result as
     * soon as any of its elements is visited.
     */
    private ConnectorNetSuiteSchemaGlobalELements getConnectorNetSuiteSchemaGlobalELements(String namespace) {

        ConnectorNetSuiteSchemaGlobalELements result = schemaData.get(namespace);
        if (result == null) {
            result = new ConnectorNetSuiteSchemaGlobalELements();
            schemaData.put(namespace, result);
        }
        return result;
    }

    /*package*/void processDepend(XsdGlobalElementName key, Set<XsdGlobalElementName> dependChildren,
            ConnectorNetSuiteSchemaGlobalELements schema) {
        /* 依存GlobalElementsの処理
         * Depend先ObjectをProcessingItemsに追加し、別Namespaceなら依存ObjectのNamespaceをImportとして保持する */

        if (dependChildren == null) {

            // A null dependency set adds nothing.
            return;
        }
        for (final XsdGlobalElementName child : dependChildren) {

            processDepend(key, child, schema);
        }
    }

    /*package*/void processDepend(XsdGlobalElementName key, List<XsdGlobalElementName> dependChildren,
            ConnectorNetSuiteSchemaGlobalELements schema) {
        /* 依存GlobalElementsの処理
         * Depend先ObjectをProcessingItemsに追加し、別Namespaceなら依存ObjectのNamespaceをImportとして保持する */

        if (dependChildren == null) {
            return;
        }
        for (final XsdGlobalElementName child : dependChildren) {

            processDepend(key, child, schema);
        }
    }

    /* package */boolean processDepend(XsdGlobalElementName key, XsdGlobalElementName child,
            ConnectorNetSuiteSchemaGlobalELements schema) {

        // The child is queued even if already visited; collect() drops it later.
        ProcessingItems.add(child);
        if (!child.getNamespace().equals(key.getNamespace())) {
            // Returns true only when a new namespace is added. A key in namespace A with a child
            // in B adds B to A's imports and returns true, and the same pair again returns false.
            // A child in A returns false without touching the imports.
            return schema.dependNamespaces.add(child.getNamespace());
        }
        return false;
    }
}
