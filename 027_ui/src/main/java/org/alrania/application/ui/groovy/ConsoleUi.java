/*
 * Lays out the Groovy console: a toolbar holding the execute action above a horizontal split, with
 * the script area on the left and the imports panel on the right. ImportsArea receives the
 * ScriptArea, so selecting an import writes into the script. createToolbar adds whatever action is
 * held when decorate runs, so setExecuteAction must be called before that.
 */
package org.alrania.application.ui.groovy;

import java.util.List;

import javax.swing.Action;
import javax.swing.JSplitPane;

import org.alrania.ui.DelayedJob;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.split.KongaSplitPane;

public final class ConsoleUi implements UiProvider {

    private final ScriptArea scriptArea = new ScriptArea();
    private final ImportsArea importsArea = new ImportsArea(scriptArea);

    private Action executeAction;

    public ConsoleUi() {}

    @Override
    public void decorate(UiCanvas canvas) {

        BorderLayoutBuilder builder = new BorderLayoutBuilder(10, 10);

        UiProvider toolbar = createToolbar();
        final KongaSplitPane splitPane = createSplitPane();

        builder.north(toolbar).center(splitPane).withBorder(Empty.border(10));
        builder.decorate(canvas);

        // A proportional divider location has no effect until the split pane is shown and has a
        // size. The 70% split is therefore applied after a 25 ms delay.
        DelayedJob.createAndSchedule(25, new Runnable() {
            @Override
            public void run() {
                splitPane.setDividerLocation(0.7);
            }
        });
    }

    private UiProvider createToolbar() {
        BoxBuilder builder = BoxBuilder.horizontal()
                .withBorder(new BorderBuilder().etched().empty(3));

        builder.add(executeAction);
        return builder;
    }

    private KongaSplitPane createSplitPane() {
        KongaSplitPane splitPane = new KongaSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, scriptArea, importsArea);

        splitPane.setOneTouchExpandable(true);
        // A resize weight of 1.0 gives all extra width to the script area when the console grows.
        splitPane.setResizeWeight(1.0);

        return splitPane;
    }

    @Override
    public void requestFocus() {
        scriptArea.requestFocus();
    }

    public String getScript() {
        return scriptArea.getScript();
    }

    public void setExecuteAction(Action action) {
        this.executeAction = action;
        scriptArea.setExecuteAction(executeAction);
    }

    public void setEnabled(boolean b) {
        scriptArea.setEnabled(b);
        importsArea.setEnabled(b);
        // The action may not have been set yet, in which case only the two areas are toggled.
        if (executeAction != null) executeAction.setEnabled(b);
    }

    public void setCommonImports(List<CommonImport> commonImports) {
        importsArea.setCommonImports(commonImports);
    }
}
