/*
 * The operations a Salesforce session offers: opening and closing it, reading its org, user,
 * session ID and endpoint, running SOQL queries, and describing object schemas. Opening and every
 * data call can fail with SalesforceException.
 */
package org.alrania.integration.salesforce;

import java.util.List;

import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public interface SalesforceConnection
{
    void open() throws SalesforceException;

    boolean isOpen();

    void close();

    OrgIdentifier getOrgIdentifier();

    String getSessionId();

    String getUserId();

    String getServiceEndpoint();

    int getSessionTimeoutInSeconds();

    QueryResult query(String soql) throws SalesforceException;

    QueryResult queryAll(String soql) throws SalesforceException;

    List<SObjectSchema> listAllObjects() throws SalesforceException;

    SObjectSchema describeObject(String objectName) throws SalesforceException;

    List<SObjectSchema> describeObjects(List<String> names) throws SalesforceException;
}
