/*
 * Builds a small NetSuite WSDL and two schemas from strings, parses them with NetSuiteWsdlCreator,
 * and checks what NetSuiteDefinitionCompressor.compress keeps. The parsed WSDL still holds every
 * global type. The compressed definition keeps only the types reachable from the operation
 * messages, plus the types derived from reachable ones. It also records the operation roots, the
 * namespace prefixes and the WSDL version. A second test shows that compress fails when the WSDL
 * lacks messages for any of the five operations.
 */
package org.alrania.integration.server.netsuite.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteOperationRootElements;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteDefinitionContents;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteWsdl;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteWsdlCreator;
import org.junit.Test;

public class NetSuiteDefinitionCompressorTest {

    private static final String MSG = "urn:messages_2014_2.platform.test";
    private static final String CORE = "urn:core_2014_2.platform.test";
    /**
     * These are the operations wsdl() writes messages for; the second test passes only search and
     * addList.
     */
    private static final String[] OPERATIONS = {"search", "deleteList", "upsertList", "updateList", "addList"};

    /**
     * Writes a passport header message and, for each operation, a Request and a Response message.
     * Search uses the search and searchResponse elements, and every list operation shares
     * writeList and writeResponseList. For example, wsdl("addList") adds addListRequest with
     * msg:writeList and addListResponse with msg:writeResponseList.
     */
    private static String wsdl(String... operations) {
        StringBuilder wsdl = new StringBuilder(
            "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
            + " xmlns:msg='" + MSG + "' targetNamespace='urn:platform_2014_2.service.test'>"
            + "<message name='headers'><part name='passport' element='msg:passport'/></message>");
        for (String operation : operations) {
            String request = operation.equals("search") ? "search" : "writeList";
            String response = operation.equals("search") ? "searchResponse" : "writeResponseList";
            wsdl.append("<message name='" + operation + "Request'><part name='parameters' element='msg:" + request + "'/></message>")
                .append("<message name='" + operation + "Response'><part name='parameters' element='msg:" + response + "'/></message>");
        }
        // This soap:address location is the value that getServiceUrl and getWsdlServerUrl are
        // expected to return.
        return wsdl.append("<service name='Service'><port name='Port' binding='msg:Binding'>"
            + "<soap:address location='https://ws.example.test/services/Port'/></port></service></definitions>").toString();
    }

    /**
     * The message elements refer to their types in the core namespace through the import of
     * core.xsd; writeResponseList has an anonymous type holding RecordRef elements.
     */
    private static final String MESSAGES_XSD =
        "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:msg='" + MSG + "' xmlns:core='" + CORE + "'"
        + " targetNamespace='" + MSG + "'>"
        + "<xsd:import namespace='" + CORE + "' schemaLocation='core.xsd'/>"
        + "<xsd:element name='passport' type='core:Passport'/>"
        + "<xsd:element name='search' type='msg:SearchRequest'/>"
        + "<xsd:complexType name='SearchRequest'><xsd:sequence>"
        + "<xsd:element name='searchRecord' type='core:SearchRecord'/></xsd:sequence></xsd:complexType>"
        + "<xsd:element name='searchResponse' type='core:RecordList'/>"
        + "<xsd:element name='writeList' type='core:RecordList'/>"
        + "<xsd:element name='writeResponseList'><xsd:complexType><xsd:sequence>"
        + "<xsd:element name='ref' type='core:RecordRef' maxOccurs='unbounded'/></xsd:sequence></xsd:complexType></xsd:element>"
        + "</xsd:schema>";

    /**
     * Record is abstract and only Customer extends it, and RecordRef extends BaseRef. Orphan is
     * referred to by nothing, so it shows what compress drops.
     */
    private static final String CORE_XSD =
        "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:core='" + CORE + "' targetNamespace='" + CORE + "'>"
        + "<xsd:complexType name='Passport'><xsd:sequence><xsd:element name='email' type='xsd:string'/></xsd:sequence></xsd:complexType>"
        + "<xsd:complexType name='Record' abstract='true'><xsd:attribute name='internalId' type='xsd:string'/></xsd:complexType>"
        + "<xsd:complexType name='Customer'><xsd:complexContent><xsd:extension base='core:Record'><xsd:sequence>"
        + "<xsd:element name='companyName' type='xsd:string'/></xsd:sequence></xsd:extension></xsd:complexContent></xsd:complexType>"
        + "<xsd:complexType name='RecordList'><xsd:sequence>"
        + "<xsd:element name='record' type='core:Record' maxOccurs='unbounded'/></xsd:sequence></xsd:complexType>"
        + "<xsd:complexType name='SearchRecord' abstract='true'/>"
        + "<xsd:complexType name='BaseRef' abstract='true'/>"
        + "<xsd:complexType name='RecordRef'><xsd:complexContent><xsd:extension base='core:BaseRef'>"
        + "<xsd:attribute name='type' type='xsd:string'/></xsd:extension></xsd:complexContent></xsd:complexType>"
        + "<xsd:complexType name='Orphan'/>"
        + "</xsd:schema>";

    /**
     * Stores the WSDL under the name the contents are created with and the two schemas under their
     * file names; core.xsd matches the schemaLocation of the import in the messages schema.
     */
    private static NetSuiteWsdl parse(String wsdl) {
        NetSuiteDefinitionContents contents = new NetSuiteDefinitionContents("netsuite.wsdl", null);
        contents.setXsdSchema("netsuite.wsdl", wsdl);
        contents.setXsdSchema("messages.xsd", MESSAGES_XSD);
        contents.setXsdSchema("core.xsd", CORE_XSD);
        return new NetSuiteWsdlCreator(contents).create();
    }

    @Test
    public void wsdlAndSchemasBecomeADefinitionOfTheReachableTypes() {
        // The full list of operations, so compress finds a request and a response message for
        // every operation it checks.
        NetSuiteWsdl wsdl = parse(wsdl(OPERATIONS));
        assertEquals("https://ws.example.test/services/Port", wsdl.getServiceUrl());
        assertEquals(XsdGlobalElementName.newElement(MSG, "passport"), wsdl.getHeaders().get("passport"));
        XsdGlobalElementName orphan = XsdGlobalElementName.newType(CORE, "Orphan");
        // Before compressing, the parsed definitions still hold the unreferenced Orphan type.
        assertTrue(wsdl.getDefinitions().getGlobalElements().containsKey(orphan));

        NetSuiteDefinition definition = new NetSuiteDefinitionCompressor(wsdl).compress();

        assertEquals("https://ws.example.test/services/Port", definition.getWsdlServerUrl());
        NetSuiteOperationRootElements search = definition.getNetSuiteOperationExists("search");
        // The expected request root for search is null even though its request message names
        // msg:search; only its response root is set.
        assertNull(search.getRequestRoot());
        assertEquals(XsdGlobalElementName.newElement(MSG, "searchResponse"), search.getResponseRoot());
        // Every list operation shares writeList as its request root, as wsdl() wrote it.
        assertEquals(XsdGlobalElementName.newElement(MSG, "writeList"),
            definition.getNetSuiteOperationExists("addList").getRequestRoot());

        XsdGlobalElementName record = XsdGlobalElementName.newType(CORE, "Record");
        XsdGlobalElementName customer = XsdGlobalElementName.newType(CORE, "Customer");
        // Customer is referenced nowhere, but it derives from the reachable Record.
        assertTrue(definition.getGlobalElements().containsKey(customer));
        // Derived types are recorded per base type, so Record maps to exactly Customer, and
        // Customer in turn depends on Record.
        assertEquals(Collections.singleton(customer), definition.getDerivedTypes().getDeriveTypes(record));
        assertEquals(Collections.singleton(record),
            definition.getNetSuiteSchemaGlobalElementExists(customer).getDependsGlobalElements());
        // RecordRef is reachable only through the ref element inside writeResponseList, and it
        // must still be kept.
        assertTrue(definition.getGlobalElements().containsKey(XsdGlobalElementName.newType(CORE, "RecordRef")));
        assertFalse(definition.getGlobalElements().containsKey(orphan));

        // The prefixes match the xmlns prefixes declared in the strings above: core for the core
        // namespace and msg for the messages namespace.
        assertEquals("core", definition.getConnectorNetSuiteNamespaces().getCoreNamespacePrefix());
        assertEquals("msg", definition.getConnectorNetSuiteNamespaces().getMessageNamespacePrefix());
        // Both test namespaces contain 2014_2, and that is the version expected here.
        assertEquals("2014_2", definition.getNetSuiteWsdlVersion().toWsdlVersion());
    }

    @Test
    public void everySupportedOperationMustBeInTheWsdl() {
        // Only search and addList get messages, so deleteList, upsertList and updateList have
        // none.
        NetSuiteWsdl wsdl = parse(wsdl("search", "addList"));
        try {
            new NetSuiteDefinitionCompressor(wsdl).compress();
            fail();
        } catch (ConnectorNetSuiteDefinitionError expected) {
            // The error message must name deleteListRequest, one of the missing request messages.
            assertTrue(expected.getMessage(), expected.getMessage().contains("deleteListRequest"));
        }
    }
}
