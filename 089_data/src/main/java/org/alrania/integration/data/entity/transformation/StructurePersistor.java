package org.alrania.integration.data.entity.transformation;

import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.WebServiceStructure;
import org.alrania.integration.data.structure.XsdBasedStructure;
import org.alrania.util.persist.Persistor;

/**
 * A helper class that knows how to save and restore the source and target data structures of a
 * Transformation.
 */
public final class StructurePersistor
{
    /**
     * Names of the child persistors. Restore looks children up by these same names, so changing
     * them makes earlier saved data unreadable.
     */
    private static final String INPUT = "InputStructure";
    private static final String OUTPUT = "OutputStructure";

    // Text based fields
    private static final String DOC_ID = "docId";

    // WebService fields
    private static final String WSCALL_ID = "wsCallId";

    // ConnectorCall fields
    private static final String CONNECTOR_CALL_TYPE = "callType";
    private static final String CONNECTOR_CALL_ID = "callId";

    /**
     * Saves the transformation source's data structure.
     */
    public static void saveInputStructure(
        Transformation tf,
        DataStructure src,
        Persistor context)
    {
        // A null structure writes no child. On restore, the missing child makes the method return
        // null.
        if (!isApplicable(src)) {
            return;
        }

        DataStructureType type = src.getStructureType();
        Persistor sub = context.createChild(INPUT);

        // The branches are tested in this order, so a structure that passes several tests takes
        // the first one. Only the first three branches write a reference instead of the structure
        // itself, and restoring those needs the lookup to find the owning entity.
        if (type.isTextBased()) {
            // The transformation's data structure is embedded in a text document persistor.
            // In this case, we persist only the ID of the text document so as to avoid creating
            // duplicate copies of the same data structure
            sub.putString(DOC_ID, tf.getSourceTextDocumentId().toString());
        }
        else if (src instanceof WebServiceStructure) {
            // The transformation's data structure is embedded in a webservice call persistor.
            // In this case, we persist only the ID of the webservice call so as to avoid creating
            // duplicate copies of the same data structure
            sub.putString(WSCALL_ID, ((WebServiceStructure)src).getFunctionCallId().toString());
        }
        else if (src instanceof XsdBasedStructure) {
            // The transformation's data structure is embedded in a connector call persistor.
            // In this case, we persist only the ID of the connector call so as to avoid creating
            // duplicate copies of the same data structure
            saveConnectorCallStructure(sub, (XsdBasedStructure)src);
        }
        else {
            // The data structure object must be persisted here
            src.writeTo(sub);
        }
    }

    /**
     * Both the id and its entity type name are written because restore rebuilds the id through
     * EntityType.valueOf(type).getIntegrationId(id). The name() form is what valueOf reads back.
     */
    private static void saveConnectorCallStructure(Persistor p, XsdBasedStructure src)
    {
        IntegrationEntityId functionCallId = src.getFunctionCallId();
        p.putString(CONNECTOR_CALL_ID, functionCallId.toString());
        p.putString(CONNECTOR_CALL_TYPE, functionCallId.getEntityType().name());
    }

    /**
     * Saves the transformation target's data structure.
     */
    public static void saveOutputStructure(
        Transformation tf,
        DataStructure tgt,
        Persistor context)
    {
        // Follows the same rules as saveInputStructure, but writes under OUTPUT and uses the
        // target text document id.
        if (!isApplicable(tgt)) {
            return;
        }

        DataStructureType type = tgt.getStructureType();
        Persistor sub = context.createChild(OUTPUT);

        if (type.isTextBased()) {
            // The transformation's data structure is embedded in a text document persistor.
            // In this case, we persist only the ID of the text document so as to avoid creating
            // duplicate copies of the same data structure
            sub.putString(DOC_ID, tf.getTargetTextDocumentId().toString());
        }
        else if (tgt instanceof WebServiceStructure) {
            // The transformation's data structure is embedded in a webservice call persistor.
            // In this case, we persist only the ID of the webservice call so as to avoid creating
            // duplicate copies of the same data structure
            sub.putString(WSCALL_ID, ((WebServiceStructure)tgt).getFunctionCallId().toString());
        }
        else if (tgt instanceof XsdBasedStructure) {
            // The transformation's data structure is embedded in a connector call persistor.
            // In this case, we persist only the ID of the connector call so as to avoid creating
            // duplicate copies of the same data structure
            saveConnectorCallStructure(sub, (XsdBasedStructure)tgt);
        }
        else {
            // The data structure object must be persisted here
            tgt.writeTo(sub);
        }
    }

    /**
     * Restores the transformation's source data structure object. If the structure is text based,
     * and lookup is able to locate the TextDocument data entity which holds the structure data,
     * then the structure is restored from that data entity.
     */
    public static DataStructure restoreInputStructure(Transformation tf, DataStructureType type,
            Persistor context, IntegrationEntityLookup lookup)
    {
        // Only the Database, LDAP and None cases assign result. Every other case returns directly
        // and never reaches restoreFrom.
        DataStructure result = null;
        Persistor sub = context.getFirstChild(INPUT);
        if (sub == null) {
            // There is no persisted source data structure
            return null;
        }

        // The restore path is chosen from the type passed in, not from what the child holds. It
        // must agree with the branch used when saving; for example, Text expects a docId entry.
        switch (type) {
        case Text:
        case ComplexText:
            // The transformation's data structure is embedded in a text document persistor.
            // The text document persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupTextStructure(sub, lookup);
        // Database and LDAP structures are built from the location of the transformation's Source
        // and then filled from the child persistor.
        case Database:
            result = createDatabaseInputStructure(tf, lookup);
            break;
        case LDAP:
            result = createLdapInputStructure(tf, lookup);
            break;
        case WebServiceRequest:
            // The transformation's data structure is embedded in a webservice call persistor.
            // The webservice call persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupWebServiceCall(sub, lookup).getInputStructure();
        case WebServiceResponse:
            // The transformation's data structure is embedded in a webservice call persistor.
            // The webservice call persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupWebServiceCall(sub, lookup).getOutputStructure();
        case ConnectorCallRequest:
            // The transformation's data structure is embedded in a connector call persistor.
            // The connector call persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupConnectorCall(sub, lookup).getInputStructure();
        case ConnectorCallResponse:
            // The transformation's data structure is embedded in a connector call persistor.
            // The connector call persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupConnectorCall(sub, lookup).getOutputStructure();
        case None:
            result = new NoStructure();
            break;
        // A JSON input structure restores as null even when the child exists.
        case JSON:
            return null;
        default:
            throw new RuntimeException("Unexpected structure type: " + type);
        }

        // Reached only for Database, LDAP and None.
        result.restoreFrom(sub);
        return result;
    }

    /**
     * Restores the transformation's target data structure object. If the structure is text based,
     * and lookup is able to locate the TextDocument data entity which holds the structure data,
     * then the structure is restored from that data entity.
     */
    public static DataStructure restoreOutputStructure(Transformation tf, DataStructureType type,
            Persistor context, IntegrationEntityLookup lookup)
    {
        DataStructure result = null;
        Persistor sub = context.getFirstChild(OUTPUT);
        if (sub == null) {
            // There is no persisted target data structure
            return null;
        }

        // Mirrors restoreInputStructure, except that Database and LDAP use the Target's location.
        switch (type) {
        case Text:
        case ComplexText:
            // The transformation's data structure is embedded in a text document persistor.
            // The text document persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupTextStructure(sub, lookup);
        case Database:
            result = createDatabaseOutputStructure(tf, lookup);
            break;
        case LDAP:
            result = createLdapOutputStructure(tf, lookup);
            break;
        case WebServiceRequest:
            // The transformation's data structure is embedded in a webservice call persistor.
            // The webservice call persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupWebServiceCall(sub, lookup).getInputStructure();
        case WebServiceResponse:
            // The transformation's data structure is embedded in a webservice call persistor.
            // The webservice call persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupWebServiceCall(sub, lookup).getOutputStructure();
        case ConnectorCallRequest:
            // The transformation's data structure is embedded in a connector call persistor.
            // The connector call persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupConnectorCall(sub, lookup).getInputStructure();
        case ConnectorCallResponse:
            // The transformation's data structure is embedded in a connector call persistor.
            // The connector call persistor must be looked up so that the DataStructure can be
            // restored by referencing it.
            return lookupConnectorCall(sub, lookup).getOutputStructure();
        case None:
            result = new NoStructure();
            break;
        case JSON:
            return null;
        default:
            throw new RuntimeException("Unexpected structure type: " + type);
        }

        result.restoreFrom(sub);
        return result;
    }

    private static boolean isApplicable(DataStructure tgt)
    {
        return tgt != null;
    }

    private static TextStructure lookupTextStructure(Persistor docStructure,
            IntegrationEntityLookup dataLookup)
    {
        TextDocumentId docId = null;

        // Any runtime failure while building the id is swallowed. A missing entry and a malformed
        // one both end in the same invalid-persistor error below.
        try {
            docId = new TextDocumentId(docStructure.getString(DOC_ID));
        }
        catch (RuntimeException ex) {}

        if (docId == null) {
            throw new RuntimeException("Invalid persistor: missing or invalid DOC_ID field");
        }

        // An id that parses but is not found in the lookup fails with its own message.
        TextDocument doc = dataLookup.getEntity(docId, TextDocument.class);
        if (doc == null) {
            throw new RuntimeException("The TextDocument with ID " + docId + " could not be found");
        }

        return doc.getDataStructure();
    }

    private static WebServiceCall lookupWebServiceCall(Persistor wsCallStructure,
            IntegrationEntityLookup dataLookup)
    {
        WebServiceCallId wsCallId = null;

        try {
            // A missing or malformed entry is handled the same way as in lookupTextStructure.
            wsCallId = new WebServiceCallId(wsCallStructure.getString(WSCALL_ID));
        }
        catch (RuntimeException ex) {}

        if (wsCallId == null) {
            throw new RuntimeException("Invalid persistor: missing or invalid WSCALL_ID field");
        }

        WebServiceCall wsCall = dataLookup.getEntity(wsCallId, WebServiceCall.class);
        if (wsCall == null) {
            throw new RuntimeException(
                "The WebServiceCall with ID " + wsCallId + " could not be found");
        }

        return wsCall;
    }

    private static ConnectorCall lookupConnectorCall(Persistor p, IntegrationEntityLookup dataLookup)
    {
        // The connector call persistor must be looked up so that the XsdBasedStructure can be
        // restored by referencing it.
        IntegrationEntityId connectorCallId = null;

        try {
            // An absent or unknown type name makes valueOf throw. Catching Exception turns that
            // failure into the invalid-persistor error below.
            EntityType type = EntityType.valueOf(p.getString(CONNECTOR_CALL_TYPE));
            String id = p.getString(CONNECTOR_CALL_ID);
            connectorCallId = type.getIntegrationId(id);
        }
        catch (Exception ex) {}

        if (connectorCallId == null) {
            throw new RuntimeException("Invalid persistor: missing or invalid CONNECTOR_CALL_TYPE " +
                "or CONNECTOR_CALL_ID field");
        }

        IntegrationEntity connectorCall = dataLookup.getEntity(connectorCallId);
        if (connectorCall == null) {
            throw new RuntimeException("The ConnectorCall with ID " + connectorCallId +
                " could not be found");
        }

        // The lookup is by id only, not by class, so the saved type must name an entity that is a
        // ConnectorCall or this cast throws ClassCastException.
        return (ConnectorCall) connectorCall;
    }

    private static DatabaseStructure createDatabaseInputStructure(Transformation tf,
            IntegrationEntityLookup lookup)
    {
        return createDatabaseStructure(getSourceLocation(tf, lookup));
    }

    private static DatabaseStructure createDatabaseOutputStructure(Transformation tf,
            IntegrationEntityLookup lookup)
    {
        return createDatabaseStructure(getTargetLocation(tf, lookup));
    }

    private static DatabaseStructure createDatabaseStructure(DataLocation location)
    {
        // A location of any other kind is an error rather than an empty structure.
        if (!(location instanceof DatabaseLocation)) {
            throw new RuntimeException("Unexpected source type: Expected Database, found " +
                location.getDataLocationType());
        }
        return new DatabaseStructure((DatabaseLocation) location);
    }

    private static LdapStructure createLdapInputStructure(Transformation tf,
            IntegrationEntityLookup lookup)
    {
        return createLdapStructure(getSourceLocation(tf, lookup));
    }

    private static LdapStructure createLdapOutputStructure(Transformation tf,
            IntegrationEntityLookup lookup)
    {
        return createLdapStructure(getTargetLocation(tf, lookup));
    }

    private static LdapStructure createLdapStructure(DataLocation location)
    {
        if (!(location instanceof LdapLocation)) {
            throw new RuntimeException("Unexpected source type: Expected LDAP, found " +
                location.getDataLocationType());
        }
        return new LdapStructure((LdapLocation) location);
    }

    private static DataLocation getSourceLocation(Transformation tf,
            IntegrationEntityLookup lookup)
    {
        // A Source that cannot be found is an error, not a null structure.
        Source source = lookup.getEntity(tf.getSourceId(), Source.class);
        if (source == null) {
            throw new RuntimeException("Source not found: " + tf.getSourceId());
        }

        // Unfortunately, DataLocation is not an IntegrationEntity, so we need to first look up
        // the DataSource that holds it.
        return source.getLocation();
    }

    private static DataLocation getTargetLocation(Transformation tf,
            IntegrationEntityLookup lookup)
    {
        Target target = lookup.getEntity(tf.getTargetId(), Target.class);
        if (target == null) {
            throw new RuntimeException("Target not found: " + tf.getTargetId());
        }

        // Unfortunately, DataLocation is not an IntegrationEntity, so we need to first look up
        // the DataTarget that holds it.
        return target.getLocation();
    }

    /**
     * All members are static, so the class is not instantiated.
     */
    private StructurePersistor()
    {
    }
}
