/*
 * Decides whether a hosted web service operation forwards correctly to its sibling operations for
 * one web service call. There must be at least one sibling, and every sibling must resolve to a
 * transformation or web service operation. Each sibling's first transformation must take a request
 * structure for this call. The sibling checked first must also end with a transformation that
 * outputs this call's response structure. Checks stop at the first failure.
 */
package org.alrania.integration.data.entity.operation;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;
import org.alrania.integration.data.structure.WebServiceStructure;

public final class HostedWebServiceForwardingValidator {

    private final WebServiceCall wsCall;
    private final Operation hostedWsOp;
    private final IntegrationEntityLookup lookup;

    public HostedWebServiceForwardingValidator(WebServiceCall wsCall, Operation hostedWsOp, IntegrationEntityLookup lookup) {
        this.wsCall = wsCall;
        this.hostedWsOp = hostedWsOp;
        this.lookup = lookup;
    }

    /**
     * An empty sibling list is invalid, so a result of true means at least one sibling was
     * checked.
     */
    public boolean isValid() {
        List<OperationId> siblings = hostedWsOp.getSiblingOperations();
        if (siblings.isEmpty()) {
            return false;
        }
        // Only the sibling at the head of the list gets the extra response check.
        boolean first = true;
        for (OperationId op : siblings) {
            if (!validateSibling(op, first)) {
                return false;
            }
            first = false;
        }
        return true;
    }

    private boolean validateSibling(OperationId opId, boolean first) {
        // An id that the lookup does not resolve makes the whole check fail.
        Operation operation = lookup.getEntity(opId, Operation.class);
        if (operation == null) {
            return false;
        }
        OperationType opType = operation.getOperationType();
        if ((opType != TransformationOperationType.TYPE) && (opType != WebServiceOperationType.TYPE)) {
            return false;
        }

        if (!isFirstTransformationCorrect(operation)) {
            return false;
        }
        // Later siblings pass once their first transformation is correct; the head sibling must
        // also pass the response check.
        return !first || checkLastTransformation(operation);
    }

    private boolean isFirstTransformationCorrect(Operation operation) {
        Transformation transformation = getFirstTransformation(operation.getPipeline());
        return (transformation != null) && checkInputStructure(transformation);
    }

    private boolean checkInputStructure(Transformation tf) {
        DataStructure struct = tf.getInputStructure();
        return (struct instanceof WebServiceRequestStructure) && checkWsCall((WebServiceRequestStructure) struct);
    }

    /**
     * A transformation operation uses its first transformation for the response check, so one
     * transformation must both take the request and return the response. A web service operation
     * uses its last transformation; any other type fails.
     */
    private boolean checkLastTransformation(Operation operation) {
        if (operation == null) {
            return false;
        }
        OperationType opType = operation.getOperationType();
        if (opType == TransformationOperationType.TYPE) {
            return checkLastTransformationInTransformationTypeOperation(operation);
        } else if (opType == WebServiceOperationType.TYPE) {
            return checkLastTransformationInWebServiceTypeOperation(operation);
        }
        return false;
    }

    private boolean checkLastTransformationInTransformationTypeOperation(Operation operation) {
        return checkLastTransformation(getFirstTransformation(operation.getPipeline()));
    }

    private boolean checkLastTransformationInWebServiceTypeOperation(Operation operation) {
        return checkLastTransformation(getLastTransformation(operation.getPipeline()));
    }

    /**
     * A null transformation, or an output that is not a web service response structure, fails.
     */
    private boolean checkLastTransformation(Transformation transformation) {
        if (transformation == null) {
            return false;
        }
        DataStructure struct = transformation.getOutputStructure();
        return (struct instanceof WebServiceResponseStructure) && checkWsCall((WebServiceResponseStructure) struct);
    }

    private boolean checkWsCall(WebServiceStructure struct) {
        // Matches when the structure's function call id equals this call's id.
        return struct.getFunctionCallId().equals(wsCall.getID());
    }

    private Transformation getFirstTransformation(OperationPipeline pipeline) {
        return getTransformation(pipeline.getFirstActivityOfType(TransformationActivity.class));
    }

    private Transformation getLastTransformation(OperationPipeline pipeline) {
        return getTransformation(pipeline.getLastActivityOfType(TransformationActivity.class));
    }

    /**
     * A missing activity gives null, which the callers treat as failing.
     */
    private static Transformation getTransformation(TransformationActivity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getContent();
    }
}
