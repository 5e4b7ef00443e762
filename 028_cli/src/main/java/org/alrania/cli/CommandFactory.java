package org.alrania.cli;

/**
 * Default command factory.
 *
 */
public final class CommandFactory
{
	/**
	 * Creates a new command instance
	 * 
	 * <param name="syntax">Example: "do [the thing]"</param>
	 * <param name="executor">Example: the executor assocaited with e.g. do-it</param>
	 * 
	 * @throws InvalidSyntaxException if syntax is invalid
	 */
	public static Command newCommand(String syntax, CommandExecutor executor)
		throws InvalidSyntaxException
	{
		// The syntax is parsed here, so a bad syntax throws now and never later during parse.
		return new CommandImpl(syntax, executor);
	}
}
