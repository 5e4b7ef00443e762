/*
 * Feeds WebServiceInfoBuilder a one-operation RPC SOAP WSDL written to a temporary file. It checks
 * which details of that operation come back as properties: input and output names, SOAP action and
 * style, binding, port, service and endpoint URL. Variants of the same text show that a port
 * without a SOAP address yields no operations and that truncated XML surfaces as
 * WsdlParserException.
 */
package org.alrania.integration.client.wsdl;

import static org.junit.Assert.assertEquals;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.util.List;

import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebServiceInfoBuilderTest {

    /**
     * The builder has to follow a chain here: service EchoService, port EchoSoap, binding
     * EchoBinding, portType EchoPort, operation echo. The action and rpc style come from the
     * binding and the URL from soap:address.
     */
    private static final String WSDL =
        "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
        + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:echo'"
        + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:echo'>"
        + "<message name='EchoIn'><part name='text' type='xsd:string'/></message>"
        + "<message name='EchoOut'><part name='text' type='xsd:string'/></message>"
        + "<portType name='EchoPort'><operation name='echo'>"
        + "<input name='echoRequest' message='tns:EchoIn'/><output name='echoResponse' message='tns:EchoOut'/>"
        + "</operation></portType>"
        + "<binding name='EchoBinding' type='tns:EchoPort'>"
        + "<soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
        + "<operation name='echo'><soap:operation soapAction='urn:echo#echo'/>"
        + "<input name='echoRequest'><soap:body use='literal' namespace='urn:echo'/></input>"
        + "<output name='echoResponse'><soap:body use='literal' namespace='urn:echo'/></output>"
        + "</operation></binding>"
        + "<service name='EchoService'><port name='EchoSoap' binding='tns:EchoBinding'>"
        + "<soap:address location='http://localhost:8080/echo'/></port></service>"
        + "</definitions>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void soapOperationsAreReadWithTheirServicePortAndBinding() throws Exception {
        WebServiceInfo info = new WebServiceInfoBuilder().build(write(WSDL));

        assertEquals("urn:echo", info.getTargetNamespace());
        List<WebServiceOperationInfo> operations = info.getOperations(true);
        assertEquals(1, operations.size());
        WebServiceOperationInfo echo = operations.get(0);
        // Each detail is read back by a fixed property key, one key per link of that chain.
        assertEquals("echo", echo.getProperty("Operation"));
        assertEquals("echoRequest", echo.getProperty("InputName"));
        assertEquals("echoResponse", echo.getProperty("OutputName"));
        assertEquals("urn:echo#echo", echo.getProperty("SoapAction"));
        assertEquals("rpc", echo.getProperty("SoapStyle"));
        assertEquals("EchoBinding", echo.getProperty("Binding"));
        assertEquals("EchoSoap", echo.getProperty("Port"));
        assertEquals("EchoService", echo.getProperty("Service"));
        assertEquals("http://localhost:8080/echo", echo.getProperty("WebService_Url"));
    }

    @Test
    public void aPortWithoutSoapAddressGivesNoOperations() throws Exception {
        // Only the address element is removed and everything else stays valid, so the empty list
        // is due to the missing endpoint alone.
        String noAddress = WSDL.replace("<soap:address location='http://localhost:8080/echo'/>", "");
        WebServiceInfo info = new WebServiceInfoBuilder().build(write(noAddress));
        assertEquals(0, info.getOperations(false).size());
    }

    @Test(expected = WsdlParserException.class)
    public void malformedWsdlIsReportedAsParserError() throws Exception {
        // "<definitions" is not well-formed XML, so the test passes only if the failure reaches
        // the caller as WsdlParserException.
        new WebServiceInfoBuilder().build(write("<definitions"));
    }

    private File write(String wsdl) throws Exception {
        // newFile throws if the name exists, so write may be called once per test; the rule gives
        // every test a fresh folder.
        File file = folder.newFile("echo.wsdl");
        Files.write(wsdl, file, Charsets.UTF_8);
        return file;
    }
}
