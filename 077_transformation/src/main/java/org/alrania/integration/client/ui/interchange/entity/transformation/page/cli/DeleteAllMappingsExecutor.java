/*
 * Command executor that calls the tree mapper's deleteAllMappings with no node.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class DeleteAllMappingsExecutor implements CommandExecutor {
    private final TransformationPage page;

    public DeleteAllMappingsExecutor(TransformationPage page) {
        this.page = page;
    }

    @Override
    public void execute(String[] args) throws CommandException {
        // No argument is read, so any fields supplied are ignored.
        page.getTreeMapper().deleteAllMappings();
    }
}
