/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its
 * konga_salesforce_infoprovider service, and the Salesforce org behind it. Not the real server,
 * and no real org.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.integration.data.CC;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.partner.PartnerWsdlInfo;
import org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsCredentials;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsDescribeObjectsResult;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsLoginResult;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsOrgIdentifier;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsPicklistEntry;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsQueryField;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsQueryRecord;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsQueryResult;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectChild;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectField;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectParent;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectSchema;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSalesforceError;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSerializedObjectList;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSessionData;
import org.alrania.xml.Elements;
import org.alrania.xml.XmlStringBuilder;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Element;

/**
 * The server's view of a Salesforce org: the one org of the data file {@code salesforce-org.xml}.
 * Opening a connection checks the org user's name and password (with its security token); a wrong
 * one is Salesforce's INVALID_LOGIN. The objects are described from the file, and a SOQL query
 * ({@code SELECT f, Parent.f FROM Object [WHERE f = 'v' [AND ...]] [LIMIT n]}) is answered from its
 * records; queryAll also sees records marked deleted.
 */
public final class SalesforceInfoProviderEndpoint extends Endpoint implements SalesforceInfoProvider {

    /**
     * Only SELECT of plain fields and single-parent paths FROM one object is accepted here, with =
     * conditions joined by AND and an optional LIMIT. Salesforce's SOQL also allows OR, other
     * operators, ORDER BY and subqueries. This stub answers any such query MALFORMED_QUERY.
     */
    private static final Pattern SOQL = Pattern.compile(
            "(?is)\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.+?))?(?:\\s+LIMIT\\s+(\\d+))?\\s*");
    private static final Pattern CONDITION = Pattern.compile("(?is)\\s*([\\w.]+)\\s*=\\s*'([^']*)'\\s*");

    private final Set<String> sessions = new HashSet<String>();
    private Element org;

    public SalesforceInfoProviderEndpoint() {
        super("konga_salesforce_infoprovider",
                "urn:org.alrania.integration.server.implementation.webservice.sfdc.SalesforceInfoProvider",
                WsCredentials.class, WsOrgIdentifier.class, WsSalesforceError.class, WsSessionData.class,
                WsLoginResult.class, WsPicklistEntry.class, WsSObjectField.class, WsSObjectChild.class,
                WsSObjectParent.class, WsSObjectSchema.class, WsDescribeObjectsResult.class,
                WsSerializedObjectList.class, WsQueryField.class, WsQueryRecord.class, WsQueryResult.class);
    }

    @Override
    public synchronized WsLoginResult openConnection(WsCredentials credentials, WsOrgIdentifier orgIdentifier)
            throws RemoteException {
        authenticate(credentials.getUser(), credentials.getPassword());
        Element org = org();
        WsLoginResult result = new WsLoginResult();
        String password = String.format("%s%s", org.getAttribute("password"), org.getAttribute("securityToken"));
        String sent = String.format("%s%s", nonNull(orgIdentifier.getPassword()), nonNull(orgIdentifier.getSecurityToken()));
        if (!org.getAttribute("username").equalsIgnoreCase(orgIdentifier.getUsername()) || !password.equals(sent)) {
            result.setError(error("INVALID_LOGIN",
                    "INVALID_LOGIN: Invalid username, password, security token; or user locked out."));
            return result;
        }
        // Sessions in this stub are never removed from the set and never expire, and the timeout
        // below is always 7200 seconds. A Salesforce session ends after the timeout set in its
        // org.
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        result.setError(ok());
        WsSessionData sessionData = new WsSessionData();
        sessionData.setSessionId(session);
        sessionData.setUserId(org.getAttribute("userId"));
        sessionData.setEndpoint(String.format("%s/services/Soap/u/%s",
                nonNull(orgIdentifier.getUrl()).replaceAll("/services/.*$", ""), nonNull(orgIdentifier.getSalesforceVersion())));
        sessionData.setTimeoutInSeconds(7200);
        result.setSessionData(sessionData);
        return result;
    }

    @Override
    public synchronized WsDescribeObjectsResult listAllObjects(WsCredentials credentials, WsSessionData sessionData)
            throws RemoteException {
        List<String> names = new ArrayList<String>();
        for (Element object : Elements.under(org())) {
            names.add(object.getAttribute("name"));
        }
        return describeObjects(credentials, sessionData, names.toArray(new String[names.size()]));
    }

    /** The serialized form of the list is not answered: the client calls listAllObjects. */
    @Override
    public WsSerializedObjectList listAllObjects2(WsCredentials credentials, WsSessionData sessionData)
            throws RemoteException {
        authenticate(credentials.getUser(), credentials.getPassword());
        WsSerializedObjectList result = new WsSerializedObjectList();
        result.setError(error("UNSUPPORTED_API", "Use listAllObjects"));
        return result;
    }

    @Override
    public WsDescribeObjectsResult describeObject(WsCredentials credentials, WsSessionData sessionData,
            String objectName) throws RemoteException {
        return describeObjects(credentials, sessionData, new String[] {objectName});
    }

    @Override
    public synchronized WsDescribeObjectsResult describeObjects(WsCredentials credentials, WsSessionData sessionData,
            String[] objectNames) throws RemoteException {
        WsDescribeObjectsResult result = new WsDescribeObjectsResult();
        result.setError(checkSession(credentials, sessionData));
        List<WsSObjectSchema> schemas = new ArrayList<WsSObjectSchema>();
        for (String name : objectNames == null ? new String[0] : objectNames) {
            Element object = object(name);
            if (object == null) {
                result.setError(error("INVALID_TYPE", String.format("sObject type '%s' is not supported.", name)));
                break;
            }
            schemas.add(describe(object));
        }
        result.setSchemas(result.getError().getErrorCode().isEmpty() ? schemas.toArray(new WsSObjectSchema[schemas.size()])
                : new WsSObjectSchema[0]);
        return result;
    }

    @Override
    public WsQueryResult query(WsCredentials credentials, WsSessionData sessionData, String soql) throws RemoteException {
        return query(credentials, sessionData, soql, false);
    }

    @Override
    public WsQueryResult queryAll(WsCredentials credentials, WsSessionData sessionData, String soql)
            throws RemoteException {
        return query(credentials, sessionData, soql, true);
    }

    private synchronized WsQueryResult query(WsCredentials credentials, WsSessionData sessionData, String soql,
            boolean all) throws RemoteException {
        WsQueryResult result = new WsQueryResult();
        // Every matching record comes back in one answer with done always true. Salesforce returns
        // a large result in batches, 2000 records by default, with done false and a query locator
        // while more remain.
        result.setDone(true);
        result.setRecords(new WsQueryRecord[0]);
        result.setError(checkSession(credentials, sessionData));
        if (!result.getError().getErrorCode().isEmpty()) {
            return result;
        }
        Matcher query = SOQL.matcher(soql == null ? "" : soql);
        Element object = query.matches() ? object(query.group(2)) : null;
        // A query on an object the org lacks gets MALFORMED_QUERY here. Salesforce answers it with
        // INVALID_TYPE.
        if (object == null) {
            result.setError(error("MALFORMED_QUERY",
                    query.matches() ? String.format("sObject type '%s' is not supported.", query.group(2))
                            : String.format("unexpected query: %s", soql)));
            return result;
        }
        Map<String, String> conditions = new LinkedHashMap<String, String>();
        for (String condition : query.group(3) == null ? new String[0] : query.group(3).split("(?i)\\s+AND\\s+")) {
            Matcher equals = CONDITION.matcher(condition);
            if (!equals.matches()) {
                result.setError(error("MALFORMED_QUERY", String.format("unexpected condition: %s", condition)));
                return result;
            }
            conditions.put(equals.group(1), equals.group(2));
        }
        String[] fields = query.group(1).split("\\s*,\\s*");
        int limit = query.group(4) == null ? Integer.MAX_VALUE : Integer.parseInt(query.group(4));
        List<WsQueryRecord> records = new ArrayList<WsQueryRecord>();
        for (Element record : Elements.childElementsWithName(object, "record")) {
            if (records.size() >= limit || (!all && "true".equals(record.getAttribute("deleted")))) {
                continue;
            }
            boolean matches = true;
            for (Map.Entry<String, String> condition : conditions.entrySet()) {
                // Condition values are compared case-sensitively here. Salesforce's = on text
                // fields ignores case.
                matches &= condition.getValue().equals(value(object, record, condition.getKey()));
            }
            if (!matches) {
                continue;
            }
            List<WsQueryField> values = new ArrayList<WsQueryField>();
            for (String field : fields) {
                // An unknown column is reported only once a record passes the conditions, so a
                // query that matches no record succeeds here. Salesforce rejects an invalid column
                // whatever the data. Relationship paths are not checked at all here.
                if (!field.contains(".") && field(object, field) == null) {
                    result.setError(error("INVALID_FIELD",
                            String.format("No such column '%s' on entity '%s'.", field, object.getAttribute("name"))));
                    return result;
                }
                values.add(queryField(field, value(object, record, field)));
            }
            records.add(queryRecord(object.getAttribute("name"), values.toArray(new WsQueryField[values.size()]),
                    new WsQueryRecord[0]));
        }
        result.setRecords(records.toArray(new WsQueryRecord[records.size()]));
        return result;
    }

    /**
     * What the server's call of the partner WSDL's query (or queryAll) operation gets from a deployed
     * org (its properties as deployed) for that SOQL: the response, with the request beside it, as
     * the source data of the transformation after that call holds them (root/transaction/response/body
     * and root/transaction/request/body, in the namespace of 106's CromUtils). A login or query that
     * Salesforce refuses is the server's fault with Salesforce's message.
     */
    String call(String user, String password, Map<String, String> deployedOrg, String operation, String soql)
            throws RemoteException {
        WsCredentials server = new WsCredentials(user, password);
        WsOrgIdentifier orgIdentifier = new WsOrgIdentifier();
        orgIdentifier.setUrl(deployedOrg.get("server_host"));
        orgIdentifier.setSalesforceVersion(deployedOrg.get("api_version"));
        orgIdentifier.setUsername(deployedOrg.get("user_name"));
        orgIdentifier.setPassword(CC.reveal(nonNull(deployedOrg.get("password"))));
        orgIdentifier.setSecurityToken(CC.reveal(nonNull(deployedOrg.get("security_token"))));
        WsLoginResult login = openConnection(server, orgIdentifier);
        WsQueryResult answer = login.getError().getErrorCode().isEmpty()
                ? query(server, login.getSessionData(), soql, "queryAll".equals(operation)) : null;
        WsSalesforceError error = answer == null ? login.getError() : answer.getError();
        if (!error.getErrorCode().isEmpty()) {
            throw new RemoteException(error.getMessage());
        }
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.addElement("root");
        xml.addAttribute("xmlns", "http://www.alrania.com/XsdFromWsdl");
        xml.addElement("transaction");
        xml.addElement("response");
        xml.addElement("body");
        xml.addElement(operation + "Response");
        xml.addAttribute("xmlns", PartnerWsdlInfo.TARGET_NAMESPACE);
        xml.addAttribute("xmlns:sf", "urn:sobject.partner.soap.sforce.com");
        xml.addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        xml.addElement("result");
        textElement(xml, "done", String.valueOf(answer.isDone()));
        xml.addElement("queryLocator");
        xml.addAttribute("xsi:nil", "true");
        xml.closeElement();
        for (WsQueryRecord record : answer.getRecords()) {
            xml.addElement("records");
            xml.addElement("sf:" + record.getName());
            List<String> parents = new ArrayList<String>();
            for (WsQueryField field : record.getFields()) {
                // A field with no value is left out of the record here. Salesforce's partner API
                // sends a queried field that has no value as an element with xsi:nil set to true.
                if (field.getValue() == null) {
                    continue;
                }
                String[] path = field.getName().split("\\.");
                int same = 0;
                while (same < parents.size() && same < path.length - 1 && parents.get(same).equals(path[same])) {
                    same++;
                }
                while (parents.size() > same) {
                    xml.closeElement();
                    parents.remove(parents.size() - 1);
                }
                for (int i = same; i < path.length - 1; i++) {
                    xml.addElement("sf:" + path[i]);
                    parents.add(path[i]);
                }
                textElement(xml, "sf:" + path[path.length - 1], field.getValue());
            }
            for (int i = 0; i < parents.size() + 2; i++) {
                xml.closeElement();
            }
        }
        textElement(xml, "size", String.valueOf(answer.getRecords().length));
        xml.closeElement();
        xml.closeElement();
        xml.closeElement();
        xml.closeElement();
        xml.addElement("request");
        xml.addElement("body");
        xml.addElement(operation);
        xml.addAttribute("xmlns", PartnerWsdlInfo.TARGET_NAMESPACE);
        textElement(xml, "queryString", soql);
        xml.closeAllElements();
        return xml.getXml();
    }

    private static void textElement(XmlStringBuilder xml, String element, String value) {
        xml.addElement(element);
        xml.setElementValue(value);
        xml.closeElement();
    }

    /** A field's value in a record, following one relationship ("Account.Name") to its parent. */
    private String value(Element object, Element record, String path) throws RemoteException {
        int dot = path.indexOf('.');
        if (dot < 0) {
            Element field = field(object, path);
            return field == null || !record.hasAttribute(field.getAttribute("name")) ? null
                    : record.getAttribute(field.getAttribute("name"));
        }
        for (Element field : Elements.childElementsWithName(object, "field")) {
            if (field.getAttribute("relName").equalsIgnoreCase(path.substring(0, dot))) {
                Element parent = object(field.getAttribute("refTo"));
                String id = record.getAttribute(field.getAttribute("name"));
                for (Element parentRecord : parent == null ? new ArrayList<Element>()
                        : Elements.childElementsWithName(parent, "record")) {
                    if (parentRecord.getAttribute("Id").equals(id)) {
                        return value(parent, parentRecord, path.substring(dot + 1));
                    }
                }
            }
        }
        return null;
    }

    private WsSObjectSchema describe(Element object) {
        WsSObjectSchema schema = new WsSObjectSchema();
        schema.setName(object.getAttribute("name"));
        schema.setLabel(object.getAttribute("label"));
        schema.setPlural(object.getAttribute("plural"));
        schema.setBooleans(bits(object, "custom:false", "queryable:true", "creatable:true", "updatable:true", "deletable:true"));
        List<WsSObjectField> fields = new ArrayList<WsSObjectField>();
        List<WsSObjectParent> parents = new ArrayList<WsSObjectParent>();
        for (Element field : Elements.childElementsWithName(object, "field")) {
            WsSObjectField described = new WsSObjectField();
            described.setName(field.getAttribute("name"));
            described.setLabel(field.getAttribute("label"));
            described.setType(SObjectSchema.Field.Type.valueOf(field.getAttribute("type")).ordinal());
            described.setSoapType(SObjectSchema.Field.SoapType.valueOf(field.getAttribute("soapType")).ordinal());
            described.setBooleans(bits(field, "externalId:false", "idLookup:false", "createable:true", "updateable:true", "filterable:true"));
            described.setRefTo(field.getAttribute("refTo"));
            described.setRelName(field.getAttribute("relName"));
            List<WsPicklistEntry> picklist = new ArrayList<WsPicklistEntry>();
            for (String value : field.getAttribute("picklist").isEmpty() ? new String[0] : field.getAttribute("picklist").split(",")) {
                picklist.add(picklistEntry(value, value));
            }
            described.setPicklist(picklist.toArray(new WsPicklistEntry[picklist.size()]));
            fields.add(described);
            if (!field.getAttribute("relName").isEmpty()) {
                parents.add(parent(field.getAttribute("relName"), field.getAttribute("refTo").split(","), false));
            }
        }
        List<WsSObjectChild> children = new ArrayList<WsSObjectChild>();
        for (Element child : Elements.childElementsWithName(object, "child")) {
            children.add(child(child.getAttribute("name"), child.getAttribute("objectType")));
        }
        schema.setFields(fields.toArray(new WsSObjectField[fields.size()]));
        schema.setParents(parents.toArray(new WsSObjectParent[parents.size()]));
        schema.setChildren(children.toArray(new WsSObjectChild[children.size()]));
        return schema;
    }

    /** The flags of an element as the client's BooleanAttributes pack them, bit i for flag i. */
    private static int bits(Element element, String... flags) {
        int bits = 0;
        for (int i = 0; i < flags.length; i++) {
            String[] flag = flags[i].split(":");
            String value = element.hasAttribute(flag[0]) ? element.getAttribute(flag[0]) : flag[1];
            bits |= Boolean.parseBoolean(value) ? 1 << i : 0;
        }
        return bits;
    }

    private WsSalesforceError checkSession(WsCredentials credentials, WsSessionData sessionData) throws RemoteException {
        authenticate(credentials.getUser(), credentials.getPassword());
        if (sessionData == null || !sessions.contains(sessionData.getSessionId())) {
            return error("INVALID_SESSION_ID", "INVALID_SESSION_ID: Invalid Session ID found in SessionHeader");
        }
        return ok();
    }

    private static WsSalesforceError ok() {
        return error("", "");
    }

    private static WsSalesforceError error(String code, String message) {
        WsSalesforceError error = new WsSalesforceError();
        error.setErrorCode(code);
        error.setMessage(message);
        return error;
    }

    private static WsQueryField queryField(String name, String value) {
        WsQueryField field = new WsQueryField();
        field.setName(name);
        field.setValue(value);
        return field;
    }

    private static WsQueryRecord queryRecord(String name, WsQueryField[] fields, WsQueryRecord[] children) {
        WsQueryRecord record = new WsQueryRecord();
        record.setName(name);
        record.setFields(fields);
        record.setChildren(children);
        return record;
    }

    private static WsPicklistEntry picklistEntry(String label, String value) {
        WsPicklistEntry entry = new WsPicklistEntry();
        entry.setLabel(label);
        entry.setValue(value);
        return entry;
    }

    private static WsSObjectParent parent(String name, String[] objectTypes, boolean nameObject) {
        WsSObjectParent parent = new WsSObjectParent();
        parent.setName(name);
        parent.setObjectTypes(objectTypes);
        parent.setNameObject(nameObject);
        return parent;
    }

    private static WsSObjectChild child(String name, String objectType) {
        WsSObjectChild child = new WsSObjectChild();
        child.setName(name);
        child.setObjectType(objectType);
        return child;
    }

    private Element object(String name) throws RemoteException {
        for (Element object : Elements.childElementsWithName(org(), "object")) {
            if (object.getAttribute("name").equalsIgnoreCase(name)) {
                return object;
            }
        }
        return null;
    }

    private static Element field(Element object, String name) {
        for (Element field : Elements.childElementsWithName(object, "field")) {
            if (field.getAttribute("name").equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    private Element org() throws RemoteException {
        if (org == null) {
            try {
                org = DomParser.parseXmlString(DataFiles.text("salesforce-org.xml")).getDocumentElement();
            } catch (Exception e) {
                throw new RemoteException("The stand-in's Salesforce org file cannot be read", e);
            }
        }
        return org;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
