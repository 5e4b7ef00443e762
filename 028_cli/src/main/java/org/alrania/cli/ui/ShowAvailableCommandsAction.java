/*
 * Shows a dialog listing the syntax of every command in the module, sorted and displayed twelve
 * rows high. Nested CommandCollections are flattened, so only leaf commands appear. Work is
 * deferred to the event queue, and the list is rebuilt from the module's current contents on each
 * invocation.
 */
package org.alrania.cli.ui;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

import org.alrania.cli.Command;
import org.alrania.cli.CommandCollection;
import org.alrania.cli.CommandModule;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.list.DefaultKongaListFactory;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

public final class ShowAvailableCommandsAction extends AbstractAction {

	private final CommandModule commands;

	public ShowAvailableCommandsAction(final CommandModule commands) {
		this.commands = commands;
	}

    public void actionPerformed(final ActionEvent event) {
        // The dialog is built later on the event queue, after the triggering event has been
        // handled.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                displayAvailableCommands();
            }
        });
    }

    private void displayAvailableCommands() {
        final List<String> syntaxes = collectCommandSyntaxes();

        final KongaList list = createListUi(syntaxes);
        UiProviderDialogDisplayer.display(UiUtils.getActiveWindow(), list,
                "Available Commands");
    }

    private List<String> collectCommandSyntaxes() {
        final List<String> syntaxes = Lists.newArrayList();
        collectCommandSyntaxes(commands, syntaxes);
        // Case-insensitive order puts "add" before "Bind" before "copy", where plain String order
        // would put "Bind" first.
        Collections.sort(syntaxes, String.CASE_INSENSITIVE_ORDER);
        return syntaxes;
    }

    private void collectCommandSyntaxes(final CommandCollection commands,
            final List<String> syntaxes) {
        for (final Command command : commands) {
            if (command instanceof CommandCollection) {
                // A collection adds its members' syntaxes, not one of its own, to any depth.
                collectCommandSyntaxes((CommandCollection) command, syntaxes);
            } else {
                syntaxes.add(command.getSyntax());
            }
        }
    }

    private KongaList createListUi(final List<String> syntaxes) {
        final KongaListFactory factory = new DefaultKongaListFactory();
        // Twelve rows are visible; longer lists scroll.
        factory.setVisibleRowCount(12);
        return factory.newList(syntaxes);
    }
}
