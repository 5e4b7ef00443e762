/*
 * Executor bound to one TreeMapperMode at construction; running it sets that mode on the page and
 * ignores the arguments, so each mode needs its own instance.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperMode;

public final class SetDisplayModeExecutor implements CommandExecutor {
    private final TransformationPage page;
    private final TreeMapperMode mode;

    public SetDisplayModeExecutor(
            TransformationPage page, TreeMapperMode mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public void execute(String[] args) throws CommandException {
        page.setDisplayMode(mode);
    }
}
