/*
 * Binds a syntax string to an executor and hands matching and completion to a CommandParser built
 * once from that syntax.
 */
package org.alrania.cli;

/**
 * Default command implementation
 *
 */
final class CommandImpl implements Command
{
	private final String syntax;
	private final CommandParser parser;
	private final CommandExecutor executor;

	public CommandImpl(String syntax, CommandExecutor executor)
		throws InvalidSyntaxException
	{
		this.syntax = syntax;
		this.executor = executor;
		// The parser is built last, so a malformed syntax throws InvalidSyntaxException here and
		// no command object is returned.
		this.parser = new CommandParser(syntax);
	}
	
	@Override
	public String getSyntax()
	{
		return syntax;
	}

	@Override
	public CommandExecutor executor()
	{
		return executor;
	}

	@Override
	public String[] parse(String input)
	{
		return parser.parse(input);
	}

	@Override
	public String toString()
	{
		return syntax;
	}

	@Override
	public String complete(String input)
	{
		return parser.complete(input);
	}
}
