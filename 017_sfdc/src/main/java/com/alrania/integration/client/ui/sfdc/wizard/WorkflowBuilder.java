/*
 * Receiver for the three choices a Salesforce wizard collects: the connector, the object schema
 * and the operation preferences, each passed through its own setter.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public interface WorkflowBuilder {
    void setConnector(SalesforceConnector connector);
    void setSalesforceObject(SObjectSchema salesforceObject);
    void setOperationPreferences(OperationPreferences preferences);
}
