/*
 * Extends the Salesforce modifier response mapper by writing a prefix for the error message
 * expression it generates. When an external ID name is set, the prefix names the failing record's
 * object and external ID value.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.alrania.integration.client.sfdc.data.SalesforceModifierResponseMapper;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SalesforceWsdlConstants;

final class ResponseMapper extends SalesforceModifierResponseMapper {
    private final String objectName;
    private String externalIdName;

    public ResponseMapper(SfdcMethod method, String objectName) {
        super(method);
        this.objectName = objectName;
    }

    public void setExternalIdName(String externalIdName) {
        this.externalIdName = externalIdName;
    }

    /**
     * Appends nothing when no external ID name is set, so the base class's message is used
     * unchanged.
     */
    @Override
    protected void appendErrorMessage(StringBuilder mapping) {
        if (externalIdName != null) {
            String pathToExternalFieldNode = getPathToExternalFieldNode(objectName);
            // With no response path for the external ID, the prefix is only "The issue was: ".
            // With object "Account" and a path, it becomes "The following record failed to
            // process. Account " + FindByPos(SourceInstanceCount(), path) + " The issue was: ".
            if (pathToExternalFieldNode == null) {
                mapping.append("\"The issue was: \" +\n\t");
            } else {
                mapping.append("\"The following record failed to process. ")
                    .append(objectName)
                    .append(" \" +\n\tFindByPos(SourceInstanceCount(), ")
                    .append(pathToExternalFieldNode)
                    .append(") +\n\t\" The issue was: \" +\n\t");
            }
        }
    }

    private String getPathToExternalFieldNode(String objectName) {
        return SalesforceWsdlConstants.getPathToExternalIdFieldInResponse(objectName, externalIdName);
    }
}
