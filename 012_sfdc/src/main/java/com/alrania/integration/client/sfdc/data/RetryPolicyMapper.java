package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;

/**
 * Maps a retry policy to and from a Salesforce web service call.
 */
public final class RetryPolicyMapper {

    private static final String PRECONDITION = "root$transaction./PRECONDITION/";

    @SuppressWarnings("unchecked")
    public static RetryPolicy fromTransformation(Transformation tx) {
        // The system query request always reports the Data Loader policy without reading its
        // mappings.
        if (tx == SystemTransformation.SALESFORCE_QUERY_REQUEST)
            return RetryPolicy.DATA_LOADER;

        // Any other transformation must target a web service request; otherwise
        // IllegalArgumentException is thrown.
        Preconditions.checkArgument(tx.getOutputStructure() instanceof WebServiceRequestStructure,
                "tx must be a web service request");

        // The first PRECONDITION mapping decides, and later ones are ignored.
        for (String str : (List<String>) (List) tx.getMapList()) {
            Mapping mapping = MapStringFormat.parse(str);
            if (PRECONDITION.equals(mapping.getTargetPath().toString())) {
                RetryPolicyExpressionParser p = new RetryPolicyExpressionParser(mapping.getExpression());
                return p.parse();
            }
        }

        return RetryPolicy.NONE;
    }

    private Logger logger = Logger.getAnonymousLogger();

    private final RetryPolicy policy;

    public RetryPolicyMapper(RetryPolicy policy) {
        this.policy = policy;
    }

    public void setLogger(Logger logger) {
        this.logger = Preconditions.checkNotNull(logger);
    }

    /**
     * Applies policy, removing any existing retry policy mapping.
     */
    public void applyRetryPolicy(List<String> mappings) {
        // Removing first lets the new mapping replace the old one rather than duplicate it, and
        // the removed expression is the base the new policy is applied to. The list must allow
        // both removal and addition.
        String previousExpression = removeExistingCondition(mappings);
        String newExpression = getExpression(previousExpression);
        applyNewExpression(newExpression, mappings);
    }

    /**
     * Removes any existing PRECONDITION mapping.
     * 
     * @return The previous mapping's expression or <code>null</code> if none exists
     */
    private String removeExistingCondition(List<String> mappings) {
        // Only the first PRECONDITION mapping is removed.
        for (Iterator<String> i = mappings.iterator(); i.hasNext(); ) {
            String mappingString = i.next();
            Mapping mapping = MapStringFormat.parse(mappingString);
            if (mapping.getTargetPath().toString().equals(PRECONDITION)) {
                logger.fine("Removing existing mapping: " + mappingString);
                i.remove();
                return mapping.getExpression();
            }
        }
        return null;
    }

    /**
     * If the previous mapping existed, returns a retry policy applied on it.
     * Otherwise, if the new retry policy is not NONE, returns a new retry
     * policy expression.
     */
    private String getExpression(String previousExpression) {
        if (previousExpression == null) {
            if (policy == RetryPolicy.NONE)
                return null;
            String varAssignment = RetryPolicyExpression.getVariableAssignment(policy);
            // The trailing true is the condition itself. Once the assignments are removed, a
            // script of only true counts as trivial and yields no mapping.
            return ScriptConstants.wrapInTags(varAssignment + "\ntrue");
        }
        RetryPolicyExpressionParser parser;
        parser = new RetryPolicyExpressionParser(previousExpression);
        return parser.replace(policy);
    }

    /**
     * Inserts a PRECONDITION mapping for the given expression.
     * 
     * @param expression The expression to add in the newly inserted mapping.
     *            If <code>null</code>, no mapping is added.
     */
    private void applyNewExpression(String expression, List<String> mappings) {
        if (expression != null) {
            String mappingString = MapStringFormat.format(PRECONDITION, expression);
            logger.info("Adding new mapping: " + mappingString);
            // The new mapping is appended at the end of the list, not at the position of the
            // removed one.
            mappings.add(mappingString);
        } else {
            logger.info("No RetryPolicy --> No mapping to add.");
        }
    }

}
