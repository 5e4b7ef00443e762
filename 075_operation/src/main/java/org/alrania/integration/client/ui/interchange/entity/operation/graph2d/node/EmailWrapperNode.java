/*
 * Graph node for an EmailWrapper with no parent node, giving typed access to the wrapper and the
 * id of its email message.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.operation.flow.EmailWrapper;
import org.alrania.ui.graph.node.AbstractGraphNode;

public final class EmailWrapperNode extends AbstractGraphNode {

	public EmailWrapperNode(EmailWrapper email) {
		super(email, null);
	}

	@Override
	public EmailWrapper getDataObject() {
		return (EmailWrapper)super.getDataObject();
	}

	public EmailMessageId getEmailId() {
		// This reads the id through the wrapped activity, so the wrapper must hold an activity.
		return getDataObject().getActivity().getID();
	}
}
