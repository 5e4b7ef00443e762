/*
 * Base for wrappers around a TestResult: every getter forwards unchanged to the wrapped result.
 * Subclasses override only the answers they change and inherit the rest, so all calls not
 * overridden reach the same decoratee.
 */
package org.alrania.integration.debug.client;

import com.google.common.base.Preconditions;

import java.util.Collection;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.debug.client.de.DataElement;

public abstract class TestResultDecorator implements TestResult
{
	private final TestResult decoratee;

	protected TestResultDecorator( TestResult decoratee )
	{
		// A null decoratee fails here with Guava's NullPointerException, so no forwarding call
		// later meets a null target.
		this.decoratee = Preconditions.checkNotNull( decoratee );
	}

	public DebugSession getSession()
	{
		return decoratee.getSession();
	}

	public boolean isDone()
	{
		return decoratee.isDone();
	}

	public IntegrationEntityId getDebuggeeId()
	{
		return decoratee.getDebuggeeId();
	}

	public IntegrationEntityId getIdOfEntityToDisplay()
	{
		return decoratee.getIdOfEntityToDisplay();
	}

	public Collection<DataElement> getDataElements()
	{
		return decoratee.getDataElements();
	}

	public BreakLocation getCurrentLocation()
	{
		return decoratee.getCurrentLocation();
	}

	public BreakLocation[] getCallStack()
	{
		return decoratee.getCallStack();
	}

	public String getResult()
	{
		return decoratee.getResult();
	}

	public String getWarnings()
	{
		return decoratee.getWarnings();
	}

	public String getErrors()
	{
		return decoratee.getErrors();
	}
}
