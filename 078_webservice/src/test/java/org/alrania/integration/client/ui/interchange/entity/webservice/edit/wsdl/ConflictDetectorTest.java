/*
 * Checks when a web service call conflicts with a newly read WSDL. The detector compares the
 * call's operation info against the operations of the new service info, and the call conflicts
 * unless one of them matches. The helpers build a single-operation WSDL and operation infos that
 * differ only in operation name and transport.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.junit.Test;

public class ConflictDetectorTest {

    @Test
    public void aCallConflictsOnlyWhenTheNewWsdlLacksItsSoapOperation() {
        WebServiceCall call = new WebServiceCall("call");
        call.setOperationInfo(operation("echo", "SOAP"));

        // Same name and transport give no conflict. A different name, or the same name over a
        // non-SOAP transport, both conflict, so the transport counts in the match.
        assertFalse(new ConflictDetector(call, wsdlWith(operation("echo", "SOAP"))).apply(call));
        assertTrue(new ConflictDetector(call, wsdlWith(operation("ping", "SOAP"))).apply(call));
        assertTrue(new ConflictDetector(call, wsdlWith(operation("echo", "HTTP"))).apply(call));
    }

    /**
     * Wraps exactly one operation, so each detector sees a WSDL offering only that operation.
     */
    private static WebServiceInfo wsdlWith(WebServiceOperationInfo operation) {
        WebServiceInfo info = new WebServiceInfo("id", null, "echo.wsdl");
        info.setOperations(new WebServiceOperationInfo[] { operation });
        return info;
    }

    private static WebServiceOperationInfo operation(String name, String transport) {
        WebServiceOperationInfo info = new WebServiceOperationInfo();
        info.setProperty("Service", "EchoService");
        info.setProperty("Port", "EchoSoap");
        info.setProperty("Binding", "EchoBinding");
        info.setProperty("Operation", name);
        info.setProperty("Transport", transport);
        return info;
    }
}
