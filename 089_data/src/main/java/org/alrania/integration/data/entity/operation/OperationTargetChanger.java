/*
 * Replaces an operation's target while keeping its pipeline and last transformation consistent
 * with it. setTarget returns early when the target id is unchanged. Otherwise it finds the last
 * transformation through an OperationPipelineBrowser and checks the new target against the
 * operation type and that transformation's output structure. Only then does it set the target,
 * adjust the transformation when its output structure type is tied to a location type, and store
 * the pipeline back on the operation.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.structure.DataStructureType;

/**
 * Logic for operation target changes.
 */
public final class OperationTargetChanger {

    /**
     * The operation being edited; each call reads its target id, type and pipeline and writes the
     * pipeline back.
     */
    private final Operation op;

    public OperationTargetChanger(final Operation operation) {
        op = Preconditions.checkNotNull(operation);
    }

    /**
     * Sets the specified target in the operation.
     * @param target specified target, do nothing if unchanged
     * @return the list of modified entities, empty if no modification was needed
     * @throws IllegalArgumentException if target incompatible with operation type or with transformation data structure
     */
    public List<IntegrationEntity> setTarget(final Target target) {

        if (isSameAsCurrentTarget(target)) {
            // This empty list is immutable, while a change returns a new mutable list.
            return Collections.emptyList();
        }

        // The browser edits this new pipeline object, which is stored on op only after the checks
        // pass.
        final OperationPipeline pipeline = new OperationPipeline(op.getPipeline());
        final OperationPipelineBrowser browser = new OperationPipelineBrowser(pipeline);

        final Transformation transformation = getTransformation(browser);
        // Checks come before any setter, so a rejected target leaves the operation and
        // transformation unchanged by this call.
        checkCompatibility(target, transformation);

        final List<IntegrationEntity> entities = Lists.newArrayList();

        browser.setTarget(target);
        entities.add(op);

        // The transformation follows op in the list only if its output structure was rewritten for
        // the new target.
        if (updateTransformationIfNeeded(transformation, target)) {
            entities.add(transformation);
        }

        op.setPipeline(pipeline);

        return entities;
    }

    private boolean isSameAsCurrentTarget(final Target target) {
        final TargetId targetId = op.getTargetId();

        // A null target clears the target, which is a no-op only when no target id is set yet.
        if (target == null) {
            return targetId == null;
        }

        return target.getID().equals(targetId);
    }

    private Transformation getTransformation(final OperationPipelineBrowser browser) {
        // The last transformation is the one checked against the target, where the source side
        // uses the first.
        return browser.getLastContent(TransformationActivity.class, Transformation.class);
    }

    private void checkCompatibility(final Target target, final Transformation transformation)
        throws IllegalArgumentException {

        final OperationType operationType = op.getOperationType();
        Preconditions.checkArgument(target == null || operationType.isCompatibleWith(target),
                      "Incompatible Target for Operation of type " + operationType);

        if (transformation == null) {
            return;
        }

        // Unlike the source side, there is no special case for a None structure type here.
        final DataStructureType dataStructureType = transformation.getOutputStructure().getStructureType();

        if (target == null) {
            // Clearing the target is refused when the output structure type is tied to a specific
            // location type.
            Preconditions.checkArgument(!dataStructureType.isTiedToSpecificLocationType(),
                          "The Transformation requires a Target");
            return;
        }

        final EnumSet<?> compatibleLocationTypes = dataStructureType.getCompatibleLocationTypes();
        // The target's data location type must be one of those the structure type declares
        // compatible.
        Preconditions.checkArgument(compatibleLocationTypes.contains(target.getLocation().getDataLocationType()),
                      "Incompatible Target, only Targets of type " + compatibleLocationTypes + " allowed");
    }

    private boolean updateTransformationIfNeeded(final Transformation transformation, final Target target) {
        if (transformation == null) {
            return false;
        }

        final DataStructureType dataStructureType = transformation.getOutputStructure().getStructureType();

        // For untied structure types the transformation is not changed and not reported.
        if (!dataStructureType.isTiedToSpecificLocationType()) {
            return false;
        }

        dataStructureType.updateOutputStructureWithNewTargetLocation(transformation, target);
        return true;
    }
}
