/*
 * Builds the script expression that a straight source-to-target link writes for a transformation
 * tree. The constructor picks the strategy once, from the transformation's Salesforce wizard role.
 * For the request side of an upsert, create or update call built by the partner wizard, every
 * expression comes from a dedicated request mapper. Otherwise getSourceExpression uses the source
 * node's name, except that response-body nodes of such a call get an expression that gathers
 * values per source instance into an array element. Results that are not delegated are wrapped in
 * script tags.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.salesforce.config.MappingTreePath;
import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.integration.structure.mapping.NodePath;

final class StraightMappingSourceExpressionFactory {

    private final Transformation tx;
    /**
     * Non-null only when the constructor found a partner-wizard request of a qualifying call, and
     * then it decides every result of getSourceExpression.
     */
    private final StraightMapperForSalesforceUcuRequest sfdcUcuRequestMapper;

    public StraightMappingSourceExpressionFactory(Transformation tx) {
        this.tx = tx;
        if (isSalesforceUpsertRequest() && tx.isPartOfSalesforcePartnerWizard()) {
            sfdcUcuRequestMapper = new StraightMapperForSalesforceUcuRequest(tx);
        } else {
            sfdcUcuRequestMapper = null;
        }
    }

    public String getSourceExpression(Node sourceNode, Node targetNode) {
        // The delegated expression is returned as is, without the tag wrapping applied below.
        if (sfdcUcuRequestMapper != null) {
            return sfdcUcuRequestMapper.createMappingExpression(sourceNode, targetNode);
        }

        String sourceExpression = null;
        if (isSalesforceUpsertResponse() && isSourceNodeInResponsePartOfSfdcResponse(sourceNode)) {
            sourceExpression = createInstanceResolvingExpression(sourceNode);
        }

        // Covers both a transformation that is not a qualifying response and a node outside the
        // response body.
        if (sourceExpression == null) {
            sourceExpression = sourceNode.m_deName;
        }

        return ScriptConstants.wrapInTags(sourceExpression);
    }

    private boolean isSalesforceUpsertRequest() {
        return isPartOfUpsertCall(SalesforceWizardRole.Position.REQUEST);
    }

    private boolean isPartOfUpsertCall(SalesforceWizardRole.Position pos) {
        SalesforceWizardRole wizardRole = tx.getSalesforceWizardRole();
        if (wizardRole == null) {
            return false;
        }

        // The role must be on the asked side of the call, so a RESPONSE role never qualifies when
        // REQUEST is asked.
        if (wizardRole.position != pos) {
            return false;
        }

        switch (wizardRole.method) {
            case UPSERT:
            case CREATE:
            case UPDATE: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private boolean isSalesforceUpsertResponse() {
        return isPartOfUpsertCall(SalesforceWizardRole.Position.RESPONSE);
    }

    private boolean isSourceNodeInResponsePartOfSfdcResponse(Node sourceNode) {
        // Plain prefix test on the node's full name, with no separator required after the prefix.
        return sourceNode.m_deName.startsWith(getPathToResponseBody());
    }

    private String getPathToResponseBody() {
        return SalesforceConfig.getInstance().getMappingTreePath(MappingTreePath.RESPONSE_BODY);
    }

    private String createInstanceResolvingExpression(Node sourceNode) {
        String arraySourceElementName = constructArrayDataElementName(sourceNode);
        String sourceNodeValue = getSourcePathForInstanceResolving(sourceNode);
        // The generated script fills the array element from the instance-resolved source path when
        // it is null. It then reads the entry for the current source instance, with
        // SourceInstanceCount() minus one as a zero-based index.
        return MessageFormat.format("if(IsNull({0}), {0} = {1});\n{0}[SourceInstanceCount() - 1]", arraySourceElementName, sourceNodeValue);
    }

    /**
     * Appends "s" unless the leaf already ends in "s". For example, leaf "id" gives
     * "$alrania.connect.upsert.ids", and leaf "errors" gives "$alrania.connect.upsert.errors".
     */
    private String constructArrayDataElementName(Node sourceNode) {
        String leafName = new NodePath(sourceNode.m_deName).getLeafName();
        String arrayDataElementName = "$alrania.connect.upsert." + leafName;
        if (!leafName.endsWith("s")) {
            arrayDataElementName += "s";
        }
        return arrayDataElementName;
    }

    private String getSourcePathForInstanceResolving(Node sourceNode) {
        String srcdt = sourceNode.m_deName;
        // The search starts at the end of the response-body path, and a dot must follow there. For
        // example, with a body path a.body and the name a.body.rec.id, it finds the dot at index
        // 6, splits into a.body and rec.id, and returns a.body#.rec.id.
        int lastObjectIndex = srcdt.indexOf(".", getPathToResponseBody().length());
        assert lastObjectIndex > 0;

        String dtToLastObject = srcdt.substring(0, lastObjectIndex);
        String dtWithoutToLastObject = srcdt.substring(lastObjectIndex + 1);

        return dtToLastObject + "#." + dtWithoutToLastObject;
    }
}
