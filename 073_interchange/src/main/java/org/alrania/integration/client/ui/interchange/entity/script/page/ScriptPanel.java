/*
 * Details panel for a script that embeds the script builder UI, with an expression input field and
 * a test button next to the name field. Applying the panel writes the builder's translated
 * expression into the script. Focusing the panel restores the caret from a memento that
 * setSettings provides. Disposing the panel scans the script's variables against the project's
 * global data elements before the builder is disposed.
 */
package org.alrania.integration.client.ui.interchange.entity.script.page;

import com.google.common.base.Preconditions;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderUi;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.script.ScriptVariables;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.system.Disposable;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.button.KongaButton;

public final class ScriptPanel extends IntegrationEntityPanel implements Disposable {

    private final IntegrationProject project;
    private final ScriptBuilderUi builder;
    /**
     * Stays NONE until setSettings is called, so until then restore returns -1 and store does
     * nothing.
     */
    private CaretPositionMemento caretPositionMemento = CaretPositionMemento.NONE;

    public ScriptPanel(ApplicationWindow window, Script script, ScriptBuilderUi builder) {
        super(window, script);
        project = ProjectUtils.getProject(script);
        // Fails with IllegalStateException when the script has no project, since the project's
        // global data elements are needed at dispose time.
        Preconditions.checkState(project != null, "The Script must belong to a project");

        this.builder = builder;
        addExpressionAreaInputField();
        addTestButton();

        doLayout();
    }

    private void addExpressionAreaInputField() {
        TextInputField2 field = builder.getExpressionArea().asInputField("Expression");
        // The same field is passed for all three arguments.
        addInputField(field, field, field);
    }

    private void addTestButton() {
        Action testAction = builder.getTestAction();
        addComponentAfterNameField(new KongaButton(testAction).setUseSmallActionIcon(true));
        // The key binding fires the test action while focus is anywhere inside the panel.
        ActionKeyBinding.install(testAction, getUi(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private void doLayout() {
        JComponent component = BorderLayoutBuilder.fillWith(builder);
        // The builder fills the component, which gets a dark gray line border and is added to the
        // default layout with no bottom gap.
        component.setBorder(new LineBorder(Color.DARK_GRAY));

        IntegrationDataPanel.Layout defaultLayout = getDefaultLayout();
        defaultLayout.setBottomGap(0);
        defaultLayout.add(component, true);
    }

    @Override
    public void dispose() {
        // Runs before the builder is disposed.
        removeUncommittedDataElements();
        builder.dispose();
        super.dispose();
    }

    @Override
    protected void applyOtherPropertiesThanTheName() {
        // Stores the builder's translated expression in the script, not the displayed text.
        getDisplayedObject().setScript(builder.getTranslatedExpression());
    }

    @Override
    public Script getDisplayedObject() {
        return (Script) super.getDisplayedObject();
    }

    public void setSettings(EntitySettings settings) {
        caretPositionMemento = new CaretPositionMemento(
                getDisplayedObject(), settings);
    }

    @Override
    public void setInitialFocus() {
        builder.requestFocus();
        // Example: a stored position of 42 puts the caret at 42. With no settings or no stored
        // value, restore gives -1 and the builder's default position is used.
        int caretPosition = caretPositionMemento.restore();
        if (caretPosition >= 0)
            builder.setCaretPosition(caretPosition);
        else
            builder.setDefaultCaretPosition();
    }

    public void storeCurrentCaretPosition() {
        // Saves whatever position the builder reports at this moment.
        caretPositionMemento.store(builder.getCaretPosition());
    }

    /*
     * Extra methods.
     */

    private void removeUncommittedDataElements() {
        Script script = getDisplayedObject();
        // Deleted scripts are skipped; any other script is scanned with ScriptVariables built over
        // the project's global data elements.
        if (!script.isDeleted()) {
            GlobalDataElements globalDataElements = project.getGlobalDataElements();
            ScriptVariables variables = new ScriptVariables(globalDataElements);
            variables.scanScript(script);
        }
    }

}
