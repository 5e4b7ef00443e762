package org.alrania.cli;

/**
 * Command represents a command that can be executed by the command line.
 * 
 */
public interface Command
{
	/**
	 * Returns the syntax associated with this command. NULL value means that this is a bogus command.
	 */
	String getSyntax();
	
	/**
	 * Executor associated with this command. NULL value means that this is a bogus command.
	 */
	CommandExecutor executor();
	
	/**
	 * Given e.g. an input string <code>foo bar fie</code>, this method verifies that is matches the syntax associated with this
	 * instance if any, then extracts arguments values and returns them as an array of strings.
	 * 
	 * <p>
	 * Suppose syntax is: <code>"foo {word} {number}"</code>
	 * then <i>parse</i> will return <code>{"bar", "fie"}</code>
	 * 
	 * @return NULL if input does not match this command, otherwise an array of strings from extracted values from the input string.
	 */
	String[] parse(String input);
	
	
	/**
	 * Auto-complete support. Give an input string e.g. <code>foo fi</code>, this method will return a string to complete the
	 * input.
	 * 
	 * Do not include input string in the value returned.
	 * 
	 * <p>
	 * Returns <code>null</code> if the command does not match the current input
	 */
	String complete(String input);
}
