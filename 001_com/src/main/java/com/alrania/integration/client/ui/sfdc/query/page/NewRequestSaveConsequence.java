/*
 * Handles saving an operation page whose Salesforce query may now use a different request
 * transformation. isAllowed reads the request from the page's current pipeline. It refuses a
 * missing request, and it refuses a changed request that other Salesforce wizards already use with
 * a different connector. apply relies on the request that isAllowed found and does nothing when
 * that request object is unchanged. Otherwise it rewrites the request's SOAP header mappings from
 * the query's headers, saves the request and updates the response filter. A successful apply makes
 * the new request the baseline for later saves.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Sets;
import com.alrania.integration.client.sfdc.data.SoapHeaderMappingsReplacer;
import com.alrania.integration.client.sfdc.data.SoapHeaderTranslator;

import java.util.List;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPage;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.entity.sfdc.WizardLookup;
import org.alrania.integration.data.entity.sfquery.ResponseFilterCoordinator;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.soap.header.SessionHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.lang.Objects;

final class NewRequestSaveConsequence implements SaveConsequence {
    private final OperationPage page;
    private final SalesforceQuery query;
    private final Operation operation;
    private Transformation originalRequest;
    private Transformation newRequest;
    private boolean requestSaved;

    public NewRequestSaveConsequence(OperationPage page, SalesforceQuery query) {
        this.page = page;
        this.query = query;
        this.operation = page.getObject();
        // The baseline request comes from the operation's pipeline at construction; later saves
        // compare the page's request with it by identity.
        this.originalRequest = getRequestTransformation();
    }

    private Transformation getRequestTransformation() {
        return new WebServicePipelineBrowser(operation.getPipeline()).getRequest();
    }

    @Override
    public boolean isAllowed() {
        OperationPipeline pipeline = page.getPipeline();
        newRequest = new WebServicePipelineBrowser(pipeline).getRequest();

        if (newRequest == null) {
            NonBlockingAlert.error(
                "This operation implements a Salesforce wizard. It must have a request Transformation.",
                "Not Allowed");
            return false;
        }

        // Identity, not equality, decides whether the request changed; only a different request
        // object needs the connector check.
        if (newRequest != originalRequest) {
            SalesforceConnectorId connectorId = query.getConnectorId();

            // Every wizard already using the new request must have this query's connector; a
            // single mismatch refuses the save.
            for (SalesforceWizardEntity wizardItem : WizardLookup.fromRequest(newRequest).findAllWizards()) {
                if (!Objects.equal(connectorId, wizardItem.getConnectorId())) {
                    NonBlockingAlert.error(
                        "The selected request Transformation is already used by another Salesforce wizard, that connects to a different Salesforce Org than this one." +
                            " This is not allowed.",
                        "Not Allowed");
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void apply() {
        if (newRequest == originalRequest) {
            return;
        }

        // Assumed saved until mapSoapHeaders reports a failure; skipping the header mapping for
        // the system query request leaves it true.
        requestSaved = true;
        mapSoapHeaders();
        // The response filter is updated even when saving the request failed.
        updateResponseMappingTreeFilter();

        // Recorded so a later save with the same request does nothing, unless saving the request
        // failed.
        if (requestSaved) {
            originalRequest = newRequest;
        }
    }

    private void mapSoapHeaders() {
        // The built-in query request is neither edited nor saved here.
        if (newRequest == SystemTransformation.SALESFORCE_QUERY_REQUEST) {
            return;
        }

        Set<SoapHeader> soapHeaders = getSoapHeaders();
        List mapList = newRequest.getMapList();

        // The header mappings are replaced within the list obtained above, which is then set back
        // on the request before it is saved.
        new SoapHeaderMappingsReplacer(soapHeaders).replaceSoapHeaders(mapList);
        newRequest.setMapList(mapList);

        try {
            newRequest.save();
        }
        catch (InterchangeSavingException e) {
            // A save failure is logged, and the request is not recorded as applied, so a later
            // save tries again.
            ErrorLog.attention(NewRequestSaveConsequence.class, null, e);
            requestSaved = false;
        }
    }

    /**
     * The query's SOAP headers, with any session header replaced by one for
     * the query's connector, if it has one.
     */
    private Set<SoapHeader> getSoapHeaders() {
        Function<SalesforceWizardEntity.Header, SoapHeader> toSoapHeader =
            new Function<SalesforceWizardEntity.Header, SoapHeader>() {
            // One translator is created for each call and reused for every header.
            private final SoapHeaderTranslator translator = new SoapHeaderTranslator();

            @Override
            public SoapHeader apply(SalesforceWizardEntity.Header wizardHeader) {
                return translator.toSoapHeader(wizardHeader);
            }
        };

        Set<SoapHeader> headerList = Sets.newHashSet(
            FluentIterable.from(query.getSoapHeaders())
                .transform(toSoapHeader)
                .filter(Predicates.not(Predicates.instanceOf(SessionHeader.class)))
        );

        // Every incoming session header was filtered out above, so a query without a connector
        // ends up with no session header, and a query with one gets exactly one session header for
        // it.
        SalesforceConnectorId connectorId = query.getConnectorId();

        if (connectorId != null) {
            headerList.add(new SessionHeader(connectorId));
        }

        return headerList;
    }

    private void updateResponseMappingTreeFilter() {
        new ResponseFilterCoordinator().updateResponseFilter(query);
    }
}
