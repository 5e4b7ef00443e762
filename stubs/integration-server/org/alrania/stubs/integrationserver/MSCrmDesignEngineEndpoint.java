/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_mscrmdesign_engine
 * service, and the CRM organization behind it. Not the real server, and no real CRM.
 */
package org.alrania.stubs.integrationserver;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.mscrm.metadata.AttributeRequiredLevel;
import org.alrania.integration.mscrm.metadata.BasicEntityDetails;
import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmDataType;
import org.alrania.integration.mscrm.metadata.MSCrmMetaDataException;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectListLookup;
import org.alrania.integration.mscrm.metadata.ManyToManyRelationship;
import org.alrania.integration.mscrm.metadata.ManyToOneRelationship;
import org.alrania.integration.mscrm.metadata.OneToManyRelationship;
import org.alrania.integration.mscrm.query.ResponseSchemaBuilder;
import org.alrania.integration.server.backend.webservice.mscrm.client.MSCrmDesignEngine;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsEndpointParameters;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsFetchXml;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsMetaData;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsNameValuePair;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsQueryResponseSchema;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsSavedQueries;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsSchema;
import org.alrania.integration.server.backend.webservice.mscrm.client.WsStatus;
import org.alrania.util.zip.CompressedAndBase64EncodedString;
import org.alrania.util.zip.ZipUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.dom.DomParser;
import org.apache.commons.lang.SerializationUtils;
import org.w3c.dom.Element;

/**
 * The CRM organization of the data file {@code mscrm.xml}: its entities (the client's own metadata
 * classes, serialized as the client reads them: an entity's details, or its whole metadata), their saved queries, and a query's response
 * schema, built from its FetchXML with 103_mscrm's own ResponseSchemaBuilder. An endpoint without
 * a host or user is refused.
 */
public final class MSCrmDesignEngineEndpoint extends Endpoint implements MSCrmDesignEngine {

    private Element crm;

    public MSCrmDesignEngineEndpoint() {
        super("konga_mscrmdesign_engine", "urn:org.alrania.integration.server.backend.webservice.mscrm.MSCrmDesignEngine",
                WsStatus.class, WsNameValuePair.class, WsEndpointParameters.class, WsMetaData.class, WsFetchXml.class,
                WsSavedQueries.class, WsSchema.class, WsQueryResponseSchema.class);
    }

    @Override
    public WsMetaData getObjectDescriptions(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters)
            throws RemoteException {
        WsMetaData result = new WsMetaData();
        result.setStatus(check(alraniaUser, alraniaMd5Pwd, endpointParameters));
        ArrayList<BasicEntityDetails> objects = new ArrayList<BasicEntityDetails>();
        for (Element entity : Elements.childElementsWithName(crm(), "entity")) {
            objects.add(object(entity, false).getBasicDetails());
        }
        result.setSerializedData(serialize(objects));
        return result;
    }

    @Override
    public WsMetaData getDetailedMetaData(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters,
            String objectName) throws RemoteException {
        WsMetaData result = new WsMetaData();
        result.setStatus(check(alraniaUser, alraniaMd5Pwd, endpointParameters));
        result.setSerializedData(serialize(new ArrayList<MSCrmObject>(Collections.singletonList(object(entity(objectName), true)))));
        return result;
    }

    @Override
    public WsSavedQueries getSavedQueries(String alraniaUser, String alraniaMd5Pwd, WsEndpointParameters endpointParameters,
            String objectName) throws RemoteException {
        WsSavedQueries result = new WsSavedQueries();
        result.setStatus(check(alraniaUser, alraniaMd5Pwd, endpointParameters));
        List<WsFetchXml> queries = new ArrayList<WsFetchXml>();
        for (Element query : Elements.childElementsWithName(entity(objectName), "query")) {
            WsFetchXml fetch = new WsFetchXml();
            fetch.setName(query.getAttribute("name"));
            fetch.setCompressedContents(compress(query.getTextContent()));
            queries.add(fetch);
        }
        result.setQueries(queries.toArray(new WsFetchXml[queries.size()]));
        return result;
    }

    @Override
    public WsQueryResponseSchema getQueryResponseSchema(String alraniaUser, String alraniaMd5Pwd,
            WsEndpointParameters endpointParameters, String queryName) throws RemoteException {
        WsQueryResponseSchema result = new WsQueryResponseSchema();
        result.setStatus(check(alraniaUser, alraniaMd5Pwd, endpointParameters));
        List<MSCrmObject> objects = new ArrayList<MSCrmObject>();
        String fetchXml = null;
        for (Element entity : Elements.childElementsWithName(crm(), "entity")) {
            objects.add(object(entity, true));
            for (Element query : Elements.childElementsWithName(entity, "query")) {
                if (query.getAttribute("name").equals(queryName)) {
                    fetchXml = query.getTextContent();
                }
            }
        }
        if (fetchXml == null) {
            result.setStatus(status(-1, String.format("No saved query %s", queryName)));
            return result;
        }
        try {
            SchemaData schema = ResponseSchemaBuilder.buildSchema(fetchXml, new MSCrmObjectListLookup(objects));
            WsSchema wsSchema = new WsSchema();
            wsSchema.setRootName(schema.getRootName());
            wsSchema.setCompressedContents(schema.getContents().getCompressedRepresentation());
            result.setSchema(wsSchema);
        } catch (MSCrmMetaDataException | IOException e) {
            result.setStatus(status(-1, e.getMessage()));
        }
        return result;
    }

    private WsStatus check(String user, String md5Password, WsEndpointParameters endpoint) throws RemoteException {
        authenticate(user, md5Password);
        if (ConnectorEngineEndpoint.empty(endpoint.getHost()) || ConnectorEngineEndpoint.empty(endpoint.getUser())) {
            throw new RemoteException("The endpoint needs a host and a user");
        }
        return status(0, "");
    }

    /** The client's metadata of an entity, with its attributes when detailed. */
    private static MSCrmObject object(Element entity, boolean detailed) {
        BasicEntityDetails details = new BasicEntityDetails(entity.getAttribute("name"),
                Integer.parseInt(entity.getAttribute("typeCode")), entity.getAttribute("displayName"),
                entity.getAttribute("plural"), entity.getAttribute("description"), entity.getAttribute("primaryName"),
                entity.getAttribute("primaryId"), "UserOwned", "", 0L);
        List<MSCrmAttribute> attributes = new ArrayList<MSCrmAttribute>();
        for (Element attribute : detailed ? Elements.childElementsWithName(entity, "attribute") : new ArrayList<Element>()) {
            String name = attribute.getAttribute("name");
            attributes.add(new MSCrmAttribute(name, MSCrmDataType.valueOf(attribute.getAttribute("type")), name,
                    attribute.getAttribute("displayName"), "",
                    AttributeRequiredLevel.valueOf(attribute.hasAttribute("level") ? attribute.getAttribute("level") : "None"),
                    !"false".equals(attribute.getAttribute("create")), true, !"false".equals(attribute.getAttribute("update")),
                    name.equals(entity.getAttribute("primaryId")), name.equals(entity.getAttribute("primaryName")), false, true));
        }
        return new MSCrmObject(details, attributes, new ArrayList<OneToManyRelationship>(),
                new ArrayList<ManyToOneRelationship>(), new ArrayList<ManyToManyRelationship>());
    }

    private Element entity(String name) throws RemoteException {
        for (Element entity : Elements.childElementsWithName(crm(), "entity")) {
            if (entity.getAttribute("name").equals(name)) {
                return entity;
            }
        }
        throw new RemoteException(String.format("No entity %s in the CRM organization", name));
    }

    private static String serialize(ArrayList<?> objects) throws RemoteException {
        try {
            return ZipUtils.deflateAndBase64EncodeBytes(SerializationUtils.serialize(objects));
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    private static String compress(String text) throws RemoteException {
        try {
            return CompressedAndBase64EncodedString.compress(text).getCompressedRepresentation();
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    private static WsStatus status(int code, String message) {
        WsStatus status = new WsStatus();
        status.setStatusCode(code);
        status.setMessage(message);
        return status;
    }

    private synchronized Element crm() throws RemoteException {
        if (crm == null) {
            try {
                crm = DomParser.parseXmlString(DataFiles.text("mscrm.xml")).getDocumentElement();
            } catch (Exception e) {
                throw new RemoteException("The stand-in's CRM file cannot be read", e);
            }
        }
        return crm;
    }
}
