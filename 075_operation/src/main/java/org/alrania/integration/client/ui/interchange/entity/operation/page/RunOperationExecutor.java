/*
 * Runs the page's operation through a new runner from the factory, and the command arguments are
 * ignored. When the runner hands back the new instance id, the page opens the activity monitor for
 * that instance on the AWT event dispatch thread.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import java.awt.EventQueue;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.Operation;
import org.alrania.system.callback.Receiver;

/**
 * Executor for running an operation.
 */
final class RunOperationExecutor implements CommandExecutor {

  private final OperationRunnerFactory factory;
  private final OperationPage page;

  public RunOperationExecutor(OperationRunnerFactory factory, OperationPage page) {
    this.page = page;
    this.factory = factory;
  }

  @Override
  public void execute(String[] args) throws CommandException {
    Operation operation = page.getObject();
    factory.newRunner().run(operation, 1, new Receiver<Long>() {

      @Override
      public void handle(Long instanceId) {
        openMonitor(instanceId);
      }
    });
  }

  private void openMonitor(final long opInstanceId) {
    // The receiver may be called from a thread other than the event dispatch thread, so
    // invokeLater moves the page's UI work onto that thread.
    EventQueue.invokeLater(new Runnable() {

      @Override
      public void run() {
        page.openActivityMonitor(opInstanceId);
      }
    });
  }
}
