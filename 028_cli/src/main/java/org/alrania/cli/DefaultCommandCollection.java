/*
 * An extensible command collection that forwards every Command and CommandCollection call to an
 * internal CommandModule. It adds ways to register commands, including Swing actions wrapped as
 * ActionCommand entries keyed by name.
 */
package org.alrania.cli;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import org.alrania.cli.ui.ActionCommand;

/**
 * Useful implementation of a command collection.
 *
 */
public class DefaultCommandCollection implements CommandCollection
{
	/**
	 * Protected so subclasses can reach the module directly, for example its execute and
	 * lastError, which this class does not expose.
	 */
	protected final CommandModule commands = new CommandModule();

	public DefaultCommandCollection(Command...commands)
	{
		for (Command c : commands)
		{
			add(c);
		}
	}

	public final void add(Command...commands)
	{
		for (Command c : commands)
		{
			this.commands.addCommand(c);
		}
	}

	public final void add(Iterable<Command> commands)
	{
		for (Command c : commands)
		{
			this.commands.addCommand(c);
		}
	}

	public final void setActions(Map<String, Action> actions)
	{
		for (Map.Entry<String, Action> e : actions.entrySet())
		{
			String name = e.getKey();
			Action action = e.getValue();
			
			// Each map entry becomes one command, and the map's iteration order decides which
			// entry execute prefers when syntaxes overlap.
			add(new ActionCommand(name, action));
		}
	}
	
	@Override
	public final Iterator<Command> iterator()
	{
		return commands.iterator();
	}

	@Override
	public final String getSyntax()
	{
		return null;
	}

	@Override
	public final CommandExecutor executor()
	{
		return commands.executor();
	}

	@Override
	public final String[] parse(String input)
	{
		return commands.parse(input);
	}

	@Override
	public final String complete(String input)
	{
		return commands.complete(input);
	}

	@Override
	public final Set<String> collectCompletions(String input)
	{
		return commands.collectCompletions(input);
	}
}
