/*
 * Keeps a scratch script that is edited in a script builder, shown through an editor-based
 * displayer and tested through the debug service. open builds the builder on demand and then shows
 * it. When the displayer reports the pad closed, onPadClosed saves the expression and caret,
 * unregisters from test results and disposes the builder, so the next open rebuilds it with the
 * saved text. A single Script object lives as long as the pad, so test results are keyed by the
 * same ID across every open.
 */
package org.alrania.integration.client.ui.interchange.entity.script;

import java.awt.EventQueue;

import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.debug.InterchangeDebugService;
import org.alrania.integration.client.ui.interchange.debug.TestResultDisplayer;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUiFactory;
import org.alrania.integration.client.ui.script.text.VariableCompletionContext;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.de.DefaultGlobalDataElements;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.debug.client.TestResult;

/**
 * A Script Pad is a place to design and test scripts that are not attached to
 * any specific interchange entity.
 * <p>
 * The Script Pad content is not saved.
 */
public final class ScriptPad {

    private final IntegrationProject project;
    private final ScriptBuilderUiFactory uiFactory;
    private final InterchangeDebugService interchangeDebugService;

    private final Script script;
    /**
     * Null until the first open and again after each close; getUi returns null during those
     * periods.
     */
    private ScriptBuilderUi scriptBuilder;

    /**
     * Saved on close and restored on the next open; it stays null until the pad has been closed
     * once.
     */
    private String latestExpression;
    private int latestCaretPosition;

    private final ScriptPadDisplayer displayer;
    private final TestResultDisplayer testResultDisplayer;

    public ScriptPad(
            EditorService editorService,
            IntegrationProject project,
            ScriptBuilderUiFactory uiFactory,
            InterchangeDebugService interchangeDebugService) {

        this.project = project;
        this.uiFactory = uiFactory;
        this.interchangeDebugService = interchangeDebugService;
        displayer = new ScriptPadEditorDisplayer(editorService);
        script = new Script("__throw_away__");
        testResultDisplayer = new TestResultHandler();
    }

    public ScriptBuilderUi getUi() {
        return scriptBuilder;
    }

    public void open() {
        // The builder must exist before displayer.open, because the editor created there reads it
        // through getUi.
        if (scriptBuilder == null) {
            GlobalDataElements gde = new DefaultGlobalDataElements();
            scriptBuilder = createScriptBuilder(gde);
        }
        displayer.open(this);
        // Deferred to the event queue so the caret and focus are applied after the displayer has
        // put the builder on screen.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (latestExpression != null) {
                    scriptBuilder.setCaretPosition(latestCaretPosition);
                }
                scriptBuilder.requestFocus();
            }
        });
    }

    private ScriptBuilderUi createScriptBuilder(GlobalDataElements gde) {
        // Registered here and removed in onPadClosed, so the test-result registration follows the
        // builder's lifetime.
        interchangeDebugService.addTestResultDisplayer(
                script.getID(),
                testResultDisplayer);

        ScriptBuilderUi sb = uiFactory.newScriptBuilder(script, project);
        configureCompletionContext(gde, sb);
        if (latestExpression != null) {
            sb.setExpression(latestExpression);
        }
        sb.getDebugUi().getModel().setDebugMessage("");
        sb.setPostDisplayDelay(6);
        return sb;
    }

    private void configureCompletionContext(
            GlobalDataElements gde,
            ScriptBuilderUi sb) {

        // Adds variable completion over the given global data elements on top of the builder's own
        // completion contexts.
        VariableCompletionContext cc = new VariableCompletionContext();
        cc.setGlobalDataElements(gde);
        sb.addAdditionalCompletionContext(cc);
    }

    public void close() {
        displayer.close();
    }

    void onPadClosed() {
        // Must run while a builder exists; the expression and caret saved here are what open and
        // createScriptBuilder restore later.
        latestExpression = scriptBuilder.getExpression();
        latestCaretPosition = scriptBuilder.getCaretPosition();
        interchangeDebugService.removeTestResultDisplayer(
                script.getID(),
                testResultDisplayer);
        scriptBuilder.dispose();
        scriptBuilder = null;
    }

    private class TestResultHandler implements TestResultDisplayer {

        @Override
        public void showTestResult(TestResult testResult) {
            // Results arriving while no builder exists are dropped; otherwise the pad is brought
            // to notice before the result is shown.
            if (scriptBuilder != null) {
                displayer.requestAttention();
                scriptBuilder.showTestResult(testResult);
            }
        }

    }

}
