/*
 * Command executor for the "test" command that runs the page's test action; any arguments are
 * ignored.
 */
package org.alrania.integration.client.ui.interchange.entity.script.page;

import javax.swing.Action;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.ui.action.ActionUtils;

final class TestScriptExecutor implements CommandExecutor {

    private final ScriptPage page;

    public TestScriptExecutor(ScriptPage page) {
        this.page = page;
    }

    public void execute(String[] args) throws CommandException {
        Action testAction = page.getTestAction();
        // With no test action, or with a disabled one, the command does nothing and reports
        // nothing.
        if (testAction != null && testAction.isEnabled())
            ActionUtils.run(testAction, this, "test script");
    }

}
