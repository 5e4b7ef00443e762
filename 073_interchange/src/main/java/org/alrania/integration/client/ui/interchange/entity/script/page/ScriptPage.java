/*
 * Editor page for a single script, wrapping a script builder UI that it shares with its details
 * panel. The constructor gives the builder a path change reaction tied to this page. Adding the
 * page to a window binds an expression property, so outside changes to the script reset the
 * builder. Removing the page stores the caret position when it closes without unsaved edits. The
 * page also shows test results for its script and exposes the builder's test action and
 * highlighting to callers.
 */
package org.alrania.integration.client.ui.interchange.entity.script.page;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.debug.TestResultDisplayer;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.util.Interval;

public final class ScriptPage extends IntegrationEntityPage implements TestResultDisplayer {

    private final ScriptBuilderUi scriptBuilder;

    public ScriptPage(Script script, ScriptBuilderUi scriptBuilder) {
        super(new IntegrationEntityPageModel(script));
        this.scriptBuilder = scriptBuilder;
        // Wired in the constructor so path changes are handled for the whole life of the page.
        this.scriptBuilder.setPathChangeReaction(new PathChangeReaction(this));
        setHelpId("integration.script.main");
        setUseScroll(false);
    }

    @Override
    public Script getObject() {
        return (Script) super.getObject();
    }

    @Override
    protected ScriptPanel createDataPanel() {
        ScriptPanel panel = new ScriptPanel(getWindow(), getObject(), scriptBuilder);
        // Gives the panel its caret memento settings, taken from the managed project that owns
        // this script.
        panel.setSettings(getSettingsForScript());
        // The find and test buttons are added to the toolbar each time the data panel is created.
        addToolbarButton(forToolbar(scriptBuilder.getFindAction()));
        addToolbarButton(forToolbar(getTestAction()));
        return panel;
    }

    private EntitySettings getSettingsForScript() {
        return ProjectUtils.getManagedProject(getObject())
                .getEntityResources().getSettings();
    }

    private static JButton forToolbar(Action action) {
        KongaButton button = KongaButton.forToolbar(action);
        // Icon size follows the inherited toolbar flag.
        if (USE_MEDIUM_SIZED_BUTTONS_IN_TOOLBAR)
            button.setUseMediumActionIcon(true);
        else
            button.setUseSmallActionIcon(true);
        return button;
    }

    @Override
    protected ScriptPanel getDetailsPanel() {
        return (ScriptPanel) super.getDetailsPanel();
    }

    /*
     * TestResultDisplayer.
     */

    @Override
    public void showTestResult(TestResult result) {
        ApplicationWindow window = getWindow();
        // Without a window the result is dropped.
        if (window == null)
            return;
        // Opens the page or brings it forward before the builder shows the result.
        window.getEditorService().openEditor(this);
        scriptBuilder.showTestResult(result);
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        // Bound after the superclass has added the page to the window.
        getPageModel().bindProperty(new ExpressionProperty(this));
    }

    @Override
    public boolean removeFromWindow(boolean force) {
        boolean removeFromWindow = super.removeFromWindow(force);
        // The caret is stored only if the page actually closed and had no unsaved edits.
        if (removeFromWindow && !isDirty()) {
            getDetailsPanel().storeCurrentCaretPosition();
        }
        return removeFromWindow;
    }

    /*
     * Extra methods.
     */

    public void highlightText(Interval interval) {
        scriptBuilder.highlightText(interval);
    }

    public Action getTestAction() {
        return scriptBuilder.getTestAction();
    }
    
    public ScriptBuilderUi getScriptBuilder() {
        return scriptBuilder;
    }
    
    /**
     * Replaces the displayed expression, then clears undo history and marks the page clean, so the
     * new text counts as saved.
     */
    void resetExpression(String expression) {
        scriptBuilder.setExpression(expression);
        getUndoService().discardAllEdits();
        setClean();
    }

}
