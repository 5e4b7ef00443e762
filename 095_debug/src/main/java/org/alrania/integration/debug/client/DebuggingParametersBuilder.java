/*
 * Accumulates the values of a DebuggingParameters object and produces one with build(). The built
 * object is an anonymous view that reads this builder's fields on every call rather than copying
 * them, so later setter, addBreakpoint or removeAllBreakpoints calls change what an already built
 * object reports. A typical path copies existing parameters, sets a new command and builds.
 */
package org.alrania.integration.debug.client;

import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.util.id.KongaGuid;

public final class DebuggingParametersBuilder
{
	private KongaGuid sessionId;
	private String command;
	private List<DataElement> dataElements;
	private final List<Breakpoint> breakpoints;
	private boolean observeBreakpoints;
	private boolean breakOnWarnings;
	private boolean breakOnErrors;

	public DebuggingParametersBuilder()
	{
		// Only observing breakpoints defaults to true; the break flags start false and session ID
		// and command stay null, so build() fails until both are set.
		observeBreakpoints = true;
		dataElements = Lists.newArrayList();
		breakpoints = Lists.newArrayList();
	}

	/**
	 * Copies every field of params, turning its arrays into fresh lists; DefaultDebugController
	 * uses this to change only the command to "continue" or "step".
	 */
	public DebuggingParametersBuilder(DebuggingParameters params)
	{
		sessionId = params.getSessionId();
		command = params.getCommand();
		observeBreakpoints = params.isObservingBreakpoints();
		breakOnErrors = params.isBreakingOnErrors();
		breakOnWarnings = params.isBreakingOnWarnings();
		dataElements = Lists.newArrayList(params.getDataElements());
		breakpoints = Lists.newArrayList(params.getBreakpoints());
	}

	public DebuggingParameters build()
	{
		// Throws IllegalStateException when the session ID or command is missing; data elements
		// and breakpoints may stay empty.
		Preconditions.checkState(sessionId != null, "A session ID must be provided first");
		Preconditions.checkState(command != null, "A command must be provided first");
		
		return new DebuggingParameters ()
		{

			@Override
			public Breakpoint[] getBreakpoints()
			{
				// Returns a new array on each call, so callers cannot change the builder's list
				// through it.
				return breakpoints.toArray(new Breakpoint[breakpoints.size()]);
			}

			@Override
			public String getCommand()
			{
				return command;
			}

			@Override
			public DataElement[] getDataElements()
			{
				return dataElements.toArray(new DataElement[dataElements.size()]);
			}

			@Override
			public DataElement[] getGlobalDataElements()
			{
				// Keeps the elements the DataElementScope.GLOBAL predicate accepts, in list order,
				// then copies them into an array.
				Collection<DataElement> out = Collections2.filter(dataElements, DataElementScope.GLOBAL);
				return out.toArray(new DataElement[out.size()]);
			}

			@Override
			public KongaGuid getSessionId()
			{
				return sessionId;
			}

			@Override
			public boolean isBreakingOnErrors()
			{
				return breakOnErrors;
			}

			@Override
			public boolean isBreakingOnWarnings()
			{
				return breakOnWarnings;
			}

			@Override
			public boolean isObservingBreakpoints()
			{
				return observeBreakpoints;
			}
		};
	}

	
	public final DebuggingParametersBuilder setSessionId(KongaGuid sessionId)
	{
		this.sessionId = sessionId;
		return this;
	}
	
	public final DebuggingParametersBuilder setCommand(String command)
	{
		this.command = command;
		return this;
	}

	public final DebuggingParametersBuilder setObserveBreakpoints(boolean observeBreakpoints)
	{
		this.observeBreakpoints = observeBreakpoints;
		return this;
	}

	public final DebuggingParametersBuilder setBreakOnWarnings(boolean breakOnWarnings)
	{
		this.breakOnWarnings = breakOnWarnings;
		return this;
	}

	public final DebuggingParametersBuilder setBreakOnErrors(boolean breakOnErrors)
	{
		this.breakOnErrors = breakOnErrors;
		return this;
	}

	/**
	 * Copies the collection, so later changes to the caller's collection have no effect; a null
	 * argument fails with NullPointerException.
	 */
	public void setDataElements(Collection<DataElement> dataElements)
	{
		this.dataElements = Lists.newArrayList(dataElements);
	}

	/**
	 * Adds a breakpoint to the Parameters. 
	 * @param breakpoint
	 * @return this builder for flow.
	 */
	public DebuggingParametersBuilder addBreakpoint(Breakpoint breakpoint)
	{
		// Appends without checking for duplicates; getBreakpoints() keeps insertion order.
		breakpoints.add(breakpoint);
		return this;
	}
	
	/**
	 * Removes all breakpoints. 
	 * @return this builder for flow.
	 */
	public DebuggingParametersBuilder removeAllBreakpoints()
	{
		breakpoints.clear();
		return this;
	}
}
