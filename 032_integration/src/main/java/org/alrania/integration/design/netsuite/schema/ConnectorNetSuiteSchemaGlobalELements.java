/*
 * Per-namespace result of the collector: the global elements to write, in visiting order, and the
 * set of other namespaces they import.
 */
package org.alrania.integration.design.netsuite.schema;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.design.util.XsdGlobalElementName;

public class ConnectorNetSuiteSchemaGlobalELements {

    List<XsdGlobalElementName> globalElements = Lists.newArrayList();

    Set<String> dependNamespaces = Sets.newHashSet();

    public ConnectorNetSuiteSchemaGlobalELements() {
    }
}
