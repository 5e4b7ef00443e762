/*
 * Wraps a command that CommandFactory builds from the syntax exactly as given and forwards all
 * four Command methods to it; an invalid syntax fails in the constructor.
 */
package org.alrania.cli;

/**
 * This command is a simple command with no variable arguments
 *
 */
public final class NoArgumentCommand implements Command
{
	private final Command impl;
	
	public NoArgumentCommand(String syntax, CommandExecutor executor)
	{
		this.impl = CommandFactory.newCommand(syntax, executor);
	}

	@Override
	public String getSyntax()
	{
		return impl.getSyntax();
	}

	@Override
	public String[] parse(String input)
	{
		return impl.parse(input);
	}

	@Override
	public String complete(String input)
	{
		return impl.complete(input);
	}

	@Override
	public CommandExecutor executor()
	{
		return impl.executor();
	}
}
