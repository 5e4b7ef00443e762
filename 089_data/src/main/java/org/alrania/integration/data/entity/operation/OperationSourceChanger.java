/*
 * Replaces an operation's source while keeping its pipeline and first transformation consistent
 * with it. setSource returns early when the source id is unchanged. Otherwise it finds the first
 * transformation through an OperationPipelineBrowser and checks the new source against both the
 * operation type and that transformation's input structure. Only after those checks does it set
 * the source, adjust the transformation when its input structure type is tied to a location type,
 * and store the pipeline back on the operation.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.structure.DataStructureType;

/**
 * Logic for operation source changes.
 */
public final class OperationSourceChanger {

    /**
     * The operation being edited; every call reads its source id, type and pipeline and writes the
     * pipeline back.
     */
    private final Operation op;

    public OperationSourceChanger(final Operation operation) {
        op = Preconditions.checkNotNull(operation);
    }

    /**
     * Sets the specified source in the operation.
     * @param source specified source, do nothing if unchanged
     * @return the list of modified entities, empty if no modification was needed
     * @throws IllegalArgumentException if source incompatible with operation type or with transformation data structure
     */
    public List<IntegrationEntity> setSource(final Source source) {

        if (isSameAsCurrentSource(source)) {
            // This empty list is immutable, unlike the list built below, so callers must not add
            // to it.
            return Collections.emptyList();
        }

        // The browser edits this new pipeline object, which is stored on op only at the end, after
        // every check has passed.
        final OperationPipeline pipeline = new OperationPipeline(op.getPipeline());
        final OperationPipelineBrowser browser = new OperationPipelineBrowser(pipeline);

        final Transformation transformation = getTransformation(browser);
        // All checks run before browser.setSource, the transformation update and op.setPipeline,
        // so an IllegalArgumentException here leaves the operation and transformation untouched by
        // this call.
        checkCompatibility(source, transformation);

        final List<IntegrationEntity> entities = Lists.newArrayList();

        browser.setSource(source);
        entities.add(op);

        // The transformation is listed after op only when its input structure was rewritten for
        // the new source.
        if (updateTransformationIfNeeded(transformation, source)) {
            entities.add(transformation);
        }

        op.setPipeline(pipeline);

        return entities;
    }

    private boolean isSameAsCurrentSource(final Source source) {
        final SourceId sourceId = op.getSourceId();

        // A null source clears the source, which is a no-op only when the operation already has no
        // source id.
        if (source == null) {
            return sourceId == null;
        }

        return source.getID().equals(sourceId);
    }

    private Transformation getTransformation(final OperationPipelineBrowser browser) {
        // The first transformation in the pipeline is the one checked against the source; null
        // when the pipeline holds none, which both callers treat as no constraint.
        return browser.getFirstContent(TransformationActivity.class, Transformation.class);
    }

    private void checkCompatibility(final Source source, final Transformation transformation)
        throws IllegalArgumentException {

        final OperationType operationType = op.getOperationType();
        Preconditions.checkArgument(source == null || operationType.isCompatibleWith(source),
                      "Incompatible Source for Operation of type " + operationType);

        if (transformation == null) {
            return;
        }

        final DataStructureType dataStructureType = transformation.getInputStructure().getStructureType();

        // A transformation whose input structure type is None allows only a null source, so
        // setting any source on such a pipeline throws.
        if (dataStructureType == DataStructureType.None) {
            Preconditions.checkArgument(source == null, "The Transformation does not have any input, so no Source allowed.");
            return;
        }

        // Clearing the source is refused when the input structure type is tied to a specific
        // location type.
        if (source == null) {
            Preconditions.checkArgument(!dataStructureType.isTiedToSpecificLocationType(),
                          "The Transformation requires a Source");
            return;
        }

        // The source's data location type must be one of those the structure type declares
        // compatible, otherwise the call throws.
        final EnumSet<?> compatibleLocationTypes = dataStructureType.getCompatibleLocationTypes();
        Preconditions.checkArgument(compatibleLocationTypes.contains(source.getLocation().getDataLocationType()),
                      "Incompatible Source, only Sources of type " + compatibleLocationTypes + " allowed");
    }

    private boolean updateTransformationIfNeeded(final Transformation transformation, final Source source) {
        if (transformation == null) {
            return false;
        }

        final DataStructureType dataStructureType = transformation.getInputStructure().getStructureType();

        // Untied structure types are left as they are, and the transformation is not reported as
        // modified.
        if (!dataStructureType.isTiedToSpecificLocationType()) {
            return false;
        }

        dataStructureType.updateInputStructureWithNewSourceLocation(transformation, source);
        return true;
    }
}
