/*
 * Wraps an EmailMessage as a flow node, narrowing getActivity to that type; disposing it releases
 * nothing.
 */
package org.alrania.integration.data.entity.operation.flow;

import org.alrania.integration.data.entity.EmailMessage;

public final class EmailWrapper extends OperationActivityWrapper {

	EmailWrapper(EmailMessage email) {
		super(email);
	}

	@Override
	public EmailMessage getActivity() {
		return (EmailMessage) super.getActivity();
	}

	@Override
	public void dispose() {
		// nothing to release
	}
}
