/*
 * Finds the operation in a WebServiceInfo whose Service, Port, Binding and Operation values equal
 * those of a call's current operation. It returns the first match in list order, or null.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

final class OpInfoFinder {

    private static final String[] PROPERTIES = { "Service", "Port", "Binding", "Operation" };

    public static WebServiceOperationInfo findMatchingOpInfo(
            WebServiceCall wsCall, WebServiceInfo wsInfo) {
        Set<String> wsCallProps = extractValuesToCompare(wsCall.getOperationInfo());
        for (WebServiceOperationInfo otherInfo : (List<WebServiceOperationInfo>) (List) wsInfo.getOperations(true)) {
            Set<String> otherInfoProps = extractValuesToCompare(otherInfo);
            if (wsCallProps.equals(otherInfoProps)) {
                return otherInfo;
            }
        }
        return null;
    }

    /**
     * Values are compared as a set, so the property each value came from is ignored and duplicate
     * values collapse. For example, a call whose Service and Port are both "X" yields a
     * three-element set, which matches any operation with the same three distinct values.
     */
    private static Set<String> extractValuesToCompare(WebServiceOperationInfo info) {
        Set<String> values = new HashSet<>();
        for (String prop : PROPERTIES) {
            values.add(info.getProperty(prop));
        }
        return values;
    }
    
    private OpInfoFinder() { }
}
