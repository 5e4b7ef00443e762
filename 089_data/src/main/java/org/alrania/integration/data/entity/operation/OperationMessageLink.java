/*
 * Weak link from an email message, the main object, to an operation that uses it as its success or
 * failure message, or both. Each factory method pairs the link with a job that clears the matching
 * message id on the operation. On deletion of the message that job runs before the base class
 * deletion handling.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.Message;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.AbstractEntityLink;

final class OperationMessageLink extends AbstractEntityLink {
	/**
	 * Chosen by the factory method that created the link; it runs once per mainObjectDeleted call.
	 */
	private final Runnable runWhenMessageDeleted;

	/**
	 * Private, so links come only from the three factory methods, each of which supplies a job.
	 */
	private OperationMessageLink(Message message, Operation operation,
			Runnable runWhenMessageDeleted) {
		super(message, operation);
		this.runWhenMessageDeleted = runWhenMessageDeleted;
	}

	static OperationMessageLink createSuccessLink(Message message,
			Operation operation) {
		return new OperationMessageLink(message, operation,
				new SuccessMessageDeletedJob(operation));
	}

	static OperationMessageLink createFailureLink(Message message,
			Operation operation) {
		return new OperationMessageLink(message, operation,
				new FailureMessageDeletedJob(operation));
	}

	static OperationMessageLink createSuccessAndFailureLink(Message message,
			Operation operation) {
		return new OperationMessageLink(message, operation,
				new SuccessAndFailureMessageDeletedJob(operation));
	}

	@Override
	public Message getMainObject() {
		// The cast holds because the constructor accepts only a Message as main object.
		return (Message)super.getMainObject();
	}

	@Override
	public Operation getDependantObject() {
		return (Operation)super.getDependantObject();
	}

	public boolean isStrong() {
		return false;
	}

	@Override
	protected void mainObjectDeleted() {
		// The operation's id is cleared first, so it no longer points at the deleted message when
		// the base handling runs.
		runWhenMessageDeleted.run();
		super.mainObjectDeleted();
	}

	private static class SuccessMessageDeletedJob implements Runnable {
		private final Operation operation;

		public SuccessMessageDeletedJob(Operation operation) {
			this.operation = operation;
		}

		@Override
		public void run() {
			operation.setSuccessMessageId(null);
		}
	}

	private static class FailureMessageDeletedJob implements Runnable {
		private final Operation operation;

		public FailureMessageDeletedJob(Operation operation) {
			this.operation = operation;
		}

		@Override
		public void run() {
			operation.setFailureMessageId(null);
		}
	}

	private static class SuccessAndFailureMessageDeletedJob
			implements Runnable {
		private final Operation operation;

		public SuccessAndFailureMessageDeletedJob(Operation operation) {
			this.operation = operation;
		}

		/**
		 * Used when success and failure named the same message, so both ids are cleared.
		 */
		@Override
		public void run() {
			operation.setSuccessMessageId(null);
			operation.setFailureMessageId(null);
		}
	}
}
