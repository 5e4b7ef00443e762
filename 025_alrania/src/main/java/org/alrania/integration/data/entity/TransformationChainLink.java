/*
 * Gives the row for one link of a transformation chain as two parallel arrays, keys and values,
 * whose positions must match: operation, function, next function.
 */
package org.alrania.integration.data.entity;

import org.alrania.integration.data.IntegrationId;

/**
 * A link between two consecutive functions of a transformation chain, as it is sent to the
 * server: the output of the first is the input of the next. The values are in the order of
 * {@link #getPropertyKeys()}.
 */
public final class TransformationChainLink {

    public static final String OPERATION_ID = "operation_id";
    public static final String TRANSFORMATION_ID = "transformation_id";
    public static final String NEXT_TRANSFORMATION_ID = "nexttransformation_id";

    /**
     * A new array on each call, so a caller may change it freely.
     */
    public static String[] getPropertyKeys() {
        return new String[] { OPERATION_ID, TRANSFORMATION_ID, NEXT_TRANSFORMATION_ID };
    }

    /**
     * @param operation the operation whose pipeline holds the link; null (sent as "") for a link
     *        that belongs to no operation
     */
    public static String[] getPropertyValues(IntegrationEntity operation, IntegrationId function,
            IntegrationId nextFunction) {
        // Ids go out in their toString form; for a link outside any operation the row is ["",
        // function, next]. A null function or next function throws NullPointerException.
        return new String[] { operation == null ? "" : operation.getID().toString(),
                function.toString(), nextFunction.toString() };
    }

    private TransformationChainLink() {
    }
}
