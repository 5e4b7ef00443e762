/*
 * Wraps a command built by CommandFactory so it gains project path completion. Input that already
 * has the command name and a space is completed as a path against the current project. Other input
 * goes to the wrapped command's own completion. Execution, syntax, parsing and string form are all
 * delegated unchanged.
 */
package org.alrania.integration.client.ui.interchange.cli;

import org.apache.commons.lang.StringUtils;
import org.alrania.cli.Command;
import org.alrania.cli.CommandExecutor;
import org.alrania.cli.CommandFactory;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.path.ProjectPathCompleter;

/**
 * A command that has project path arguments.
 * 
 * Although this class implements the command interfaces, it is only a wrapper
 * around its implementing command, used to provide project path completion.
 */
public final class ProjectPathCommand implements Command {
	private final String name;
	private final Command impl;
	private final CurrentProjectService currentProject;

	public ProjectPathCommand(String name, CurrentProjectService currentProject,
			CommandExecutor executor) {
		this.name = name;
		this.currentProject = currentProject;
		// The syntax is the name followed by a variable-length argument, "{0}...".
		impl = CommandFactory.newCommand(name + " {0}...", executor);
	}

	@Override
	public String complete(String input) {
		String prefix = name + " ";
		if (input.startsWith(prefix)) {
			return completePath(input, prefix);
		} else {
			return completeCommand(input);
		}
	}

	private String completePath(String input, String prefix) {
		String path = input.substring(prefix.length());
		IntegrationProject project = currentProject.getProject();
		if (project == null) {
			return path;
		}
		ProjectPathCompleter completer = new ProjectPathCompleter(project);
		// Only the text beyond what was typed is returned. For input "open Ma", the path is "Ma",
		// and if the completer yields "Main/", the result is "in/". This requires the completer's
		// result to begin with the typed path.
		return completer.complete(path).substring(path.length());
	}

	private String completeCommand(String input) {
		String completed = impl.complete(input);
		// A trailing space is added so the next completion request takes the path branch. For
		// example, "open" becomes "open ". Null or empty results are returned unchanged.
		if (StringUtils.isNotEmpty(completed) && !completed.endsWith(" ")) {
			completed += " ";
		}
		return completed;
	}

	@Override
	public CommandExecutor executor() {
		return impl.executor();
	}

	@Override
	public String getSyntax() {
		return impl.getSyntax();
	}

	@Override
	public String[] parse(String input) {
		return impl.parse(input);
	}

	@Override
	public String toString() {
		return impl.toString();
	}
}
