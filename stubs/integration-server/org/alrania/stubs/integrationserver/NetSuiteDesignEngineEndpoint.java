/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its
 * konga_netsuitedesign_engine service, and the NetSuite account behind it. Not the real server,
 * and no real NetSuite account.
 */
package org.alrania.stubs.integrationserver;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObjectCategory;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;
import org.alrania.integration.server.backend.webservice.netsuite.client.NetSuiteDesignEngine;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsEndpointParameters;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNameValuePair;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteCustomFieldNew;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteCustomFieldsNew;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteDefinitionContents;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteObjectCustomFieldsNew;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsNetSuiteSavedSearch;
import org.alrania.integration.server.backend.webservice.netsuite.client.WsStatus;
import org.alrania.util.zip.ZipUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Element;

/**
 * The NetSuite account of the data file {@code netsuite.xml}: the definition of its web services
 * (configuration and schemas), the saved searches of each record type (asked by its object key,
 * such as Customer or (tran)SalesOrder, or (tran)Transaction for those of every transaction record
 * type) and the custom fields of each customization type. An endpoint without a host or user is
 * refused.
 */
public final class NetSuiteDesignEngineEndpoint extends Endpoint implements NetSuiteDesignEngine {

    private Element account;

    public NetSuiteDesignEngineEndpoint() {
        super("konga_netsuitedesign_engine",
                "urn:org.alrania.integration.server.backend.webservice.netsuite.NetSuiteDesignEngine",
                WsStatus.class, WsNameValuePair.class, WsEndpointParameters.class, WsNetSuiteDefinitionContents.class,
                WsNetSuiteSavedSearch.class, WsNetSuiteCustomFieldNew.class, WsNetSuiteCustomFieldsNew.class,
                WsNetSuiteObjectCustomFieldsNew.class);
    }

    @Override
    public WsNetSuiteDefinitionContents getNetSuiteDefinitionContents(WsEndpointParameters endpointParameters)
            throws RemoteException {
        WsNetSuiteDefinitionContents result = new WsNetSuiteDefinitionContents();
        result.setStatus(check(endpointParameters));
        result.setNetsuiteWsdlKey(account().getAttribute("wsdlKey"));
        List<String> keys = new ArrayList<String>();
        List<String> schemas = new ArrayList<String>();
        for (Element child : Elements.under(account())) {
            if (child.getTagName().equals("config")) {
                result.setConfigXml(compress(child.getTextContent()));
            } else if (child.getTagName().equals("schema")) {
                keys.add(child.getAttribute("key"));
                schemas.add(compress(child.getTextContent()));
            }
        }
        result.setWsdlConnentsKey(keys.toArray(new String[keys.size()]));
        result.setWsdlConnents(schemas.toArray(new String[schemas.size()]));
        return result;
    }

    @Override
    public WsNetSuiteSavedSearch getSavedSearch(WsEndpointParameters endpointParameters, String searchId)
            throws RemoteException {
        WsNetSuiteSavedSearch result = new WsNetSuiteSavedSearch();
        result.setStatus(check(endpointParameters));
        List<WsNameValuePair> searches = new ArrayList<WsNameValuePair>();
        List<Element> records = recordTypes(account(), searchId);
        if (records.isEmpty()) {
            throw new RemoteException(String.format("No record type %s in the NetSuite account",
                    NetSuiteConnectorObjectCategory.getName(searchId)));
        }
        for (Element record : records) {
            for (Element search : Elements.childElementsWithName(record, "savedSearch")) {
                WsNameValuePair pair = new WsNameValuePair();
                pair.setName(search.getAttribute("id"));
                pair.setValue(search.getAttribute("name"));
                searches.add(pair);
            }
        }
        result.setSavedSeaches(searches.toArray(new WsNameValuePair[searches.size()]));
        return result;
    }

    /**
     * The custom fields of one customization type (such as entityCustomField), listed under the
     * object (record type) each applies to. A custom record's id names no customization type here,
     * so it has none.
     */
    @Override
    public WsNetSuiteObjectCustomFieldsNew getNetSuiteCustomFieldsNew(WsEndpointParameters endpointParameters,
            boolean isCustomObject, String customizationType) throws RemoteException {
        WsNetSuiteObjectCustomFieldsNew result = new WsNetSuiteObjectCustomFieldsNew();
        result.setStatus(check(endpointParameters));
        Map<String, List<WsNetSuiteCustomFieldNew>> categories = new LinkedHashMap<String, List<WsNetSuiteCustomFieldNew>>();
        for (Element record : Elements.childElementsWithName(account(), "record")) {
            for (Element field : Elements.childElementsWithName(record, "customField")) {
                if (!field.getAttribute("category").equals(customizationType)) {
                    continue;
                }
                WsNetSuiteCustomFieldNew custom = new WsNetSuiteCustomFieldNew();
                custom.setCustomLabel(field.getAttribute("label"));
                custom.setInternalId(field.getAttribute("internalId"));
                custom.setScriptId(field.getAttribute("scriptId"));
                custom.setFieldType(field.getAttribute("type"));
                if (!categories.containsKey(record.getAttribute("object"))) {
                    categories.put(record.getAttribute("object"), new ArrayList<WsNetSuiteCustomFieldNew>());
                }
                categories.get(record.getAttribute("object")).add(custom);
            }
        }
        List<WsNetSuiteCustomFieldsNew> fields = new ArrayList<WsNetSuiteCustomFieldsNew>();
        for (List<WsNetSuiteCustomFieldNew> category : categories.values()) {
            WsNetSuiteCustomFieldsNew list = new WsNetSuiteCustomFieldsNew();
            list.setCustomFieldList(category.toArray(new WsNetSuiteCustomFieldNew[category.size()]));
            fields.add(list);
        }
        result.setCustomObjectId("");
        result.setCustomFieldCategory(categories.keySet().toArray(new String[categories.size()]));
        result.setCustomFields(fields.toArray(new WsNetSuiteCustomFieldsNew[fields.size()]));
        return result;
    }

    private WsStatus check(WsEndpointParameters endpoint) throws RemoteException {
        authenticate(endpoint.getAlraniaUser(), endpoint.getAlraniaMd5Pwd());
        WsStatus status = new WsStatus();
        boolean refused = ConnectorEngineEndpoint.empty(endpoint.getHost()) || ConnectorEngineEndpoint.empty(endpoint.getUser());
        status.setStatusCode(refused ? -1 : 0);
        status.setMessage(refused ? "The endpoint needs a host and a user" : "");
        return status;
    }

    /**
     * The account's record types that an object key names: the one of the name after the key's
     * prefix, or for the generic transaction search ((tran)Transaction) every transaction record
     * type (transaction="true").
     */
    static List<Element> recordTypes(Element account, String key) {
        NetSuiteConnectorObject object = new NetSuiteConnectorObject(key);
        String name = object.getName();
        boolean transactions = object.getCategory() == NetSuiteConnectorObjectCategory.TranSearchObject
                && name.equals(NetSuiteCustomSearchDefinition.TRANSACTION);
        List<Element> records = new ArrayList<Element>();
        for (Element record : Elements.childElementsWithName(account, "record")) {
            if (transactions ? "true".equals(record.getAttribute("transaction"))
                    : record.getAttribute("type").equalsIgnoreCase(name)) {
                records.add(record);
            }
        }
        return records;
    }

    private static String compress(String text) throws RemoteException {
        try {
            return ZipUtils.deflateAndBase64EncodeString(text);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    private synchronized Element account() throws RemoteException {
        if (account == null) {
            try {
                account = DomParser.parseXmlString(DataFiles.text("netsuite.xml")).getDocumentElement();
            } catch (Exception e) {
                throw new RemoteException("The stand-in's NetSuite file cannot be read", e);
            }
        }
        return account;
    }
}
