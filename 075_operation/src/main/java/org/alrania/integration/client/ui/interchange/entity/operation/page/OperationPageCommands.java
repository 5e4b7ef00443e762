/*
 * Builds the page's three named commands, run operation, reset layout and call from script, each
 * bound to an executor created from the stored factories and the page. Every build call creates
 * new executor instances, and the script command captures the page's operation at the time of the
 * call.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.cli.Command;
import org.alrania.cli.CommandFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;

final class OperationPageCommands {

    private final OperationRunnerFactory runnerFactory;
    private final UiEntityFactory entityFactory;
    private final OperationPage page;

    public OperationPageCommands(
            OperationRunnerFactory runnerFactory,
            UiEntityFactory entityFactory,
            OperationPage page) {

        this.runnerFactory = runnerFactory;
        this.entityFactory = entityFactory;
        this.page = page;
    }


    public Command[] build() {
        return new Command[] {
            CommandFactory.newCommand(
                    "run operation",
                    new RunOperationExecutor(runnerFactory, page)),
            CommandFactory.newCommand(
                    "reset layout",
                    new ResetLayoutCommandExecutor(page)),
            CommandFactory.newCommand(
                    "call from script",
                    new CallFromScriptExecutor(entityFactory, page.getObject()))
        };
    }
}
