package org.alrania.cli;

/**
 * This command is a convenience method for a command which only requires (has) a single argument.
 *
 */
public final class SingleArgumentCommand implements Command
{
	private final Command impl;
	
	public SingleArgumentCommand(String syntax, CommandExecutor executor)
	{
		this(syntax, false, executor);
	}
	
	public SingleArgumentCommand(String syntax, boolean optional, CommandExecutor executor)
	{
		// The label "0" is discarded by the tokenizer. Example: "open" becomes "open {0}", or
		// "open [{0}]", which also matches plain "open".
		String arg = (optional) ? "[{0}]" : "{0}";
		// The syntax must not end in "..."; after the appended argument the marker would no longer
		// be last, so it throws.
		this.impl = CommandFactory.newCommand(syntax + " " + arg, executor);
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
