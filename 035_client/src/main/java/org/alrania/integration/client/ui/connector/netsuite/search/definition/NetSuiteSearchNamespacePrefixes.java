/*
 * Wraps a NetSuiteNamespacePreferedPrefix that is filled once from a map of namespaces to
 * prefixes. All queries go through it: prefixes, qualified names, the core and message namespaces,
 * and the WSDL version.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import java.io.Serializable;
import java.util.Map;

import org.alrania.integration.design.netsuite.definition.NetSuiteNamespacePreferedPrefix;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersion;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersionFactory;

/**
 * The prefixes of the target namespaces of a NetSuite WSDL, used to write qualified names into the
 * search XML. The core and messages namespaces, and the WSDL version, are found among them.
 */
public class NetSuiteSearchNamespacePrefixes implements Serializable {

    private final NetSuiteNamespacePreferedPrefix prefixes = new NetSuiteNamespacePreferedPrefix();

    /**
     * @param targetNamespacePrefixes prefix by namespace
     */
    public NetSuiteSearchNamespacePrefixes(Map<String, String> targetNamespacePrefixes) {
        // Keys are namespaces and values are prefixes, registered in the map's iteration order.
        for (Map.Entry<String, String> entry : targetNamespacePrefixes.entrySet()) {
            prefixes.putPreferedPrefix(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Throws when the namespace has no prefix.
     */
    public String getPrefix(String namespace) {
        return prefixes.getPrefixExists(namespace);
    }

    /**
     * The prefixed name, such as "platformMsgs:search".
     */
    public String getQName(String namespace, String localName) {
        // For a namespace with the prefix core and the local name Record this gives core:Record;
        // an unknown namespace throws in getPrefix before any string is built.
        return getPrefix(namespace) + ":" + localName;
    }

    public String getCoreNamespace() {
        return prefixes.getCoreNamespace();
    }

    public String getMessageNamespace() {
        return prefixes.getMessageNamespace();
    }

    public NetSuiteWsdlVersion getNetSuiteWsdlVersion() {
        // The core namespace is lower-cased before the version is read from it, so the version
        // lookup always sees lower-case text.
        return NetSuiteWsdlVersionFactory.fromNamespace(getCoreNamespace().toLowerCase());
    }
}
