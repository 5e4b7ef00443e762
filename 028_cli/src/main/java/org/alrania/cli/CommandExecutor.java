package org.alrania.cli;

/**
 * 
 * CommandExecutor is an executor associated with a command.
 * 
 * This should correspond to a unique command handler: eg.
 * 
 *  <syntax>X Y Z</syntax>
 *  <syntax>U V V</syntax>
 *  
 *  -> two commands -> two executors.
 * 
 * @see Command
 *
 */
public interface CommandExecutor
{
	/**
	 * 
	 * Executes a command with given arguments, throws an exception if the command terminated
	 * abnormally
	 * 
	 * @param arguments command arguments
	 * @throws CommandException abnormal termination of the command
	 */
	void execute(String[] arguments)
		throws CommandException;
}
