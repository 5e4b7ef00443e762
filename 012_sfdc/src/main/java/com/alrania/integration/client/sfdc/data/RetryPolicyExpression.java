/*
 * Builds script text that sets a retry policy's two values on global data elements, with the
 * mapping warning text placed first.
 */
package com.alrania.integration.client.sfdc.data;

import org.alrania.integration.data.entity.sfdc.ScriptModificationWarning;
import org.alrania.integration.dataelement.GlobalDE;

/**
 * Builder of an expression which will set the two retry policy fields, for
 * example <code>$web-service-call.retry_wait_seconds = 300; ...</code>
 */
public final class RetryPolicyExpression {

    /**
     * These names must match the ones RetryPolicyExpressionParser compares against, without regard
     * to case, or the generated assignments are not found when parsed back.
     */
    private static final String NUMBER_OF_RETRIES = "alrania.web_service_call.number_of_retries";
    private static final String RETRY_WAIT_SECONDS = "alrania.web_service_call.retry_wait_seconds";

    /**
     * For DATA_LOADER the result is the warning, then "<number_of_retries> = 6;", a newline, and
     * "<retry_wait_seconds> = 10;". There is no trailing newline, so callers add their own
     * separator.
     */
    public static String getVariableAssignment(RetryPolicy policy) {
        StringBuilder sb = new StringBuilder();
        sb.append(ScriptModificationWarning.forMapping());
        appendVariableAssignment(sb, NUMBER_OF_RETRIES, policy.numberOfRetries);
        sb.append("\n");
        appendVariableAssignment(sb, RETRY_WAIT_SECONDS, policy.retryIntervalInSeconds);
        return sb.toString();
    }

    private static void appendVariableAssignment(
            StringBuilder sb, String field, int value) {
        sb.append(GlobalDE.forScript(field));
        sb.append(" = ").append(value).append(";");
    }

    private RetryPolicyExpression() {}

}
