/*
 * Assembles the script editing screen around one ScriptBuilderModel: an expression area showing
 * the display form of the script, a status panel, insertable sections, an optional test and debug
 * panel, and a layout that places them. Sections and the debug UI are attached after construction
 * through setSections and setDebugUi, and they must be in place before decorate hands them to the
 * layout. Text passes through an ExpressionTranslator: setExpression converts stored script to
 * display form and getTranslatedExpression converts it back. The test action's enabled state is
 * recomputed on each document change and when the debug UI is attached, and the debug model also
 * drives it and the break-line marker.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.collect.ImmutableList;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.builder.layout.LayoutFactory;
import org.alrania.integration.client.ui.script.builder.layout.ScriptBuilderLayout;
import org.alrania.integration.client.ui.script.debug.ScriptDebugModel;
import org.alrania.integration.data.entity.script.CachedPathsExpressionTranslator;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.serverapi.ServerTestCallbackAdapter;
import org.alrania.integration.debug.serverapi.TestScriptProvider;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.LineMarker;
import org.alrania.util.Interval;

public final class ScriptBuilderUi
    implements UiProvider, Disposable
{
    /**
     * Bound to the test action both as its accelerator and through the layout in decorate.
     */
    public static final KeyStroke TEST_SCRIPT_SHORTCUT = KeyUtils.F11;

    private final ScriptBuilderModel model;

    private final ExpressionArea expressionArea;
    private final ExpressionTranslator translator;
    private final ExpressionAreaStatusPanel statusPanel;
    private final TokenInserter tokenInserter;
    /**
     * Empty until setSections; setMode and decorate iterate this list, so only sections given
     * there take part in mode changes and layout.
     */
    private ImmutableList<ScriptBuilderSection> sections = ImmutableList.of();
    private final Action testAction;

    /**
     * Null until setDebugUi, which also makes testing possible; most uses check for null first.
     */
    private ScriptTestUi debugUi;

    private final ScriptBuilderLayout layout;

    private final PathChangeHandler pathChangeHandler;

    /**
     * Holds the debug UI and each registered section so dispose() can release them together.
     */
    private final DisposableCollection disposables;

    private final FunctionArgumentSuggestions functionArgumentSuggestions;
    private final RegistryBasedFunctionInserterLookup functionInserterLookup;
    /**
     * Optional; passed to the layout only if set before decorate.
     */
    private UiProvider sourceTree;

    public ScriptBuilderUi(
        ScriptBuilderModel model, ScriptModeSelector modeSelector)
    {
        // Construction order matters: the suggestions object feeds the inserter lookup, and both,
        // together with the test action, are handed to the expression area factory, so they must
        // exist before createExpressionArea runs.
        this.model = model;

        testAction = new TestAction();

        functionArgumentSuggestions = new FunctionArgumentSuggestions();

        functionInserterLookup = createFunctionInserterLookup();

        expressionArea = createExpressionArea();
        tokenInserter = new TokenInserter(expressionArea);
        translator = new CachedPathsExpressionTranslator(model);

        // The selector gets a reference to this builder before the status panel is built with it.
        modeSelector.setScriptBuilder(this);
        statusPanel = new ExpressionAreaStatusPanel(expressionArea, modeSelector);
        statusPanel.setModel(model);

        layout = LayoutFactory.createPreferredLayout(expressionArea, statusPanel);

        // Path cache changes on the model are forwarded to this handler, whose reaction can be set
        // later through setPathChangeReaction.
        pathChangeHandler = new PathChangeHandler(expressionArea);
        model.addGuidPathCacheListener(pathChangeHandler);

        disposables = new DisposableCollection(model);
    }

    private RegistryBasedFunctionInserterLookup createFunctionInserterLookup() {
        IntegrationProject project = model.getProject();
        return new RegistryBasedFunctionInserterLookup(
            project, functionArgumentSuggestions);
    }

    private ExpressionArea createExpressionArea() {
        ExpressionAreaFactory factory = new ExpressionAreaFactory();
        factory.setFunctionArgumentSuggestions(functionArgumentSuggestions);
        factory.setFunctionInserterLookup(functionInserterLookup);
        factory.setProject(model.getProject());
        factory.setTestAction(testAction);

        ExpressionArea area = factory.newExpressionArea();
        // Every edit re-evaluates whether testing is possible, so clearing the text disables the
        // action and typing can enable it again.
        area.getDocument().addDocumentListener(new DocumentContentChangeListener() {
            @Override
            public void contentChanged(DocumentEvent e) {
                updateTestActionStatus();
            }
        });
        return area;
    }

    /**
     * Enabled only when a debug UI is attached, the document holds at least one character and the
     * debug UI itself allows testing; an empty document has length 0 and disables the action
     * whatever the debug UI says.
     */
    private void updateTestActionStatus() {
        boolean enabled =
            debugUi != null
            && expressionArea.getDocument().getLength() > 0
            && debugUi.isTestEnabled();
        testAction.setEnabled(enabled);
    }

    public ScriptBuilderModel getModel() {
        return model;
    }

    /**
     * Pushes the mode to the model, the function inserter lookup and each current section so all
     * of them agree.
     */
    public void setMode(ScriptBuilderMode mode) {
        model.setMode(mode);
        functionInserterLookup.setMode(mode);
        for (ScriptBuilderSection section : sections) {
            section.setMode(mode);
        }
    }

    public void setSourceTree(UiProvider sourceTree) {
        this.sourceTree = sourceTree;
    }

    /**
     * Attaches the debug UI: it is disposed with this builder, shares its data elements with the
     * expression area, gets the project's item lookup, and its debug model is wired to this area,
     * translator and test action before the function tester is created from it.
     */
    public void setDebugUi(ScriptTestUi ui) {
        debugUi = ui;
        disposables.add(ui);
        expressionArea.setScriptDataElements(
            ui.getModel().getDataElementsModel());
        ui.setItemLookup(model.getProject().getItemLookup());
        prepareDebugModel(ui.getModel());

        provideFunctionInserterWithTester(ui);

        updateTestActionStatus();
    }

    /**
     * Gives the function inserter lookup a tester that works through the server's test script
     * provider, the debug model and the translator, plus a parser over the model's source script.
     */
    private void provideFunctionInserterWithTester(ScriptTestUi ui) {
        TestScriptProvider testProvider = getTestProvider();
        ScriptDebugModel debugModel = ui.getModel();
        DefaultFunctionTester functionTester =
            new DefaultFunctionTester(testProvider, debugModel, translator);
        functionInserterLookup.setFunctionTester(functionTester);

        ExpressionParser parser = new ExpressionParser(model.getSource());
        functionInserterLookup.setExpressionParser(parser);
    }

    private TestScriptProvider getTestProvider() {
        return IntegrationServer.getInstance().getServerCall(
            TestScriptProvider.class);
    }

    public ScriptTestUi getDebugUi() {
        return debugUi;
    }

    public void setSections(
        Iterable<? extends ScriptBuilderSection> sections)
    {
        // The list is copied so later changes to the caller's iterable do not affect setMode or
        // decorate; each section is then registered.
        this.sections = ImmutableList.copyOf(sections);
        for (ScriptBuilderSection section : sections) {
            registerSection(section);
        }
    }

    /**
     * A registered section contributes argument suggestions, sends its insertion tokens to the
     * token inserter and starts in the model's current mode.
     */
    private void registerSection(ScriptBuilderSection section) {
        disposables.add(section);

        section.collectArgumentSuggestions(functionArgumentSuggestions);
        section.setReceiver(tokenInserter);
        section.setMode(model.getMode());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    /**
     * The scanner receives the debug model only if the debug UI is already attached, so setDebugUi
     * should come first; ScriptBuilderUiFactory keeps that order.
     */
    public void installScriptScanner(ExpressionScanner scanner) {
        scanner.setScriptBuilderModel(model);
        if (debugUi != null) {
            scanner.setDebugModel(debugUi.getModel());
        }
        expressionArea.installScriptScanner(scanner);
    }

    public void addAdditionalCompletionContext(CompletionContext context) {
        expressionArea.addAdditionalCompletionContext(context);
    }

    /**
     * Can be called from any thread; the work is posted to the event thread, where the test tab is
     * brought forward and the result shown if a debug UI exists.
     */
    public void showTestResult(final TestResult result) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    layout.selectTestAndDebuggingTab();
                }
                if (debugUi != null) {
                    debugUi.displayResult(result);
                }
            }
        });
    }

    public void setPostDisplayDelay(int delayMillis) {
        layout.setPostDisplayDelay(delayMillis);
    }

    /**
     * Hands the collected parts to the layout and then lets the layout build the canvas; parts
     * attached after this call are not passed on by it.
     */
    @Override
    public void decorate(UiCanvas canvas) {
        layout.installTestActionShortcut(testAction);

        if (sourceTree != null) {
            layout.setSourceTree(sourceTree);
        }

        for (ScriptBuilderSection section : sections) {
            layout.addSection(section);
        }

        if (debugUi != null) {
            layout.setDebugUi(debugUi);
        }

        layout.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Focus is requested later through UiUtils.nestedInvokeLater rather than at once.
        UiUtils.nestedInvokeLater(4, new Runnable() {
            @Override
            public void run() {
                expressionArea.requestFocus();
            }
        });
    }

    public int getCaretPosition() {
        return expressionArea.getCaretPosition();
    }

    /**
     * Refreshes the status panel so its row and column numbers match the new position.
     */
    public void setCaretPosition(int position) {
        expressionArea.setCaretPosition(position);
        statusPanel.updateRowAndColumnNumbers();
    }

    /**
     * For the default template the caret goes to 17 / 2 = 8, just after the first newline, on the
     * empty middle line. Otherwise it goes before the last closing tag, one character earlier if a
     * newline precedes it: for "<trans>a\n</trans>" the tag starts at 9 and the caret lands at 8,
     * right after "a". Without any closing tag it goes to the end of the text, and the pos > 0
     * test keeps charAt from reading index -1.
     */
    public void setDefaultCaretPosition() {
        String text = expressionArea.getText();
        if (text.equals("<trans>\n\n</trans>")) {
            setCaretPosition("<trans>\n\n</trans>".length() / 2);
        } else {
            int pos = text.lastIndexOf("</trans>");
            if (pos > 0 && text.charAt(pos-1) == '\n') {
                --pos;
            }
            setCaretPosition(pos >= 0 ? pos : text.length());
        }
    }

    public ExpressionArea getExpressionArea() {
        return expressionArea;
    }

    /**
     * Converts the stored script to its display form before showing it; getTranslatedExpression
     * reverses this, while getExpression returns the displayed text unchanged.
     */
    public void setExpression(String script) {
        String displayText = translator.toDisplay(script);
        expressionArea.setText(displayText);
    }

    public String getExpression() {
        return expressionArea.getText();
    }

    public String getTranslatedExpression() {
        return translator.fromDisplay(getExpression());
    }

    /**
     * True for any non-empty document, including whitespace-only text.
     */
    public boolean hasExpression() {
        return expressionArea.getDocument().getLength() > 0;
    }

    public void replaceDisplayedExpression(String script) {
        expressionArea.replaceDisplayedExpression(script);
    }

    public void addExpressionListener(DocumentListener listener) {
        expressionArea.getDocument().addDocumentListener(listener);
    }

    public void removeExpressionListener(DocumentListener listener) {
        expressionArea.getDocument().removeDocumentListener(listener);
    }

    public Action getTestAction() {
        return testAction;
    }

    public Action getFindAction() {
        return expressionArea.getFindAction();
    }

    public void setButtonPanel(JComponent panel) {
        layout.setButtonPanel(panel);
    }

    public void setPathChangeReaction(Runnable reaction) {
        pathChangeHandler.setReaction(reaction);
    }

    public void highlightText(Interval interval) {
        expressionArea.highlightText(interval);
    }

    /**
     * Connects the debug model to this builder: a cancelled server test clears the debug message,
     * a failure prints its stack trace and shows its message, isStartEnabled changes set the test
     * action directly, and lineNumber changes move the break marker.
     */
    private void prepareDebugModel(final ScriptDebugModel debugModel) {
        debugModel.setExpressionArea(expressionArea);
        debugModel.setExpressionTranslator(translator);
        debugModel.setCallback(new ServerTestCallbackAdapter() {
            @Override public void cancelled() { debugModel.setDebugMessage(""); }

            @Override
            public void caught(Throwable t) {
                t.printStackTrace();
                debugModel.setDebugMessage(t.getMessage());
            }
        });

        debugModel.addPropertyChangeListener(
            "isStartEnabled",
            new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Boolean value = (Boolean)evt.getNewValue();
                // Applied as reported, whether or not the document is empty; the next edit
                // recomputes the state through updateTestActionStatus.
                ActionUtils.setEnabledSafely(testAction, value);
            }
        });

        debugModel.addPropertyChangeListener("lineNumber",
            new BreakLocationDisplayer());
    }

    /**
     * Keeps at most one break marker: each lineNumber change removes the previous marker, and a
     * row number above zero adds a new one, scrolls that row into view and puts the caret on it;
     * zero or less only clears the marker.
     */
    private class BreakLocationDisplayer
        implements PropertyChangeListener
    {
        private LineMarker currentMarker;

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (currentMarker != null) {
                expressionArea.removeLineMarker(currentMarker);
                currentMarker = null;
            }
            Integer rowNumber = (Integer)evt.getNewValue();
            if (rowNumber > 0) {
                currentMarker = new BreakLocationMarker(rowNumber, expressionArea);
                expressionArea.addLineMarker(currentMarker);
                expressionArea.ensureRowIsVisible(rowNumber);
                expressionArea.moveCaretToRow(rowNumber);
            }
        }
    }

    /**
     * Starts disabled; within this class it is enabled only through updateTestActionStatus or the
     * debug model listener, both of which need an attached debug UI. Medium and large icons are
     * stored under custom keys next to the standard name, tooltip and accelerator.
     */
    private class TestAction extends AbstractAction {
        public TestAction() {
            super(
                Strings.get("TestAction.Name"), Icons.TEST_ICON_16);

            putValue(SHORT_DESCRIPTION, Strings.get("TestAction.ToolTip"));
            putValue(ACCELERATOR_KEY, TEST_SCRIPT_SHORTCUT);
            putValue("KongaMediumIconKey", Icons.TEST_ICON_24);
            putValue("SwingLargeIconKey", Icons.TEST_ICON_32);

            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Brings the test tab to the front before the test starts.
            if (layout != null) {
                layout.selectTestAndDebuggingTab();
            }
            debugUi.startTest();
        }
    }
}
