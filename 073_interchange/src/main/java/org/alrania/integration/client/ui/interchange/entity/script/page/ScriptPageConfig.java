/*
 * Configures script pages before use. It registers each page as the test result displayer for its
 * script ID while the page exists. It also adds command-line commands for testing the script and
 * for resuming, stopping and stepping the debugger. Pages passed in must be ScriptPage instances,
 * or the casts fail.
 */
package org.alrania.integration.client.ui.interchange.entity.script.page;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.cli.CommandFactory;
import org.alrania.cli.ui.ActionCommand;
import org.alrania.integration.client.ui.debug.action.DebugActions;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.debug.InterchangeDebugService;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class ScriptPageConfig extends DefaultPageConfig {

    private final InterchangeDebugService debugService;
    private final DebugActions debugActions;

    public ScriptPageConfig(ApplicationWindow window,
            ProjectPersistor persistor, InterchangeDebugService debugService,
            DebugActions debugActions) {
        super(window, persistor);
        this.debugService = debugService;
        this.debugActions = debugActions;
    }

    @Override
    protected void preConfiguration(IntegrationEntityPage page) {
        installTestResultDisplayer((ScriptPage) page);
        addCommands((ScriptPage) page);
    }

    private void installTestResultDisplayer(final ScriptPage page) {
        // The resource ties registration to the page's lifetime: create adds the page under its
        // script's ID, and dispose removes it under the same ID.
        page.addResource(new AbstractWindowElementResource() {
            @Override
            public void create(WindowElement element) {
                // The ID is read when the resource is created, not when it is installed.
                ScriptId id = page.getObject().getID();
                debugService.addTestResultDisplayer(id, page);
            }

            public void dispose(WindowElement element) {
                ScriptId id = page.getObject().getID();
                debugService.removeTestResultDisplayer(id, page);
            }
        });
    }

    private void addCommands(ScriptPage page) {
        // "test" runs the page's own test action through TestScriptExecutor; the other three
        // commands wrap the shared debug actions.
        addCommand(CommandFactory.newCommand("test", new TestScriptExecutor(
                page)));
        addCommand(new ActionCommand("resume", debugActions.getResumeAction()));
        addCommand(new ActionCommand("stop", debugActions.getStopAction()));
        addCommand(new ActionCommand("step", debugActions.getStepAction()));
    }

}
