/*
 * Defines the calls a script builder layout accepts: setup calls that add the source tree,
 * sections, test console, button panel and test shortcut, then decorate to build and show it.
 */
package org.alrania.integration.client.ui.script.builder.layout;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.integration.client.ui.script.builder.ScriptBuilderSection;
import org.alrania.integration.client.ui.script.builder.ScriptTestUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public interface ScriptBuilderLayout
{
    void setSourceTree(UiProvider ui);

    void addSection(ScriptBuilderSection section);

    void setDebugUi(ScriptTestUi testingUi);

    void setButtonPanel(JComponent buttonsPanel);

    void selectTestAndDebuggingTab();

    void installTestActionShortcut(Action runTestAction);

    void setPostDisplayDelay(int delay);

    /**
     * In the shown implementations, setup calls come before this, though setButtonPanel also works
     * afterwards.
     */
    void decorate(UiCanvas canvas);
}
