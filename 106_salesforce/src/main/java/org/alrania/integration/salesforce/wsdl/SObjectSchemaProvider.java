/*
 * Gives object descriptions for one org: one object at a time, a list of named objects, or every
 * object. Failures are reported as SalesforceException, and close ends the provider's use.
 */
package org.alrania.integration.salesforce.wsdl;

import java.util.List;

import org.alrania.integration.salesforce.SalesforceException;

/**
 * Describes the objects of one Salesforce org.
 */
public interface SObjectSchemaProvider {

    /**
     * Every object of the org.
     */
    List<SObjectSchema> listAllObjects() throws SalesforceException;

    SObjectSchema describeObject(String name) throws SalesforceException;

    /**
     * The described objects, in the order of the names.
     */
    List<SObjectSchema> describeObjects(List<String> names) throws SalesforceException;

    /**
     * Releases what the provider holds, such as its connection.
     */
    void close();
}
