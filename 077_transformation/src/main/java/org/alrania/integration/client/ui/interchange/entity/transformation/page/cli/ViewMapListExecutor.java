/*
 * Executor that opens MapListTextViewer for the Transformation given at construction and ignores
 * its arguments. It holds the transformation itself rather than a page.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.MapListTextViewer;
import org.alrania.integration.data.entity.Transformation;

public final class ViewMapListExecutor implements CommandExecutor {
    private final Transformation tx;

    public ViewMapListExecutor(Transformation tx) {
        this.tx = tx;
    }

    @Override
    public void execute(String[] args) throws CommandException {
        MapListTextViewer.open(tx);
    }
}
