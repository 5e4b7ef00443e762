package org.alrania.integration.data.entity.operation.pipeline;

/**
 * Policy which checks whether removal of an activity is allowed. If removal is not allowed, should
 * throw a {@link RemoveActivityVetoException RemoveActivityVetoException}.
 */
public interface ActivityRemovingPolicy {

	/**
	 * Returns normally when removal is allowed; a refusal is signalled only by the exception.
	 */
	void checkRemovalAllowed(PipelineActivity activity) throws RemoveActivityVetoException;
}
