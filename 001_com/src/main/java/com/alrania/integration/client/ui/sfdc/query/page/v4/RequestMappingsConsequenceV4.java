/*
 * Writes the edited query string, batch size and retry policy into the query's request
 * transformation when the page is saved. The retry policy read at construction is kept as a
 * baseline. isAllowed compares the page against it and records the result in hasConsequence, and
 * apply acts only on that flag, so isAllowed has to run before apply for anything to be written.
 * Changes go through RequestMapperV4, and the transformation is then saved with the persistor.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.sfdc.data.RetryPolicyMapper;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;

/**
 * Saves changes in query string, batch size, retry and retry limit into the Request Transformation.
 * 
 */
final class RequestMappingsConsequenceV4 implements SaveConsequence
{
    private final SalesforceQueryPageV4 page;
    private final SfdcMethodConfig queryConfig;
    private RetryPolicy originalRetryPolicy;
    private final EntityPersistor persistor;
    /**
     * False until isAllowed runs; apply reads this flag without recomputing it.
     */
    private boolean hasConsequence;
    

    public RequestMappingsConsequenceV4(
    	SalesforceQueryPageV4 page, 
        SfdcMethodConfig queryConfig, 
        EntityPersistor persistor)
    {
        this.page = page;
        this.queryConfig = queryConfig;
        this.persistor = persistor;
        originalRetryPolicy = getOriginalRetryPolicy();
    }


    private RetryPolicy getOriginalRetryPolicy()
    {
        Transformation request = new WizardItemBrowser(page.getObject()).getRequestTransformation();
        if (request == null)
        {
            // With no request transformation, NONE is the baseline, so any other policy on the
            // page counts as a change.
            return RetryPolicy.NONE;
        }
        return RetryPolicyMapper.fromTransformation(request);
    }


    @Override
    public boolean isAllowed()
    {
        hasConsequence =
            page.hasQueryStringOrBatchSizeBeenModified() ||
            !originalRetryPolicy.equals(page.getRetryPolicy());

        if (hasConsequence)
        {
        }

        // The result is always true; the check above only decides whether apply will do any work.
        return true; // Saving the changes will not compromise the validity.
    }


    @Override
    public void apply()
    {
        if (hasConsequence)
        {
            applyChangesToRequestTransformation();
        }
    }


    private void applyChangesToRequestTransformation()
    {
        Transformation request = getRequestTransformation();
        // When the request transformation is missing, nothing is mapped or saved.
        if (request != null)
        {
            updateRequestMappings(request);
            saveRequest(request);
        }
    }


    private Transformation getRequestTransformation()
    {
        return new WizardItemBrowser((SalesforceWizardEntity) page.getObject()).getRequestTransformation();
    }


    private void updateRequestMappings(Transformation request)
    {
        String queryString = page.getQueryString();
        int batchSize = page.getBatchSize();
        RetryPolicy retryPolicy = page.getRetryPolicy();
        RequestMapperV4 edit = new RequestMapperV4(request, queryConfig);
        // The query string and batch size are rewritten on every applied save, even when only the
        // retry policy differed.
        edit.updateQueryStringAndBatchSize(queryString, batchSize);
        if (!retryPolicy.equals(originalRetryPolicy))
        {
            edit.updateRetryPolicy(retryPolicy);
            // Moving the baseline means a later save with the same policy does not map it again.
            originalRetryPolicy = retryPolicy;
        }
    }


    private void saveRequest(Transformation request)
    {
        try
        {
            persistor.save(request);
        }
        catch (InterchangeSavingException ex)
        {
            // A save failure is logged for attention and not rethrown, so apply returns normally.
            ErrorLog.attention(getClass(), "The request Transformation could not be saved: " + ex.getMessage(), ex);
        }
    }
}
