/*
 * On save, rebuilds the input mapping-tree filter of the query's response transformation from the
 * page's current SOQL text and the query's object name. The new filter is set only when it differs
 * from the one already there. It never blocks a save, and it does nothing when the query has no
 * response transformation.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import com.alrania.integration.client.sfdc.data.SoqlObject;

import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.entity.sfquery.QueryResponseMappingTreeFilter;
import org.alrania.integration.data.entity.transformation.MappingTreeNodePathFilter;
import org.alrania.xml.ExpandedName;

/**
 * Saves any changes in the response node filter into the response transformation.
 * 
 */
final class ResponseNodeFilterConsequenceV4 implements SaveConsequence
{
    private final SalesforceQueryPageV4 page;


    public ResponseNodeFilterConsequenceV4(SalesforceQueryPageV4 page)
    {
        this.page = page;
    }


    @Override
    public boolean isAllowed()
    {
        return true; // Saving the changes will not compromise the validity.
    }


    @Override
    public void apply()
    {
        Transformation response = getResponseTransformation();

        if (response != null)
        {
            applyFilter(response);
        }
    }


    private void applyFilter(Transformation requestTx)
    {
        MappingTreeNodePathFilter existingFilter = requestTx.getInputMappingTreeFilter();
        SoqlObject soql = getSoql();
        QueryResponseMappingTreeFilter newFilter = new QueryResponseMappingTreeFilter(soql);

        // The equality check leaves the transformation untouched when the query still yields the
        // same filter.
        if (!newFilter.equals(existingFilter))
        {
            requestTx.setInputMappingTreeFilter(newFilter);
        }
    }


    private Transformation getResponseTransformation()
    {
        final SalesforceQuery query = page.getObject();
        return new WizardItemBrowser(query).getResponseTransformation();
    }


    private SoqlObject getSoql()
    {
        final String querysString = page.getQueryString();
        final ExpandedName querysObjName = page.getObject().getObject();
        // The SOQL text is read from the page, while the object name comes from the query entity
        // the page edits.
        return new SoqlObject(querysString, querysObjName, false);
    }
}
