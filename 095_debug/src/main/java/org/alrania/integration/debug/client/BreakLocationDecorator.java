/*
 * Forwards each BreakLocation accessor to a wrapped location, so subclasses override only the
 * accessors they change; with no wrapped location it returns the interface's undefined values.
 */
package org.alrania.integration.debug.client;

import org.alrania.integration.data.entity.IntegrationEntityId;

public abstract class BreakLocationDecorator implements BreakLocation
{
	private final BreakLocation decoratee;

	/**
	 * A null decoratee is accepted; each accessor then returns null, or -1 for the line number.
	 */
	protected BreakLocationDecorator(BreakLocation decoratee)
	{
		this.decoratee = decoratee;
	}


	@Override
	public IntegrationEntityId getIntegrationEntityId()
	{
		return decoratee == null ? null : decoratee.getIntegrationEntityId();
	}

	@Override
	public int getLineNumber()
	{
		return decoratee == null ? -1 : decoratee.getLineNumber();
	}

	@Override
	public String getTargetNodePath()
	{
		return decoratee == null ? null : decoratee.getTargetNodePath();
	}

	@Override
	public GeneratorInstance getGeneratorInstance()
	{
		return decoratee == null ? null : decoratee.getGeneratorInstance();
	}
}
