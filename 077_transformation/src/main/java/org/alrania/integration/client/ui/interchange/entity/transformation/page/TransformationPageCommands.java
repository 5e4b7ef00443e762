/*
 * Builds the command-line commands for a transformation page. build() runs five adders in order,
 * and each one appends to a single shared list, which is then returned as an array. Commands that
 * wrap actions look each ID up first among application beans and then among the page's own
 * actions. IDs found in neither place produce no command. Several commands are registered under
 * two names that share one executor.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.Application;
import org.alrania.cli.Command;
import org.alrania.cli.CommandFactory;
import org.alrania.cli.NoArgumentCommand;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.collections.Collections2;
import org.alrania.collections.Pair;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.AddMappingCommand;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.DeleteAllMappingsExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.DeleteMappingExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.LoadLastSourceFileExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.LoadSourceCommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.OpenFormulaBuilderExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.SetDisplayModeExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.TargetNodePathCommand;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.cli.ViewMapListExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperMode;

/**
 * The command-line commands for the Transformation page.
 */
final class TransformationPageCommands {
	private final TransformationPage page;
	private final List<Command> commands;

	public TransformationPageCommands(TransformationPage page) {
		this.page = page;
		this.commands = Lists.newArrayList();
	}

	/**
	 * The order of these calls sets the order of commands in the returned array. The list is never
	 * cleared, so each call to build appends to whatever earlier calls added.
	 */
	public Command[] build() {
		addActions();
		addLoadSource();
		addMappingCommands();
		addDeleteMappingsCommands();
		addSetDisplayModeCommands();
		return commands.toArray(new Command[commands.size()]);
	}

	private void addActions() {
		// Names pair with action IDs by position, so both lists must keep the same length and
		// order. For example, "test" and "test transformation" both resolve to
		// action.ic.tx.TestTransformation.
		List<String> names = Arrays.asList("test", "test transformation", "test op", "test operation",
				"remove test data", "edit source", "edit target", "edit where clause", "edit update keys",
				"refresh", "search", "create operation", "import mappings", "export mappings", "migrate mappings");

		List<String> actionIDs = Arrays.asList(
				"action.ic.tx.TestTransformation",
				"action.ic.tx.TestTransformation",
				"action.ic.tx.TestOperation",
				"action.ic.tx.TestOperation",
				"action.ic.tx.RemoveData",
				"action.ic.tx.EditSource",
				"action.ic.tx.EditTarget",
				"action.ic.tx.EditWhereClause",
				"action.ic.tx.EditUpdateKeys",
				"action.ic.tx.Refresh",
				"action.ic.tx.Search",
				"action.ic.tx.CreateOperation",
				"action.ic.tx.ImportMappings",
				"action.ic.tx.ExportMappings",
				"action.ic.tx.Migrate");

		for (Pair<String, String> pair : Collections2.zip(names, actionIDs)) {
			Action action = lookupAction(pair.second);
			// An ID with no bean and no registered page action is skipped silently. For example, a
			// page action never passed to addPageActions produces no command.
			if (action != null) {
				commands.add(new ActionCommand(pair.first, action));
			}
		}
	}

	/**
	 * An application bean with this ID takes precedence over a page action of the same ID. The
	 * method returns null when neither exists.
	 */
	private Action lookupAction(String actionID) {
		if (Application.containsBean(actionID)) {
			return Application.getBean(actionID, Action.class);
		}
		return page.getPageAction(actionID);
	}

	private void addLoadSource() {
		commands.add(CommandFactory.newCommand("load source [{0}]...", new LoadSourceCommandExecutor(page)));
		commands.add(CommandFactory.newCommand("load last source file", new LoadLastSourceFileExecutor(page)));
		// This executor receives the transformation object rather than the page itself.
		commands.add(new NoArgumentCommand("view_map_list", new ViewMapListExecutor(page.getObject())));
	}

	private void addMappingCommands() {
		OpenFormulaBuilderExecutor executor = new OpenFormulaBuilderExecutor(page);
		// "maptarget" resolves a target node path and opens the formula builder for that node.
		commands.add(new TargetNodePathCommand(page, "maptarget", executor));
		commands.add(new AddMappingCommand(page));
	}
	
	private void addDeleteMappingsCommands() {
		DeleteMappingExecutor executor = new DeleteMappingExecutor(page);
		// Both names share one DeleteMappingExecutor instance, so they behave identically.
		for (String name: new String[] { "delete mapping", "unmap" }) {
			commands.add(new TargetNodePathCommand(page, name, executor));
		}
		
		DeleteAllMappingsExecutor deleteAllExecutor = new DeleteAllMappingsExecutor(page);
		for (String name: new String[] { "del all mappings", "delete all mappings" }) {
			commands.add(CommandFactory.newCommand(name, deleteAllExecutor));
		}
	}

	private void addSetDisplayModeCommands() {
		// One command is created per TreeMapperMode constant, and its name is built from the
		// constant's name(). A constant named X becomes "set X display".
		for (TreeMapperMode mode: TreeMapperMode.values()) {
			String name = "set " +  mode.name() + " display";
			SetDisplayModeExecutor executor = new SetDisplayModeExecutor(page, mode);
			commands.add(new NoArgumentCommand(name, executor));	
		}
	}
}
