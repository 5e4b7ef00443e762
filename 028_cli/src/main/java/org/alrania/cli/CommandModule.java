/*
 * Holds an ordered list of commands and sends input to them. execute scans newest-first and runs
 * the first command whose parse accepts the input. parse scans oldest-first and keeps a wrapper of
 * the matched executor for executor() to return, so parse must be called before executor().
 * Completions are gathered from every command, recursing into nested collections, and complete
 * reduces them to a common start.
 */
package org.alrania.cli;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.lang.KongaStringUtils;

/**
 * This is the heart of the command line. Commands are added, and for a given string,
 * and matching command is looked up. Last added will take precedence over the older ones.
 *
 */
public final class CommandModule implements CommandCollection
{
	/**
	 * A copy-on-write list lets execute and parse iterate over a snapshot even if commands are
	 * added or removed meanwhile.
	 */
	private final List<Command> commands = new CopyOnWriteArrayList<Command>();
	private CommandExecutor executor;
	/**
	 * Cleared at the start of each execute, so it is non-null only when the most recent call
	 * returned ERROR.
	 */
	private CommandException lastError;
	
	public void addCommand(Command command)
	{
		commands.add(command);
	}
	
	public void addCommands(Command...commands)
	{
		this.commands.addAll(Arrays.asList(commands));
	}
	
	public void addCommands(Iterable<? extends Command> commands)
	{
		Iterables.addAll(this.commands, commands);
	}
	
	public void removeCommand(Command command)
	{
		commands.remove(command);
	}
	
	public boolean isEmpty()
	{
		return commands.isEmpty();
	}
	
	/**
	 * Execute a given command string
	 */
	public Result execute(String commandString)
	{
		lastError = null;
		// The iterator starts at size() and walks backwards, so the latest added command wins when
		// several syntaxes accept the same input.
		for (ListIterator<Command> it = commands.listIterator(commands.size()); it.hasPrevious(); )
		{
			Command cmd = it.previous();
			
			String[] params = cmd.parse(commandString);
			if (params != null)
			{
				try
				{
					cmd.executor().execute(params);
					return Result.SUCCESS;
				}
				catch (CommandException ex)
				{
					lastError = ex;
				}
				
				// A matching command ends the search even when its executor fails; older commands
				// are not tried.
				return Result.ERROR;
			}
		}
		
		return Result.UNKNOWN_COMMAND;
	}
	
	public CommandException lastError()
	{
		return lastError;
	}

	@Override
	public Iterator<Command> iterator()
	{
		return Collections.unmodifiableList(commands).iterator();
	}

	@Override
	public String getSyntax()
	{
		return null;
	}

	@Override
	public CommandExecutor executor()
	{
		return executor;
	}

	@Override
	public String[] parse(String input)
	{
		// Reset first, so a failed parse leaves executor() returning null rather than the executor
		// of an earlier match.
		executor = null;
		for (Command c : commands)
		{
			String[] result =  c.parse(input);
			if (result != null)
			{
				executor = new ExecutorWrapper(c.executor());
				return result;
			}
		}
		
		return null;
	}

	@Override
	public Set<String> collectCompletions(String input)
	{
		Set<String> result = Sets.newHashSet();
		for (Command c : commands)
		{
			if (c instanceof CommandCollection)
			{
				result.addAll(((CommandCollection)c).collectCompletions(input));
			}
			else
			{
				String completion = c.complete(input);
				if (completion != null)
				{
					result.add(completion);
				}
			}
		}
		
		return result;
	}
	
	@Override
	public String complete(String input)
	{
		Set<String> allCompletions = collectCompletions(input);
		if (allCompletions.isEmpty())
		{
			return null;
		}
		
		return findLongestCompletion(allCompletions);
	}

	private String findLongestCompletion(Set<String> allCompletions)
	{
		String longest = KongaStringUtils.findLongestCommonStartFragment(allCompletions, true);
		// An empty common fragment becomes null, the same result complete gives when no command
		// offers a completion.
		return (longest.isEmpty()) ? null : longest;
	}
	
	/**
	 * Wrapper which remembers to cancel the executor after the first run is called.
	 */
	private static class ExecutorWrapper implements CommandExecutor
	{
		private CommandExecutor wrappee;
		
		public ExecutorWrapper(CommandExecutor wrappee)
		{
			this.wrappee = wrappee;
		}

		@Override
		public void execute(String[] arguments)
			throws CommandException
		{
			try
			{
				wrappee.execute(arguments);
			}
			finally
			{
				// The target is cleared in finally, even when execute throws, so a wrapper
				// obtained from parse runs its executor at most once.
				wrappee = null;
			}
		}
	}
}
