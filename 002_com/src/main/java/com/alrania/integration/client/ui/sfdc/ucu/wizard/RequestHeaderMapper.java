/*
 * Fills a request transformation with mappings that need no source data: request generator
 * settings, retry policy, SOAP headers for the method and connector, and for upsert the external
 * ID field name. setExternalIdFieldName has to be called before insertAllRequestMappings for that
 * last mapping to appear.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.AbstractMapper;
import com.alrania.integration.client.sfdc.data.RetryPolicy;

import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

final class RequestHeaderMapper extends AbstractMapper {
    private final Transformation tx;
    private final SfdcMethod method;
    private final SalesforceConnector connector;
    private final RetryPolicy retryPolicy;
    /**
     * Stays null unless set; null leaves out the external ID mapping.
     */
    private String externalIdFieldName;
    private final SoapHeader[] nonDefaultSoapHeaders;

    public RequestHeaderMapper(
            Transformation tx,
            SfdcMethod method,
            SalesforceConnector connector,
            RetryPolicy retryPolicy,
            SoapHeader... soapHeaders) {
        this.tx = tx;
        this.method = method;
        this.connector = connector;
        this.retryPolicy = retryPolicy;
        nonDefaultSoapHeaders = soapHeaders;
    }

    public void setExternalIdFieldName(String fieldName) {
        externalIdFieldName = fieldName;
    }

    /**
     * Starts from an empty map list, so calling this twice does not duplicate mappings. All
     * inserts and the final apply run under the transformation's data lock.
     */
    public void insertAllRequestMappings() {
        setMapList(Lists.newArrayList());
        synchronized (tx.getDataLock()) {
            insertRequestGeneratorMappings();
            mapRetryPolicy(retryPolicy);
            insertHeaderMappings(method, connector, nonDefaultSoapHeaders);
            insertExternalFieldMapping();
            // Every mapping inserted here is a constant, so the transformation is marked as not
            // reading source data.
            setNoSourceDataUsed(true);
            apply(tx);
        }
    }

    private void insertExternalFieldMapping() {
        // With no field name, e.g. for non-upsert methods, no upsert external ID mapping is added.
        if (externalIdFieldName != null) {
            insertMapping("root$transaction.body$upsert$externalIDFieldName$", externalIdFieldName);
        }
    }
}
