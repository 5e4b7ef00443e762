/*
 * Weak link from a chained operation, the main object, to the operation that names it as its
 * success or failure follow-up, or both. The factory method chooses a job that clears the matching
 * chain id on the referring operation. When the main operation is deleted, that job runs before
 * the base deletion handling.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.AbstractEntityLink;

final class OperationOperationLink extends AbstractEntityLink {
	/**
	 * Set once by the factory method; it always acts on the dependant operation, never on the
	 * deleted one.
	 */
	private final Runnable runWhenMainIsDeleted;

	private OperationOperationLink(Operation mainOperation,
			Operation dependantOperation, Runnable runWhenMainIsDeleted) {
		super(mainOperation, dependantOperation);
		this.runWhenMainIsDeleted = runWhenMainIsDeleted;
	}

	static OperationOperationLink createSuccessLink(
			Operation successOperation, Operation operation) {
		return new OperationOperationLink(successOperation, operation,
				new SuccessOperationDeletedJob(operation));
	}

	static OperationOperationLink createFailureLink(
			Operation failureOperation, Operation operation) {
		return new OperationOperationLink(failureOperation, operation,
				new FailureOperationDeletedJob(operation));
	}

	/**
	 * Here the first argument is the chained operation (main) and the second is the one that
	 * refers to it; the job clears both ids on the second.
	 */
	static OperationOperationLink createSuccessAndFailureLink(
			Operation operation, Operation dependantOperation) {
		return new OperationOperationLink(operation, dependantOperation,
				new SuccessAndFailureOperationDeletedJob(dependantOperation));
	}

	@Override
	public Operation getDependantObject() {
		return (Operation)super.getDependantObject();
	}

	@Override
	public Operation getMainObject() {
		// The cast holds because both constructor arguments are operations.
		return (Operation)super.getMainObject();
	}

	public boolean isStrong() {
		return false;
	}

	@Override
	protected void mainObjectDeleted() {
		// Clearing the ids first leaves the referring operation with no id of the deleted
		// operation before the base handling runs.
		runWhenMainIsDeleted.run();
		super.mainObjectDeleted();
	}

	private static class SuccessOperationDeletedJob implements Runnable {
		private final Operation operation;

		public SuccessOperationDeletedJob(Operation operation) {
			this.operation = operation;
		}

		@Override
		public void run() {
			operation.setSuccessOperationId(null);
		}
	}

	private static class FailureOperationDeletedJob implements Runnable {
		private final Operation operation;

		public FailureOperationDeletedJob(Operation operation) {
			this.operation = operation;
		}

		@Override
		public void run() {
			operation.setFailureOperationId(null);
		}
	}

	private static class SuccessAndFailureOperationDeletedJob
			implements Runnable {
		private final Operation operation;

		public SuccessAndFailureOperationDeletedJob(Operation operation) {
			this.operation = operation;
		}

		/**
		 * Used when one operation served as both follow-ups, so both ids are cleared.
		 */
		@Override
		public void run() {
			operation.setSuccessOperationId(null);
			operation.setFailureOperationId(null);
		}
	}
}
