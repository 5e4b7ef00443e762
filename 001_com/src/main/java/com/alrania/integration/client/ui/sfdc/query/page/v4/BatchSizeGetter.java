/*
 * Reads the batch size stored in a query's request transformation. It finds the mapping whose
 * target path equals the configured BatchSizePath, tokenizes that mapping's expression with
 * Transform, and parses the text of the first token whose id is 402 as an int. Each step that
 * finds nothing returns 2000, the same value as BatchSizeField's upper bound and default.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import java.util.List;

import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;

final class BatchSizeGetter
{
    private final String batchSizePath;
    
    
    public BatchSizeGetter(SfdcMethodConfig queryConfig)
    {
        batchSizePath = queryConfig.getProperty("BatchSizePath");
    }
    
    
    public int getBatchSize(SalesforceQuery query)
    {
        Transformation request = new WizardItemBrowser(query).getRequestTransformation();
        if (request != null)
        {
            return getBatchSizeFromRequest(request);
        }
        return 2000;
    }
    
    @SuppressWarnings("unchecked")
    private int getBatchSizeFromRequest(Transformation request)
    {
        for (String strMapping : (List<String>) (List) request.getMapList())
        {
            Mapping mapping = MapStringFormat.parse(strMapping);
            // Only the first mapping that targets the batch-size path is consulted; later mappings
            // with the same path are ignored.
            if (mapping.getTargetPath().toString().equals(batchSizePath))
            {
                return parseOutBatchSizeFromMapping(mapping.getExpression());
            }
        }
        return 2000;
    }

    private int parseOutBatchSizeFromMapping(String mapExpression)
    {
        Transform  transform = new Transform();
        List tokens = transform.tokenize(mapExpression);
        if (tokens != null)
        {
            for (Object objToken : tokens)
            {
                final Transform.Token token = (Transform.Token) objToken;
                if (token.m_id == 402)
                {
                    // Token text that is not a decimal int makes parseInt throw
                    // NumberFormatException, which propagates out of getBatchSize.
                    return Integer.parseInt(token.m_str);
                }
            }
        }
        return 2000;
    }
}
