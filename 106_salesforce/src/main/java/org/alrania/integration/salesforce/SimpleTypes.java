/*
 * Decides whether an XML type name stands for a simple value. The decision uses the namespace and,
 * for the Salesforce enterprise namespace, a fixed list of local names.
 */
package org.alrania.integration.salesforce;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.xml.ExpandedName;
import org.alrania.xml.XmlNameFactory;

public final class SimpleTypes
{
    // Salesforce-namespace types that are treated as simple types.
    private static final Set<String> simpleSalesforceTypes = Sets.newHashSet(
            "ID",
            "QueryLocator",
            "StatusCode",
            "fieldType",
            "soapType",
            "layoutComponentType",
            "EmailPriority",
            "DebugLevel");

    private static final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    private static final String SFDC_NS = "urn:enterprise.soap.sforce.com";

    public static boolean isSimple(ExpandedName name)
    {
        String namespace = name.getNamespace();
        // Every XML Schema type counts as simple.
        if (XML_SCHEMA.equals(namespace))
        {
            return true;
        }

        if (SFDC_NS.equals(namespace))
        {
            String localName = name.getLocalName();
            return simpleSalesforceTypes.contains(localName);
        }

        // Types in any other namespace, or with a null namespace, are not simple.
        return false;
    }

    public static final ExpandedName STRING = XmlNameFactory
            .conforming().newExpandedName(XML_SCHEMA, "string");

    private SimpleTypes()
    {
    }
}
