package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;

/**
 * Executor for the reset-layout command. Resets the layout in the graph
 * controller.
 */
final class ResetLayoutCommandExecutor implements CommandExecutor {

  private final OperationPage page;

  public ResetLayoutCommandExecutor(OperationPage page) {
    this.page = page;
  }

  @Override
  public void execute(String[] args) throws CommandException {
    // The arguments are ignored. The page must already have a graph controller, which is set after
    // page creation.
    page.getGraphController().resetLayout();
  }
}
