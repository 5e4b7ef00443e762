/*
 * Checks how the web-service provider handles WSDLs. An uploaded WSDL is listed, gives request and
 * response trees for an operation, generates XSDs, and once deleted makes the same request fail. A
 * WSDL served by a local HTTP server is fetched by URL and listed with that URL as its locator.
 * QUOTES, tree() and operation() are public so the tree-mapper test reuses the same WSDL,
 * rendering and operation description. Each request passes a callback from the login rule, and its
 * answer is read before the next request.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.alrania.integration.client.mapping.serverapi.webservice.GenerateSoapSchemasCallback;
import org.alrania.integration.client.mapping.serverapi.webservice.GetWebServiceJtrCallback;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.wsdl.serverapi.DeleteWsdlCallback;
import org.alrania.integration.client.wsdl.serverapi.GetWsdlFilesCallback;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.junit.Rule;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * WSDLs through the client's WebServiceInfoProviderWsImpl against the integration server stand-in,
 * which keeps them and makes an operation's request and response structures from them.
 */
public class WebServiceInfoProviderWsImplTest {

    /** A document/literal WSDL of one operation, GetQuote. */
    public static final String QUOTES = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
            + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " xmlns:tns='urn:quotes' targetNamespace='urn:quotes'><types>"
            + "<xs:schema targetNamespace='urn:quotes' elementFormDefault='qualified'>"
            + "<xs:element name='GetQuote'><xs:complexType><xs:sequence><xs:element name='symbol' type='xs:string'/>"
            + "</xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name='GetQuoteResponse'><xs:complexType><xs:sequence>"
            + "<xs:element name='price' type='tns:Price' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element>"
            + "<xs:complexType name='Price'><xs:simpleContent><xs:extension base='xs:decimal'>"
            + "<xs:attribute name='currency' type='xs:string'/></xs:extension></xs:simpleContent></xs:complexType>"
            + "</xs:schema></types>"
            + "<message name='in'><part name='body' element='tns:GetQuote'/></message>"
            + "<message name='out'><part name='body' element='tns:GetQuoteResponse'/></message>"
            + "<portType name='Quotes'><operation name='GetQuote'><input message='tns:in'/><output message='tns:out'/>"
            + "</operation></portType>"
            + "<binding name='QuotesSoap' type='tns:Quotes'><soap:binding style='document'"
            + " transport='http://schemas.xmlsoap.org/soap/http'/><operation name='GetQuote'>"
            + "<soap:operation soapAction='urn:GetQuote'/><input><soap:body use='literal'/></input>"
            + "<output><soap:body use='literal'/></output></operation></binding>"
            + "<service name='QuoteService'><port name='QuotesPort' binding='tns:QuotesSoap'>"
            + "<soap:address location='http://localhost/quotes'/></port></service></definitions>";

    /**
     * Supplies the connection, the callbacks, the recorded answers and the state folder where
     * generated XSDs are written.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The names of a structure, children in brackets, attributes after '@'. */
    public static String tree(MappingTreeStructure structure) throws Exception {
        // Converts to a CROM tree and renders from its root, so the text starts with the root's
        // own name.
        return tree(CROM_Tree.fromMappingStructure(structure).getRoot());
    }

    private static String tree(CROM node) {
        StringBuilder children = new StringBuilder();
        for (int i = 0; i < node.getChildCount(); i++) {
            CROM child = node.getChild(i);
            if (!child.getName().isEmpty()) {
                children.append(children.length() > 0 ? " " : "").append(child.isElementNode() ? "" : "@").append(tree(child));
            }
        }
        return children.length() == 0 ? node.getName() : String.format("%s[%s]", node.getName(), children);
    }

    @Test
    public void anUploadedWsdlGivesItsOperationsStructures() throws Exception {
        WebServiceInfoProviderWsImpl provider = new WebServiceInfoProviderWsImpl(login.cpp());
        File wsdl = folder.newFile("quotes.wsdl");
        Files.write(wsdl.toPath(), QUOTES.getBytes(StandardCharsets.UTF_8));
        // The upload's answer is read before listing, so the list below reflects a finished
        // upload.
        provider.uploadFile(wsdl, null, null, login.callback(UploadServerFileCallback.class));
        login.answer("fileWasUploaded");
        provider.getWsdlFiles(login.callback(GetWsdlFilesCallback.class));
        // gotWsdlFiles carries the list at index 1, and exactly one file is expected after one
        // upload.
        List<?> files = (List<?>) login.answer("gotWsdlFiles")[1];
        assertEquals(1, files.size());

        // Request and response come from one operation description: the request body carries
        // GetQuote with symbol, and the response carries GetQuoteResponse with price and its
        // currency attribute.
        provider.getInputAndOutputJTR(WebServiceInfoProviderWsImplTest.operation(), login.callback(GetWebServiceJtrCallback.class));
        WebServiceCallStructures structures = (WebServiceCallStructures) login.answer("jtrGenerated")[0];
        assertEquals("Envelope[Header Body[GetQuote[symbol]]]", tree(structures.request()));
        assertEquals("Envelope[Header Body[GetQuoteResponse[price[@currency]]]]", tree(structures.response()));

        // The generated schema is expected as a file under xml in the state folder, named from the
        // quotes argument.
        provider.generateXsds(operation(), "quotes", "GetQuote", false, login.callback(GenerateSoapSchemasCallback.class));
        login.answer("filesWereGenerated");
        assertTrue(new File(login.state().folder(), "xml/alrania.soap.quotes.xsd").isFile());

        // Deleting answers the names removed; afterwards the same operation description must fail
        // with an error naming the WSDL.
        provider.deleteWsdl("quotes.wsdl", false, login.callback(DeleteWsdlCallback.class));
        assertEquals("[quotes.wsdl]", login.answer("deleteComplete")[0].toString());
        provider.getInputAndOutputJTR(WebServiceInfoProviderWsImplTest.operation(), login.callback(GetWebServiceJtrCallback.class));
        assertTrue(((Throwable) login.answer("caught")[0]).getMessage().contains("No WSDL quotes.wsdl"));
    }

    @Test
    public void aRemoteWsdlIsFetchedByTheServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, and the port actually bound is read
        // back to build the URL.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Serves QUOTES with its exact byte length as the content length, then closes the
        // exchange.
        site.createContext("/quotes.wsdl", exchange -> {
            byte[] wsdl = QUOTES.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, wsdl.length);
            exchange.getResponseBody().write(wsdl);
            exchange.close();
        });
        site.start();
        try {
            String url = String.format("http://localhost:%d/quotes.wsdl", site.getAddress().getPort());
            WebServiceInfoProviderWsImpl provider = new WebServiceInfoProviderWsImpl(login.cpp());
            // The server side fetches the URL, and the listing must keep that URL as the WSDL's
            // locator.
            provider.uploadRemoteWsdl(url, login.callback(UploadServerFileCallback.class));
            login.answer("fileWasUploaded");
            provider.getWsdlFiles(login.callback(GetWsdlFilesCallback.class));
            assertEquals(url, ((List<WsdlFile>) login.answer("gotWsdlFiles")[1]).get(0).getLocator());
        } finally {
            // Stopped in finally with no delay, so the server shuts down even when an assertion
            // fails.
            site.stop(0);
        }
    }

    /** GetQuote of the WSDL uploaded as quotes.wsdl, as the client describes an operation. */
    public static WebServiceOperationInfo operation() {
        // Only these four properties are set. Identifier names the uploaded file, which is why,
        // after deleteWsdl, the same description fails with No WSDL quotes.wsdl.
        WebServiceOperationInfo operation = new WebServiceOperationInfo();
        operation.setProperty("Identifier", "quotes.wsdl");
        operation.setProperty("Binding", "QuotesSoap");
        operation.setProperty("Operation", "GetQuote");
        operation.setProperty("SoapStyle", "document");
        return operation;
    }
}
