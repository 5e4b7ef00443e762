package org.alrania.integration.data.entity.operation.flow;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.script.ScriptedLinkSource;

/**
 * A route is a connection between one {@link OperationActivityWrapper wrapped
 * activity} to another. An example of a route is the linkage between one
 * operation to another based on success execution.
 * 
 */
public final class Route {

    /**
     * The source of a route is always an operation. The target may be an operation or an email
     * wrapper.
     */
    private final OperationWrapper from;
    private final PipelineActivity sourceActivity;
    private final OperationActivityWrapper to;
    private final RouteType type;

    /**
     * Creates a route that relates one operation to another piece of the
     * project.
     * 
     * @param from
     *            Operation that created the route
     * @param to
     *            Operation, or email depending on which execution type defined
     *            this route, to set as the "to" to the route
     * @param type
     *            Route type
     * @throws NullPointerException
     *             if any of the parameters are <code>null</code>
     */
    public Route(OperationWrapper from, OperationActivityWrapper to, RouteType type) {
        // Routes that are not scripted never carry a source activity.
        this(from, to, null, type);
    }

    /**
     * Creates a scripted route from one operation to another.
     * 
     * @param activity
     *            The activity that contains the full properties of this scripted
     *            route
     * @param from
     *            Operation wrapper defining the scripted route
     * @param to
     *            Operation wrapper that is the target of the scripted route
     * @throws NullPointerException
     *             if any of the parameters are <code>null</code>
     * @throws IllegalArgumentException
     *             if the {@link PipelineActivity activity} does not contain a
     *             {@link ScriptedLinkSource scripted link source}
     */
    public static Route fromScriptSource(PipelineActivity activity, OperationWrapper from,
            OperationWrapper to) {

        // A null activity throws NullPointerException here. Wrong content throws
        // IllegalArgumentException.
        Preconditions.checkArgument(activity.getContent() instanceof ScriptedLinkSource,
                "The PipelineActivity does not represent a ScriptedLinkSource");

        return new Route(from, to, activity, RouteType.SCRIPTED);
    }

    private Route(OperationWrapper from, OperationActivityWrapper to,
            PipelineActivity sourceActivity, RouteType type) {

        // from, to and type are mandatory. sourceActivity may be null.
        this.from = Preconditions.checkNotNull(from);
        this.to = Preconditions.checkNotNull(to);
        this.type = Preconditions.checkNotNull(type);
        this.sourceActivity = sourceActivity;
    }

    /**
     * The operation that defined the route.
     */
    public final OperationWrapper getFrom() {
        return from;
    }

    /**
     * The activity defining a scripted route, or <code>null</code> if this
     * route was not created from a script source.
     */
    public final PipelineActivity getSourceActivity() {
        return sourceActivity;
    }

    /**
     * The operation, or email depending on which execution type defined this
     * route, to this route.
     */
    public final OperationActivityWrapper getTo() {
        return to;
    }

    /**
     * The route type.
     */
    public final RouteType getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        return (obj instanceof Route) ? equals((Route) obj) : false;
    }

    private boolean equals(Route other) {
        // sourceActivity is compared by identity. Two scripted routes between the same operations
        // from different activities are therefore different routes.
        return to.equals(other.to) && from.equals(other.from) && sourceActivity == other.sourceActivity
                && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(from, to, sourceActivity, type);
    }

    @Override
    public String toString() {
        // Shows the wrapper's staged name, which can differ from the operation's saved name.
        return "[" + type + "] " + from.getName() + " - " + to;
    }
}
