/*
 * Converts any exception raised around the partner API client into a SalesforceException. SOAP
 * faults keep their fault message and gain an error code. Other exceptions are unwrapped one
 * level: the cause becomes the wrapped exception, and the outer and cause messages are joined.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Strings;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.ws.SoapFaultException;

import org.alrania.integration.salesforce.SalesforceException;

public final class ExceptionTranslator {

    public static SalesforceException translate(Exception exception) {
        if (exception instanceof SoapFaultException)
            return createSalesforceException((SoapFaultException) exception);

        Throwable cause = exception.getCause();
        // With no cause, the original exception is wrapped as it is and keeps its own message.
        if (cause == null)
            return new SalesforceException(exception);
        return new SalesforceException(getMessage(exception, cause), cause);
    }

    private static String getMessage(Exception exception, Throwable cause) {
        String message = exception.getMessage();
        if (Strings.isNullOrEmpty(message))
            return cause.getMessage();

        StringBuilder builder = new StringBuilder();
        builder.append(message);
        // The messages are joined as "message.\ncause"; for example, "Login failed" and "timeout"
        // give "Login failed.\ntimeout". An empty outer message yields only the cause's message.
        if (!message.endsWith("."))
            builder.append('.');
        builder.append('\n');
        builder.append(cause.getMessage());
        return builder.toString();
    }

    private static SalesforceException createSalesforceException(SoapFaultException exception) {
        String message;
        String errorCode;
        // ApiFault carries a typed exception code, and its enum name becomes the error code. Plain
        // SOAP faults use the local part of the fault code QName instead, and a null message
        // becomes an empty string.
        if (exception instanceof ApiFault) {
            message = ((ApiFault) exception).getExceptionMessage();
            errorCode = ((ApiFault) exception).getExceptionCode().name();
        } else {
            message = exception.getMessage();
            if (message == null)
                message = "";
            errorCode = exception.getFaultCode().getLocalPart();
        }
        return new SalesforceException(message, exception, errorCode);
    }

    private ExceptionTranslator() {}
}
