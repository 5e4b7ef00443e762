package org.alrania.cli;

import java.util.Set;

/**
 * CommandCollection is a Command collection which provides an array of auto-completions rather
 * than a single one
 *
 */
public interface CommandCollection extends Command, Iterable<Command>
{
	/**
	 * Collects all auto-completions from all contained commands, starting with <code>input</code>
	 */
	Set<String> collectCompletions(String input);
}
