/*
 * A value type that identifies a WSDL operation by its name plus its input and output message
 * names. It lets operations be matched whether they come from a parsed javax.wsdl Operation, the
 * properties of a WebServiceOperationInfo, or the properties of a WebServiceCall. When the WSDL
 * leaves an input or output unnamed, a default name is derived from the operation style. The name
 * must be non-blank, so the two property-based factories throw IllegalArgumentException when the
 * name property is missing. equals and hashCode compare all three fields, allowing null input and
 * output names.
 */
package org.alrania.integration.data.entity.webservicecall;

import com.google.common.base.Preconditions;

import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

public final class WebServiceOperationIdentifier {

    private final String name;
    private final String input;
    private final String output;

    public WebServiceOperationIdentifier(String name, String input, String output) {
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "name cannot be null or blank");
        this.name = name;
        this.input = input;
        this.output = output;
    }

    /**
     * Constructs an identifier from an WSDL operation.
     *
     * @param operation the operation
     * @return the identifier
     */
    public static WebServiceOperationIdentifier fromOperation(Operation operation) {
        String name = operation.getName();
        // A null style, or a style not tested below, leaves any unnamed input or output as null.
        OperationType style = operation.getStyle();
        String inputName = getInputName(name, style, operation.getInput());
        String outputName = getOutputName(name, style, operation.getOutput());
        return new WebServiceOperationIdentifier(name, inputName, outputName);
    }

    /**
     * Constructs an identifier from a web service operation descriptor.
     *
     * @param opInfo the operation info
     * @return the identifier
     */
    public static WebServiceOperationIdentifier fromOperationInfo(WebServiceOperationInfo opInfo) {
        String name = opInfo.getProperty("Operation");
        String input = opInfo.getProperty("InputName");
        String output = opInfo.getProperty("OutputName");
        return new WebServiceOperationIdentifier(name, input, output);
    }

    /**
     * Constructs an identifier from a web service call.
     *
     * @param wsCall the web service call
     * @return the operation identifier
     */
    public static WebServiceOperationIdentifier fromWebServiceCall(WebServiceCall wsCall) {
        String name = wsCall.getProperty("operation");
        String input = wsCall.getProperty("operation_input");
        String output = wsCall.getProperty("operation_output");
        return new WebServiceOperationIdentifier(name, input, output);
    }

    private static String getInputName(String name, OperationType style, Input input) {
        String inputName = input != null ? input.getName() : null;
        if (inputName == null) {
            inputName = getDefaultInputName(name, style);
        }
        return inputName;
    }

    private static String getDefaultInputName(String name, OperationType style) {
        // For an operation named "getQuote": one-way gives input "getQuote", request-response
        // gives "getQuoteRequest", solicit-response gives "getQuoteSolicit", and notification
        // gives null.
        if (style == OperationType.ONE_WAY) {
            return name;
        }
        if (style == OperationType.REQUEST_RESPONSE) {
            return name + "Request";
        }
        if (style == OperationType.SOLICIT_RESPONSE) {
            return name + "Solicit";
        }
        return null;
    }

    private static String getOutputName(String name, OperationType style, Output output) {
        String outputName = output != null ? output.getName() : null;
        if (outputName == null) {
            outputName = getDefaultOutputName(name, style);
        }
        return outputName;
    }

    private static String getDefaultOutputName(String name, OperationType style) {
        // For "getQuote": notification gives output "getQuote", request-response and
        // solicit-response give "getQuoteResponse", and one-way gives null.
        if (style == OperationType.NOTIFICATION) {
            return name;
        }
        if (style == OperationType.REQUEST_RESPONSE || style == OperationType.SOLICIT_RESPONSE) {
            return name + "Response";
        }
        return null;
    }

    public String getOperationName() {
        return name;
    }

    public String getInputName() {
        return input;
    }

    public String getOutputName() {
        return output;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof WebServiceOperationIdentifier) {
            return equals((WebServiceOperationIdentifier) o);
        }
        return false;
    }

    /**
     * Called from equals(Object) after the instanceof check, since overload resolution picks this
     * version for the typed argument.
     */
    private boolean equals(WebServiceOperationIdentifier op) {
        return areEqual(name, op.name) && areEqual(input, op.input) && areEqual(output, op.output);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The name needs no null check because the constructor guarantees it is non-blank; input
        // and output contribute 0 when null.
        result = 31 * result + name.hashCode();
        result = 31 * result + (input == null ? 0 : input.hashCode());
        result = 31 * result + (output == null ? 0 : output.hashCode());
        return result;
    }

    private static boolean areEqual(Object o1, Object o2) {
        // Two null values count as equal.
        return o1 == null ? o2 == null : o1.equals(o2);
    }
}
