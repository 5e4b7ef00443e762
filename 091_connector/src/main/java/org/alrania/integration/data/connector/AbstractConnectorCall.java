/*
 * Base for a connector call that is bound to one endpoint of type E and exchanges XSD-described
 * data. The endpoint object is held in a field, and its id is mirrored into a property whose key
 * the subclass names. Restore and import read that id back and resolve it through an
 * IntegrationEntityLookup. Input and output schemas are stored as filename/root-element property
 * pairs and rebuilt on each read. Reads and writes share the entity's data lock, and change events
 * are fired only after the lock is released.
 */
package org.alrania.integration.data.connector;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.OverridingMethodsMustInvokeSuper;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.ReferenceReplacementService;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.StrongEntityLink;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.structure.CallStructureSchema;
import org.alrania.integration.data.structure.XsdBasedInputStructure;
import org.alrania.integration.data.structure.XsdBasedOutputStructure;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.util.persist.Persistor;

/**
 * E is the endpoint type and EID its id type; the two Class objects let restore and reference
 * replacement read ids and look up endpoints by type at runtime.
 */
public abstract class AbstractConnectorCall<E extends ConnectorEndpoint, EID extends IntegrationEntityId>
        extends IntegrationEntity
        implements ConnectorCall {

    /**
     * Property-change name used when the endpoint object changes.
     */
    public static final String ENDPOINT = "Endpoint";

    /**
     * Event names for schema changes; the schemas themselves are stored under the filename and
     * root keys below.
     */
    public static final String INPUT_SCHEMA = "input_schema";
    public static final String OUTPUT_SCHEMA = "output_schema";

    protected static final String INPUT_XSD_FILENAME = "input_xsd_filename";
    protected static final String INPUT_XSD_ROOT = "input_xsd_root";
    protected static final String OUTPUT_XSD_FILENAME = "output_xsd_filename";
    protected static final String OUTPUT_XSD_ROOT = "output_xsd_root";

    /**
     * Guarded by the data lock; null until it is set, restored or imported.
     */
    private E endpoint;
    private final String connectorTypeId;
    private final Class<E> endpointClass;
    private final Class<EID> endpointIdClass;

    public AbstractConnectorCall(EntityType type,
                                 IntegrationEntityId id,
                                 String name,
                                 String connectorTypeId,
                                 Class<E> endpointClass,
                                 Class<EID> endpointIdClass) {
        super(type, id, name);

        this.connectorTypeId = Preconditions.checkNotNull(connectorTypeId, "connectorTypeId");
        this.endpointClass = Preconditions.checkNotNull(endpointClass, "endpointClass");
        this.endpointIdClass = Preconditions.checkNotNull(endpointIdClass, "endpointIdClass");
    }

    public final String getConnectorTypeId() {
        return connectorTypeId;
    }

    public final E getEndpoint() {
        synchronized (getDataLock()) {
            return endpoint;
        }
    }

    /**
     * A null endpoint is rejected. Passing the current instance returns without an event, because
     * the check is by identity, so an equal but distinct object still replaces it. The event fires
     * outside the lock.
     */
    public final void setEndpoint(E endpoint) {
        Preconditions.checkNotNull(endpoint);

        E oldEndpoint;

        synchronized (getDataLock()) {
            if (endpoint == this.endpoint) {
                return;
            }

            oldEndpoint = this.endpoint;

            setNewEndpoint(endpoint);
        }

        firePropertyChange(ENDPOINT, oldEndpoint, endpoint);
    }

    protected abstract String getEndpointIdPropertyName();

    /**
     * Keeps the field and its id property in step; both callers already hold the data lock.
     */
    private void setNewEndpoint(E endpoint) {
        this.endpoint = endpoint;

        setProperty(getEndpointIdPropertyName(), endpoint.getID());
    }

    public final void restoreDependentData(Persistor persistor, IntegrationEntityLookup lookup) {
        restoreEndpoint(lookup);
    }

    /**
     * Reads the endpoint id from the subclass-named property and resolves it; an absent id becomes
     * null before the lookup. Only the field is assigned, since the property already holds the id,
     * and no change event is fired.
     */
    private void restoreEndpoint(IntegrationEntityLookup lookup) {
        IntegrationEntityId endpointID = EntityUtils.readId(endpointIdClass, this, getEndpointIdPropertyName()).orNull();

        E endpoint = lookup.getEntity(endpointID, endpointClass);

        synchronized (getDataLock()) {
            this.endpoint = endpoint;
        }
    }

    /**
     * Yields one StrongEntityLink from the endpoint to this call, or an empty list when no
     * endpoint is set.
     */
    public final List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup) {
        List<EntityLink> links = Lists.newArrayList();
        E endpoint = getEndpoint();

        if (endpoint != null) {
            links.add(new StrongEntityLink(endpoint, this));
        }

        return links;
    }

    /**
     * Swaps the endpoint for whatever the service returns for the same id and class, rewriting the
     * id property too; no change event is fired.
     */
    public final void replaceReferences(ReferenceReplacementService gate) {
        synchronized (getDataLock()) {
            if (endpoint != null) {
                setNewEndpoint(gate.getReplacement(endpoint.getID(), endpointClass));
            }
        }
    }

    @Override
    public final IntegrationEntityId getFunctionID() {
        return getID();
    }

    public final CallStructureSchema getInputSchema() {
        return getSchema(INPUT_XSD_FILENAME, INPUT_XSD_ROOT);
    }

    /**
     * A missing or empty filename gives null; otherwise the root is read as well, e.g. "order.xsd"
     * and "Order" give a schema of those two values. The lock is re-entrant, so setSchema can call
     * this while holding it.
     */
    private CallStructureSchema getSchema(String fileNameProperty, String rootElementProperty) {
        synchronized (getDataLock()) {
            String schemaName = getProperty(fileNameProperty);

            return Strings.isNullOrEmpty(schemaName) ? null
                                                     : new CallStructureSchema(schemaName,
                                                                               getProperty(rootElementProperty));
        }
    }

    public final void setInputSchema(CallStructureSchema newSchema) {
        setSchema(newSchema, INPUT_SCHEMA, INPUT_XSD_FILENAME, INPUT_XSD_ROOT);
    }

    /**
     * The previous schema is read and both properties are written under one hold of the lock, so
     * no reader sees a new filename paired with an old root. newSchema is dereferenced and must
     * not be null. The event fires only when Objects.equal reports a difference.
     */
    private final void setSchema(CallStructureSchema newSchema,
                                 String schemaProperty,
                                 String fileNameProperty,
                                 String rootElementProperty) {
        CallStructureSchema previousSchema;

        synchronized (getDataLock()) {
            previousSchema = getSchema(fileNameProperty, rootElementProperty);

            setProperty(fileNameProperty, newSchema.getSchemaName());
            setProperty(rootElementProperty, newSchema.getRootElement());
        }

        if (!Objects.equal(previousSchema, newSchema)) {
            firePropertyChange(schemaProperty, previousSchema, newSchema);
        }
    }

    public final CallStructureSchema getOutputSchema() {
        return getSchema(OUTPUT_XSD_FILENAME, OUTPUT_XSD_ROOT);
    }

    public final void setOutputSchema(CallStructureSchema newSchema) {
        setSchema(newSchema, OUTPUT_SCHEMA, OUTPUT_XSD_FILENAME, OUTPUT_XSD_ROOT);
    }

    /**
     * True when this call's input structure equals the other function's output structure.
     */
    public final boolean acceptsOutputFrom(Function function) {
        return getInputStructure().equals(function.getOutputStructure());
    }

    @Override
    public boolean hasRequestTransformation() {
        return true;
    }

    /**
     * A new structure is built on each call from the entity id and the current input schema, which
     * is null when none is set.
     */
    @Override
    public final XsdBasedInputStructure getInputStructure() {
        return new XsdBasedInputStructure(getID(), getInputSchema());
    }

    @Override
    public final XsdBasedOutputStructure getOutputStructure() {
        return new XsdBasedOutputStructure(getID(), getOutputSchema());
    }

    public abstract XsdNamingStrategy getXsdNamingStrategy();

    public final void doPostImportProcessing(IntegrationEntityLookup gate) {
        restoreEndpoint(gate);
    }

    /**
     * Copies the endpoint id from another entity under this call's own key; the endpoint object
     * itself is resolved later, in doPostImportProcessing.
     */
    protected final void importAdditionalDataFrom(IntegrationEntity entity) {
        String idPropertyName = getEndpointIdPropertyName();
        Optional<EID> endpointID = EntityUtils.readId(endpointIdClass, entity, idPropertyName);

        EntityUtils.storeId(endpointID, endpointIdClass, this, idPropertyName);
    }

    /**
     * Overrides must call super so that the endpoint check is kept.
     */
    @OverridingMethodsMustInvokeSuper
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        if (getEndpoint() == null) {
            collector.addMessage("Must select an endpoint.", ValidationStatus.INVALID);
        }
    }
}
