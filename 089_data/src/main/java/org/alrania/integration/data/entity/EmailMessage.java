/*
 * A Message entity of type EmailMessage that can also serve as an operation-flow activity; its
 * name and ID are stored under the message_name and message_id keys.
 */
package org.alrania.integration.data.entity;

import com.google.common.annotations.VisibleForTesting;

import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.operation.flow.OperationFlowActivity;

public final class EmailMessage extends Message implements OperationFlowActivity
{

	/**
	 * Gives the message a fixed default name and no ID.
	 */
	@VisibleForTesting
	public EmailMessage()
	{
		this("New Email Message");
	}

	public EmailMessage(String name)
	{
		this(null, name);
	}

	public EmailMessage(EmailMessageId id, String name)
	{
		super(EntityType.EmailMessage, id, name);
	}

	/**
	 * Safe only because every constructor passes an EmailMessageId or null.
	 */
	public EmailMessageId getID()
	{
		return (EmailMessageId)super.getID();
	}


	@Override
	protected String getNameKey()
	{
		return "message_name";
	}

	@Override
	protected String getIdKey()
	{
		return "message_id";
	}

}
