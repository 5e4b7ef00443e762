/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_connector_engine
 * service, and the ERP systems behind it. Not the real server, and no real ERP system.
 */
package org.alrania.stubs.integrationserver;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.alrania.integration.server.backend.webservice.connector.client.AlraniaConnectorEngine;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorExecutionResponse;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorInput;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorObject;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorObjectList;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorSchemaFile;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorSchemaFiles;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorSchemas;
import org.alrania.integration.server.backend.webservice.connector.client.WsEndpointParameters;
import org.alrania.integration.server.backend.webservice.connector.client.WsNameValuePair;
import org.alrania.integration.server.backend.webservice.connector.client.WsStatus;
import org.alrania.util.zip.ZipUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The connectors of the data file {@code connectors.xml}: the objects of an endpoint's type (the
 * children of the selected path), and a function's request and response schemas, written as XSDs
 * from the fields the file lists. A connection test refuses an endpoint without a host, or without
 * a user unless its connector is marked needsUser="false" (an MS GP endpoint has none), and one of a
 * type the file does not describe. The stand-in runs no connector function but a
 * NetSuite test query (see {@link #executeConnector}).
 */
public final class ConnectorEngineEndpoint extends Endpoint implements AlraniaConnectorEngine {

    private Element connectors;

    public ConnectorEngineEndpoint() {
        super("konga_connector_engine",
                "urn:org.alrania.integration.server.backend.webservice.connector.AlraniaConnectorEngine",
                WsStatus.class, WsNameValuePair.class, WsEndpointParameters.class, WsConnectorInput.class,
                WsConnectorObject.class, WsConnectorObjectList.class, WsConnectorSchemas.class,
                WsConnectorSchemaFile.class, WsConnectorSchemaFiles.class, WsConnectorExecutionResponse.class);
    }

    @Override
    public WsConnectorObjectList getConnectorObjectList(WsConnectorInput input, String parentObjectName)
            throws RemoteException {
        WsConnectorObjectList result = new WsConnectorObjectList();
        result.setObjectList(new WsConnectorObject[0]);
        Element parent = selected(input, result);
        if (parent == null) {
            return result;
        }
        List<WsConnectorObject> objects = new ArrayList<WsConnectorObject>();
        for (Element object : Elements.childElementsWithName(parent, "object")) {
            if (object.getParentNode() == parent) {
                WsConnectorObject listed = new WsConnectorObject();
                listed.setObjectName(object.getAttribute("name"));
                listed.setObjectDesciption(object.getAttribute("description"));
                objects.add(listed);
            }
        }
        result.setObjectList(objects.toArray(new WsConnectorObject[objects.size()]));
        result.setStatus(status(0, ""));
        return result;
    }

    @Override
    public WsConnectorSchemas getConnectorSchemas(WsConnectorInput input) throws RemoteException {
        WsConnectorSchemas result = new WsConnectorSchemas();
        Element function = function(input, result);
        if (function != null) {
            Element request = child(function, "request");
            Element response = child(function, "response");
            result.setRequestRootElementExpandedName(request.getAttribute("root"));
            result.setRequestXsdSchema(compress(xsd(request)));
            result.setResponseRootElementExpandedName(response.getAttribute("root"));
            result.setResponseXsdSchema(compress(xsd(response)));
        }
        return result;
    }

    @Override
    public WsConnectorSchemaFiles getConnectorSchemaFiles(boolean isForXml, WsConnectorInput input)
            throws RemoteException {
        WsConnectorSchemaFiles result = new WsConnectorSchemaFiles();
        result.setSchemaFiles(new WsConnectorSchemaFile[0]);
        Element function = function(input, result);
        if (function != null) {
            List<WsConnectorSchemaFile> files = new ArrayList<WsConnectorSchemaFile>();
            for (String kind : new String[] {"request", "response"}) {
                Element document = child(function, kind);
                WsConnectorSchemaFile file = new WsConnectorSchemaFile();
                file.setSchemaFileName(String.format("%s.xsd", document.getAttribute("root")));
                file.setSchemaContent(compress(xsd(document)));
                files.add(file);
            }
            result.setSchemaFiles(files.toArray(new WsConnectorSchemaFile[files.size()]));
            result.setRequestMainSchema(files.get(0).getSchemaFileName());
            result.setRequestRootElementExpandedName(child(function, "request").getAttribute("root"));
            result.setResponseMainSchema(files.get(1).getSchemaFileName());
            result.setResponseRootElementExpandedName(child(function, "response").getAttribute("root"));
        }
        return result;
    }

    @Override
    public WsStatus testConnection(WsEndpointParameters endpointParameters) throws RemoteException {
        authenticate(endpointParameters.getAlraniaUser(), endpointParameters.getAlraniaMd5Pwd());
        Element connector = connector(endpointParameters.getEndpointTypeName());
        boolean needsUser = connector == null || !"false".equals(connector.getAttribute("needsUser"));
        if (empty(endpointParameters.getHost()) || (needsUser && empty(endpointParameters.getUser()))) {
            return status(-1, needsUser ? "The endpoint needs a host and a user" : "The endpoint needs a host");
        }
        if (connector == null) {
            return status(-1, String.format("No %s system at %s", endpointParameters.getEndpointTypeName(),
                    endpointParameters.getHost()));
        }
        return status(0, needsUser ? String.format("Connected to %s as %s", endpointParameters.getHost(), endpointParameters.getUser())
                : String.format("Connected to %s", endpointParameters.getHost()));
    }

    /**
     * Runs a NetSuite test query (the path QUERY, object key such as Customer or (tran)SalesOrder):
     * the search response (a SOAP envelope) gives the number of rows of the record type that the key
     * names in {@code netsuite.xml} (for (tran)Transaction, of its transaction record types) that
     * match the criteria of the search XML sent as the function name, on one page. A criterion it cannot
     * apply (a join, a saved search whose criteria the file does not describe, an unknown custom
     * field, an operator it does not know) is answered as a fault that names it. No other function
     * is run.
     */
    @Override
    public WsConnectorExecutionResponse executeConnector(WsConnectorInput input, String functionName)
            throws RemoteException {
        authenticate(input.getEndpointParameters().getAlraniaUser(), input.getEndpointParameters().getAlraniaMd5Pwd());
        WsConnectorExecutionResponse response = new WsConnectorExecutionResponse();
        String[] path = input.getSelectedObjectNames() == null ? new String[0] : input.getSelectedObjectNames();
        if (!"NETSUITE".equalsIgnoreCase(input.getEndpointParameters().getEndpointTypeName()) || path.length != 2
                || !"QUERY".equals(path[0])) {
            response.setStatus(status(-1, String.format("The integration server stand-in runs no connector function (%s)",
                    String.join("/", path))));
            return response;
        }
        List<Element> records;
        try {
            records = NetSuiteDesignEngineEndpoint.recordTypes(
                    DomParser.parseXmlString(DataFiles.text("netsuite.xml")).getDocumentElement(), path[1]);
        } catch (Exception e) {
            throw new RemoteException("The stand-in's NetSuite file cannot be read", e);
        }
        if (records.isEmpty()) {
            response.setStatus(status(-1, String.format("No record type %s in the NetSuite account", path[1])));
            return response;
        }
        int rows = 0;
        try {
            Element search = DomParser.parseXmlString(functionName).getDocumentElement();
            for (Element record : searched(records, search)) {
                List<Element> criteria = criteria(record, search);
                for (Element row : Elements.childElementsWithName(record, "row")) {
                    rows += matches(record, row, criteria) ? 1 : 0;
                }
            }
        } catch (SAXException | IllegalArgumentException e) {
            response.setStatus(status(-1, e instanceof SAXException ? "The search cannot be read: " + e.getMessage() : e.getMessage()));
            return response;
        }
        response.setStatus(status(0, ""));
        // The envelope carries only the counts and a fresh random searchId, with no recordList,
        // unlike a NetSuite searchResponse, which also returns the matching records of the page.
        // pageSize is set to the row count (at least 1), so totalPages is always 1; NetSuite
        // instead splits the results into pages of the requested page size.
        response.setConnectorResponse(String.format("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><searchResponse><searchResult><status isSuccess=\"true\"/><totalRecords>%d</totalRecords>"
                + "<pageSize>%d</pageSize><totalPages>1</totalPages><pageIndex>1</pageIndex><searchId>%s</searchId>"
                + "</searchResult></searchResponse></soapenv:Body></soapenv:Envelope>", rows, Math.max(rows, 1), UUID.randomUUID()));
        return response;
    }

    /**
     * The record types that a search covers: of the several of the generic transaction search,
     * those that hold the saved search it names, if one does; otherwise all of them.
     */
    private static List<Element> searched(List<Element> records, Element search) {
        Element searchRecord = child(search, "searchRecord");
        String savedSearchId = searchRecord == null ? "" : searchRecord.getAttribute("savedSearchId");
        List<Element> holding = new ArrayList<Element>();
        for (Element record : records) {
            for (Element saved : Elements.childElementsWithName(record, "savedSearch")) {
                if (saved.getAttribute("id").equals(savedSearchId) && !holding.contains(record)) {
                    holding.add(record);
                }
            }
        }
        return holding.isEmpty() ? records : holding;
    }

    /**
     * The field elements of a search's criteria: a basic search's fields, the basic criteria of an
     * advanced search, and a saved search's own (the fields its element in netsuite.xml holds, in
     * the search's form; one that holds none is refused). A join is refused.
     */
    private static List<Element> criteria(Element record, Element search) {
        List<Element> fields = new ArrayList<Element>();
        Element searchRecord = child(search, "searchRecord");
        if (searchRecord == null) {
            return fields;
        }
        String savedSearchId = searchRecord.getAttribute("savedSearchId");
        if (!savedSearchId.isEmpty()) {
            Element saved = null;
            for (Element each : Elements.childElementsWithName(record, "savedSearch")) {
                saved = each.getAttribute("id").equals(savedSearchId) ? each : saved;
            }
            if (saved == null || Elements.under(saved).isEmpty()) {
                throw new IllegalArgumentException(String.format("The NetSuite account does not describe the criteria of saved search %s",
                        savedSearchId));
            }
            fields.addAll(Elements.under(saved));
        }
        if (searchRecord.getAttribute("xsi:type").endsWith("SearchBasic")) {
            fields.addAll(Elements.under(searchRecord));
            return fields;
        }
        Element criteria = child(searchRecord, "criteria");
        for (Element part : Elements.under(criteria == null ? searchRecord : criteria)) {
            if (local(part).equals("basic")) {
                fields.addAll(Elements.under(part));
            } else if (!local(part).equals("columns")) {
                throw new IllegalArgumentException(String.format("The integration server stand-in applies no join (%s)", local(part)));
            }
        }
        return fields;
    }

    /**
     * Whether the row matches every criterion: its attribute of the field's name (a custom field's
     * by its script id) against the field's search values by its operator, case aside. Every
     * criterion is tried, so one that cannot be applied is refused whatever the others give.
     */
    private static boolean matches(Element record, Element row, List<Element> criteria) {
        boolean matches = true;
        for (Element field : criteria) {
            if (local(field).equals("customFieldList")) {
                matches &= matches(record, row, Elements.under(field));
                continue;
            }
            String name = local(field).equals("customField") ? scriptId(record, field) : local(field);
            List<String> values = new ArrayList<String>();
            for (Element value : Elements.under(field)) {
                values.add((value.hasAttribute("internalId") ? value.getAttribute("internalId") : value.getTextContent())
                        .toLowerCase(Locale.ROOT));
            }
            String value = row.getAttribute(name).toLowerCase(Locale.ROOT);
            String first = values.isEmpty() ? "" : values.get(0);
            switch (field.getAttribute("operator")) {
                case "is":
                    matches &= value.equals(first);
                    break;
                case "isNot":
                    matches &= !value.equals(first);
                    break;
                case "contains":
                    matches &= value.contains(first);
                    break;
                case "doesNotContain":
                    matches &= !value.contains(first);
                    break;
                case "startsWith":
                    matches &= value.startsWith(first);
                    break;
                case "doesNotStartWith":
                    matches &= !value.startsWith(first);
                    break;
                case "empty":
                    matches &= value.isEmpty();
                    break;
                case "notEmpty":
                    matches &= !value.isEmpty();
                    break;
                case "":
                case "anyOf":
                    matches &= values.contains(value);
                    break;
                case "noneOf":
                    matches &= !values.contains(value);
                    break;
                default:
                    throw new IllegalArgumentException(String.format("The integration server stand-in applies no operator %s (%s)",
                            field.getAttribute("operator"), name));
            }
        }
        return matches;
    }

    /** The script id of the record type's custom field that a criterion names by script id or internal id. */
    private static String scriptId(Element record, Element criterion) {
        String id = criterion.hasAttribute("scriptId") ? criterion.getAttribute("scriptId") : criterion.getAttribute("internalId");
        for (Element field : Elements.childElementsWithName(record, "customField")) {
            if (field.getAttribute("scriptId").equals(id) || field.getAttribute("internalId").equals(id)) {
                return field.getAttribute("scriptId");
            }
        }
        throw new IllegalArgumentException(String.format("No custom field %s of record type %s in the NetSuite account",
                id, record.getAttribute("type")));
    }

    /** The name of the element without its namespace prefix. */
    private static String local(Element element) {
        return element.getTagName().substring(element.getTagName().indexOf(':') + 1);
    }

    /** The function (an object with a request and a response) at the end of the input's path. */
    private Element function(WsConnectorInput input, Object result) throws RemoteException {
        Element function = selected(input, result);
        if (function != null && (child(function, "request") == null || child(function, "response") == null)) {
            setStatus(result, status(-1, String.format("%s is not a function", function.getAttribute("name"))));
            return null;
        }
        return function;
    }

    /** The object at the end of the input's path of names (the connector itself for none), or null with a status set. */
    private Element selected(WsConnectorInput input, Object result) throws RemoteException {
        WsEndpointParameters endpoint = input.getEndpointParameters();
        authenticate(endpoint.getAlraniaUser(), endpoint.getAlraniaMd5Pwd());
        Element current = connector(endpoint.getEndpointTypeName());
        if (current == null) {
            setStatus(result, status(-1, String.format("Unknown connector type %s", endpoint.getEndpointTypeName())));
            return null;
        }
        for (String name : input.getSelectedObjectNames() == null ? new String[0] : input.getSelectedObjectNames()) {
            Element next = null;
            for (Element object : Elements.childElementsWithName(current, "object")) {
                if (object.getParentNode() == current && object.getAttribute("name").equals(name)) {
                    next = object;
                }
            }
            if (next == null) {
                setStatus(result, status(-1, String.format("No object %s", name)));
                return null;
            }
            current = next;
        }
        setStatus(result, status(0, ""));
        return current;
    }

    private static void setStatus(Object result, WsStatus status) {
        if (result instanceof WsConnectorObjectList) {
            ((WsConnectorObjectList) result).setStatus(status);
        } else if (result instanceof WsConnectorSchemas) {
            ((WsConnectorSchemas) result).setStatus(status);
        } else {
            ((WsConnectorSchemaFiles) result).setStatus(status);
        }
    }

    /** An XSD of the document's root element holding its fields as strings. */
    private static String xsd(Element document) {
        StringBuilder xsd = new StringBuilder("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">");
        xsd.append(String.format("<xs:element name=\"%s\"><xs:complexType><xs:sequence>", document.getAttribute("root")));
        for (Element field : Elements.childElementsWithName(document, "field")) {
            xsd.append(String.format("<xs:element name=\"%s\" type=\"xs:string\"%s%s/>", field.getAttribute("name"),
                    "true".equals(field.getAttribute("optional")) ? " minOccurs=\"0\"" : "",
                    "true".equals(field.getAttribute("repeated")) ? " maxOccurs=\"unbounded\"" : ""));
        }
        return xsd.append("</xs:sequence></xs:complexType></xs:element></xs:schema>").toString();
    }

    private static String compress(String text) throws RemoteException {
        try {
            return ZipUtils.deflateAndBase64EncodeString(text);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    private static Element child(Element parent, String name) {
        for (Element child : Elements.under(parent)) {
            if (local(child).equals(name)) {
                return child;
            }
        }
        return null;
    }

    private synchronized Element connector(String type) throws RemoteException {
        if (connectors == null) {
            try {
                connectors = DomParser.parseXmlString(DataFiles.text("connectors.xml")).getDocumentElement();
            } catch (Exception e) {
                throw new RemoteException("The stand-in's connectors file cannot be read", e);
            }
        }
        for (Element connector : Elements.under(connectors)) {
            if (connector.getAttribute("type").equalsIgnoreCase(type)) {
                return connector;
            }
        }
        return null;
    }

    static WsStatus status(int code, String message) {
        WsStatus status = new WsStatus();
        status.setStatusCode(code);
        status.setMessage(message);
        return status;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
