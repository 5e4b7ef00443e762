/*
 * Fills a Salesforce operation transformation with two mappings. The first copies the response's
 * generator path into "[]". The second puts, on the output structure's first field, an expression
 * that logs failures to the operation log. insertResponseMappings runs the steps in a fixed order:
 * a fresh list is installed via setMapList, the generator mapping is added, and the expression is
 * built. Then, under the transformation's data lock, the target field is read and the expression
 * is inserted and applied. Subclasses provide only the opening of the log message.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SalesforceWsdlConstants;
import org.alrania.integration.structure.mapping.MapStringFormat;

/**
 * Appends operation outcome mapping to an existing Salesforce
 * operation transformation.
 */
public abstract class SalesforceModifierResponseMapper extends AbstractMapper {

    private final SfdcMethod method;

    public SalesforceModifierResponseMapper(SfdcMethod method) {
        this.method = method;
    }

    public final void insertResponseMappings(Transformation transformation) {
        List<String> mappingStrings = Lists.newArrayList();
        // A new list is made on each call, so entries from an earlier call are not reused.
        setMapList(mappingStrings);

        insertGeneratorMapping(mappingStrings);

        String expression = buildExpression();

        // The output structure is read and the mappings are applied inside one lock, so the field
        // name and the applied mappings are based on the same transformation state.
        synchronized (transformation.getDataLock()) {
            String targetFieldName = extractTargetFieldName(transformation);
            insertExpression(targetFieldName, expression);
            apply(transformation);
        }
    }

    /**
     * Adds the mapping for the generator of the response.
     */
    private void insertGeneratorMapping(List<String> mappingStrings) {
        String toPath = "[]";
        String fromPath = SalesforceWsdlConstants.getPathToGeneratorInUcuResponse(method);
        mappingStrings.add(MapStringFormat.format(toPath, fromPath));
    }

    private String buildExpression() {
        String success = SalesforceWsdlConstants.getPathToSuccessElement(method);
        String errorMessage = SalesforceWsdlConstants.getPathToErrorMessageElement(method);

        StringBuilder expr = new StringBuilder();
        // The result has the form If(<success> == false,\n\tWriteToOperationLog(<subclass
        // text>SumString(<errorMessage>, ". ", false))). The Salesforce error messages are joined
        // with ". ".
        expr.append("If(").append(success).append(" == false,")
                .append("\n\tWriteToOperationLog(");
        // subclass-specific start of the log message
        appendErrorMessage(expr);
        // include the salesforce error messages
        expr.append("SumString(")
                .append(errorMessage)
                .append(", \". \", false)")
                .append("))");
        return expr.toString();
    }

    /**
     * Whatever is appended sits directly after WriteToOperationLog( and directly before
     * SumString(, so it must fit as the start of that argument.
     */
    protected abstract void appendErrorMessage(StringBuilder expr);

    private String extractTargetFieldName(Transformation transformation) {
        SimpleTextStructure sts = (SimpleTextStructure) transformation.getOutputStructure();
        // The output structure must be a SimpleTextStructure with at least one field; otherwise
        // the cast or get(0) throws.
        Field field = sts.getFieldList().get(0);
        return field.getName();
    }

}
