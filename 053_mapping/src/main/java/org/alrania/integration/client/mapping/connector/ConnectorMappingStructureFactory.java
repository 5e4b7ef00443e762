/*
 * Builds mapping trees for XSD-based connector structures by asking a TreeMapperInfoProvider for
 * them and blocking until the answer arrives. Each request creates a fresh
 * DefaultMappingStructureCallback, hands it to the provider and waits on it, so the calling thread
 * stalls until the provider reports success, failure or cancellation. Input trees depend on the
 * connector call that the input structure points to. If that call has a request transformation, a
 * combined request-and-response tree is built from the call's own input and output structures;
 * otherwise a plain input tree is built.
 */
package org.alrania.integration.client.mapping.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.AbstractMappingStructureFactory;
import org.alrania.integration.client.mapping.DefaultMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.XsdBasedInputStructure;
import org.alrania.integration.data.structure.XsdBasedOutputStructure;
import org.alrania.integration.data.structure.XsdBasedStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public final class ConnectorMappingStructureFactory extends AbstractMappingStructureFactory {

    private final TreeMapperInfoProvider    infoProvider;

    public ConnectorMappingStructureFactory(final TreeMapperInfoProvider infoProvider) {
        this.infoProvider = Preconditions.checkNotNull(infoProvider);
    }

    @Override
    public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
        return ImmutableList.of(XsdBasedInputStructure.class, XsdBasedOutputStructure.class);
    }

    @Override
    @Nullable
    public MappingTreeStructure getInputStructure(final Transformation tx)
                    throws MappingTreeStructureException {
        // The cast assumes the input structure is an XsdBasedStructure; a transformation with
        // another structure type fails here with ClassCastException.
        final XsdBasedStructure innerSourceStructure =
                        (XsdBasedStructure) tx.getInputStructure();
        final IntegrationEntityId functionCallId =
                        innerSourceStructure.getFunctionCallId();
        // The structure stores only an id, so the connector call entity is resolved through the
        // project lookup for this transformation, and it must be a ConnectorCall.
        final ConnectorCall functionCall =
                        (ConnectorCall) ProjectUtils.getLookup(tx).getEntity(functionCallId);

        if (functionCall.hasRequestTransformation()) {
            return createCombinedRequestAndResponse(functionCall);
        } else {
            return createStructure(innerSourceStructure, false);
        }
    }

    private MappingTreeStructure createCombinedRequestAndResponse(final ConnectorCall functionCall)
                    throws MappingTreeStructureException {
        final XsdBasedStructure sourceStructure = functionCall.getInputStructure();
        final XsdBasedStructure targetStructure = functionCall.getOutputStructure();
        // A new callback is needed for each request because its latch releases only once, so a
        // reused callback would return its old result at once.
        final DefaultMappingStructureCallback innerCallback =
                        new DefaultMappingStructureCallback();
        infoProvider.getJtrForCombinedRequestAndResponse(
                        sourceStructure.getXsdPath(),
                        sourceStructure.getRootName(),
                        targetStructure.getXsdPath(),
                        targetStructure.getRootName(),
                        false,
                        innerCallback);
        // This blocks until the provider answers; a provider failure comes back as
        // MappingTreeStructureException, and a cancellation yields null.
        return innerCallback.getMappingStructureOrThrow();
    }

    @Override
    @Nullable
    public MappingTreeStructure getOutputStructure(final Transformation tx)
                    throws MappingTreeStructureException {
        final XsdBasedStructure innerTargetStructure =
                        (XsdBasedStructure) tx.getOutputStructure();
        // Output trees never use the combined form, whatever the connector call contains.
        return createStructure(innerTargetStructure, true);
    }

    private MappingTreeStructure createStructure(final XsdBasedStructure ds, final boolean isOutput)
                    throws MappingTreeStructureException {
        final DefaultMappingStructureCallback innerCallback =
                        new DefaultMappingStructureCallback();
        infoProvider.getJtrForStructure(
                        ds.getXsdPath(),
                        ds.getRootName(),
                        isOutput,
                        innerCallback);
        return innerCallback.getMappingStructureOrThrow();
    }
}
