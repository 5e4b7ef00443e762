/*
 * Builds the script text that calls the run-operation function for the operation and options read
 * from the wizard pages. buildExpression opens an If(! wrapper only when at least one failure
 * option is set, writes the call, then writes the failure actions and the closing parenthesis, so
 * the three private appenders must run in that order on one builder.
 */
package com.alrania.integration.client.ui.script.fcn.runop;

import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.ScriptConstants;

final class ExpressionBuilder
{
    private final Function runOpFunction;
    private final RunOperationPageChain pages;

    public ExpressionBuilder(Function runOpFunction, RunOperationPageChain pages)
    {
        this.runOpFunction = runOpFunction;
        this.pages = pages;
    }

    public String buildExpression()
    {
        StringBuilder expression = new StringBuilder();

        if (handleError())
        {
            prepareErrorHandling(expression);
        }

        callRunOperation(expression);

        if (handleError())
        {
            implementErrorHandling(expression);
        }

        return expression.toString();
    }

    private void prepareErrorHandling(StringBuilder expression)
    {
        expression.append("If(!");
    }

    /**
     * Writes Name(tag) for a synchronous run or Name(tag, false) for a queued one, where the tag
     * string comes from ScriptConstants for the selected operation.
     */
    private void callRunOperation(StringBuilder expression)
    {
        expression.append(runOpFunction.getName()).append("(");

        expression.append(ScriptConstants.getProjectItemTagString(pages.getSelectedOperation()));

        if (!pages.isSynchronous())
        {
            // asynchronous
            expression.append(", false");
        }

        expression.append(")");
    }

    /**
     * With both options set, the text after the call is a comma, then
     * CancelOperationChain(GetLastError()); and RaiseError(GetLastError()) on their own
     * tab-indented lines, then the closing parenthesis. The semicolon is written only when a
     * RaiseError line follows.
     */
    private void implementErrorHandling(StringBuilder expression)
    {
        expression.append(",\n");

        if (pages.cancelChainOnFailure())
        {
            expression.append("\tCancelOperationChain(GetLastError())");
            if (pages.raiseErrorOnFailure()) {
                expression.append(";");
            }
            expression.append("\n");
        }

        if (pages.raiseErrorOnFailure())
        {
            expression.append("\tRaiseError(GetLastError())\n");
        }

        expression.append(")");
    }

    /**
     * OptionsPage reports both options as false for an asynchronous run, so a queued call is never
     * wrapped.
     */
    private boolean handleError()
    {
        return pages.raiseErrorOnFailure() || pages.cancelChainOnFailure();
    }
}
