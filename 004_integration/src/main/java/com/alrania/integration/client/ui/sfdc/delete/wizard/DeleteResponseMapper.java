/*
 * Response mapper for Salesforce DELETE that supplies failure-message text pointing at the ID of
 * the failed record in the request.
 */
package com.alrania.integration.client.ui.sfdc.delete.wizard;

import com.alrania.integration.client.sfdc.data.SalesforceModifierResponseMapper;

import org.alrania.integration.salesforce.SfdcMethod;

final class DeleteResponseMapper extends SalesforceModifierResponseMapper
{
    /**
     * Creates an instance of {@code DeleteResponseMapper}.
     */
    public DeleteResponseMapper()
    {
        super(SfdcMethod.DELETE);
    }


    protected void appendErrorMessage(final StringBuilder builder)
    {
        final String pathToRequestId = getPathToRequestId();

        // Appends a quoted message fragment, joined with + to a FindByPos lookup on the request ID
        // path, then a quoted issue label. It ends with a trailing + and a tab, so the builder
        // holds an unfinished concatenation.
        builder.append("\"The following record failed to process.")
            .append(" ID = ")
            .append(" \" +")
            .append("\n\t")
            .append("FindByPos(SourceInstanceCount(), ")
            .append(pathToRequestId)
            .append(") +")
            .append("\n\t")
            .append("\" The issue was: \" +")
            .append("\n\t");
    }


    private String getPathToRequestId()
    {
        // A path ending in "." but not "#." has its last dot replaced by "#.", so this constant
        // becomes "root$transaction.request$body$delete$ids#.". A path already ending in "#." is
        // returned unchanged.
        String path = "root$transaction.request$body$delete$ids.";

        // check for child node selector's path
        if(path.endsWith("."))
        {
            if(!path.endsWith("#."))
            {
                path = path.substring(0, path.length() - 1);
                path += "#.";
            }
        }

        return path;
    }
}
