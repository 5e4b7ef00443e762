/*
 * Context-menu action that runs an operation node with source data. Each click defers the work to
 * a later event-queue turn, then builds a fresh OperationSourceDataRunner for the node and runs
 * it.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;

final class RunOperationWithSourceDataAction extends AbstractAction {

  private final OperationRunnerFactory runnerFactory;
  private final OperationWrapperNode opNode;

  public RunOperationWithSourceDataAction(
      OperationRunnerFactory runnerFactory,
      OperationWrapperNode opNode
  ) {
    super("Run With Source Data...");
    this.runnerFactory = runnerFactory;
    this.opNode = opNode;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // invokeLater lets the current event, such as the menu click, finish before the run starts;
    // doRun still executes on the event dispatch thread.
    EventQueue.invokeLater(new Runnable() { @Override public void run() { doRun(); }});
  }

  private void doRun() {
    // A new runner is created on every invocation, so no run state carries over between clicks.
    OperationSourceDataRunner runner = new OperationSourceDataRunner(runnerFactory, opNode);
    runner.run();
  }
}
