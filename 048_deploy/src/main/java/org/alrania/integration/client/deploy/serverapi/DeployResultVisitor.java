/*
 * Dispatches a DeployResult to one of three handlers by its outcome, each returning null unless
 * overridden.
 */
package org.alrania.integration.client.deploy.serverapi;

public abstract class
DeployResultVisitor<T> {
    /**
     * Checks run in the order failure, warnings, success: a result with a cause and two warnings
     * goes to onFailure only.
     */
    public final T visit(final DeployResult result) {
        if (result.getCause() != null) {
            return onFailure(result);
        } else if (hasWarnings(result)) {
            return onWarnings(result);
        } else {
            return onSuccess(result);
        }
    }

    private static boolean hasWarnings(final DeployResult result) {
        return !result.getGlobalWarnings().isEmpty() || !result.getEntityWarnings().isEmpty();
    }

    /**
     * Default handlers return null, so a subclass overrides only the outcomes it cares about.
     */
    protected T onFailure(final DeployResult result) {
        return null;
    }

    protected T onWarnings(final DeployResult result) {
        return null;
    }

    protected T onSuccess(final DeployResult result) {
        return null;
    }
}
