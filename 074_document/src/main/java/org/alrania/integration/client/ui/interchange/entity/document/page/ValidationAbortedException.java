package org.alrania.integration.client.ui.interchange.entity.document.page;

/**
 * Marker used to indicate that validation has been aborted.
 */
public class ValidationAbortedException extends RuntimeException {

	/**
	 * Unchecked. TextDocumentPanel turns it into ApplyAbortedException instead of a data error.
	 */
	public ValidationAbortedException() {
	}

	public ValidationAbortedException(String message) {
		super(message);
	}

}
