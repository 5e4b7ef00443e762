/*
 * Reports caught errors through a LoggingExceptionHandler at ATTENTION level, tagged with the
 * given source. The exception is a SalesforceException whose error code is REQUEST_CANCELED, which
 * is dropped without a report.
 */
package com.alrania.integration.client.ui.sfdc;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.integration.salesforce.ErrorCode;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.lang.exception.ExceptionHandler;

public final class AttentionErrorHandler implements ExceptionHandler<Throwable>
{
    private final LoggingExceptionHandler delegate;

    public AttentionErrorHandler(Object source)
    {
        this.delegate = new LoggingExceptionHandler(source,
            ErrorLevel.ATTENTION);
    }

    /**
     * A null error fails the instanceof test and so is passed on to the delegate.
     */
    @Override
    public void caught(Throwable error)
    {
        // Canceled requests are not reported.
        if ((error instanceof SalesforceException)
            && ((SalesforceException)error).getErrorCode()
                == ErrorCode.REQUEST_CANCELED)
        {
            return;
        }
        delegate.caught(error);
    }
}
