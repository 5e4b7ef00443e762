/*
 * Resolves, once in the constructor, the web service call referenced by a hosted web service
 * operation and the first two Transformation functions among that operation's functions. The
 * getters only return these stored values.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.function.Function;

public final class HostedWebServiceCallChain {

    private final WebServiceCall wsCall;
    private final Transformation firstTf;
    private final Transformation secondTf;

    public HostedWebServiceCallChain(Operation operation, IntegrationEntityLookup lookup) {
        // Found by the operation's hosted web service id and fetched as a WebServiceCall.
        wsCall = extractWebServiceCall(operation, lookup);

        // The array always has two slots; a slot stays null when there are too few
        // transformations.
        Transformation[] transformations = extractTransformations(operation, lookup);
        firstTf = transformations[0];
        secondTf = transformations[1];
    }

    public WebServiceCall getWebServiceCall() {
        return wsCall;
    }

    public Transformation getFirstTransformation() {
        return firstTf;
    }

    public Transformation getSecondTransformation() {
        return secondTf;
    }

    private WebServiceCall extractWebServiceCall(Operation operation, IntegrationEntityLookup lookup) {
        return lookup.getEntity(operation.getHostedWebServiceId(), WebServiceCall.class);
    }

    /**
     * Walks the functions in the order OperationFunctionInfo returns them and skips anything that
     * is not a Transformation. For functions [call, A, B, C], first is A, second is B, and C is
     * never read.
     */
    private Transformation[] extractTransformations(Operation operation, IntegrationEntityLookup lookup) {
        Transformation[] transformations = new Transformation[2];
        OperationFunctionInfo functionInfo = new OperationFunctionInfo(operation, lookup);
        for (Function function : functionInfo.getFunctions()) {
            if (!(function instanceof Transformation)) {
                continue;
            }
            Transformation transformation = (Transformation) function;
            if (transformations[0] == null) {
                transformations[0] = transformation;
            } else {
                transformations[1] = transformation;
                // Stops at the second match, so later transformations are ignored.
                break;
            }
        }
        return transformations;
    }
}
