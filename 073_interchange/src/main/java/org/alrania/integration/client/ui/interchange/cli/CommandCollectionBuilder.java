/*
 * The collection starts empty, receives the standard commands, and then gets the action map,
 * including any additional actions merged in beforehand.
 */
package org.alrania.integration.client.ui.interchange.cli;

import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.alrania.cli.Command;
import org.alrania.cli.CommandCollection;
import org.alrania.cli.DefaultCommandCollection;

/**
 * Builds a command collection from a list of standard commands and a map of named actions.
 */
public final class CommandCollectionBuilder {

    private final List<Command> standardCommands;
    private final Map<String, Action> actions;

    public CommandCollectionBuilder(List<Command> standardCommands, Map<String, Action> actions) {
        this.standardCommands = standardCommands;
        this.actions = actions;
    }

    public void setAdditionalActions(Map<String, Action> additionalActions) {
        // Merges into the same map passed to the constructor, so the caller's map changes and an
        // action with an existing name replaces the old one. Additions made before buildCollection
        // are included.
        actions.putAll(additionalActions);
    }

    public CommandCollection buildCollection() {
        DefaultCommandCollection collection = new DefaultCommandCollection(new Command[0]);
        collection.add(standardCommands);
        collection.setActions(actions);
        return collection;
    }
}
