/*
 * Fills a request transformation with the mappings for a Salesforce DELETE call: request-generator
 * mappings, the retry policy and SOAP header mappings, all marked as using no source data.
 */
package com.alrania.integration.client.ui.sfdc.delete.wizard;

import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.AbstractMapper;
import com.alrania.integration.client.sfdc.data.RetryPolicy;

import java.util.ArrayList;

import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

final class DeleteRequestMapper extends AbstractMapper
{

    public void insertAllRequestMappings(Transformation request,
            SalesforceConnector sourceConnector,
            RetryPolicy retryPolicy,
            SoapHeader ... headers) {
        ArrayList mappings = Lists.newArrayList();

        // Everything runs under the request's data lock. The fresh mapping list is installed first
        // so that each insert step adds to it. apply(request) comes last so it sees the complete
        // list.
        synchronized (request.getDataLock()) {
            setMapList(mappings);

            insertRequestGeneratorMappings();
            mapRetryPolicy(retryPolicy);

            insertHeaderMappings(SfdcMethod.DELETE, sourceConnector, headers);

            setNoSourceDataUsed(true);
            apply(request);
        }
    }
}
