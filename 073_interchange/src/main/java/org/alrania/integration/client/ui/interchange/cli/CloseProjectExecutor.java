/*
 * Closes the current project from the command line, turning a close veto into a CommandException
 * that carries the veto as its cause.
 */
package org.alrania.integration.client.ui.interchange.cli;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.CurrentProjectService;

public final class CloseProjectExecutor implements CommandExecutor {

    private final CurrentProjectService service;

    public CloseProjectExecutor(CurrentProjectService service) {
        this.service = service;
    }

    public void execute(String[] params) throws CommandException {
        try {
            service.closeProject();
        } catch (CloseProjectVetoException e) {
            throw new CommandException(e);
        }
    }
}
