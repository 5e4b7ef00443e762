/*
 * Hosts a pad's script builder as an application editor. The constructor wires the builder's
 * expression area into the editor's undo and redo. The visible contents, a toolbar with the test
 * action and the builder as main panel, are built only when the editor is added to a window. The
 * pad must already have a builder when the editor is created, since the constructor and every
 * later step read it through getUi.
 */
package org.alrania.integration.client.ui.interchange.entity.script;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JButton;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.ui.input.InputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.button.KongaButton;

/**
 * The Script Pad UI, implemented as an editor. It is never dirty, since the
 * Script Pad cannot be saved.
 */
public final class ScriptPadEditor extends GenericEditor {

    private final ScriptPad pad;

    public ScriptPadEditor(ScriptPad pad) {
        super("script.pad", "Script Pad");

        this.pad = pad;
        setIncludeCloseButton(true);
        setContributeGlobalUndoRedo();
        installUndoRedo(pad);
    }

    private void installUndoRedo(ScriptPad pad) {
        // Edits in the expression area are sent as undoable events to this editor, which listens
        // for them, so global undo and redo act on the script text.
        InputField field = pad.getUi().getExpressionArea().asInputField("");
        field.setSendUndoEvents(true);
        field.addUndoableEditListener(this);
    }

    /*
     * Signals that the editor needs attention by firing a "notification"
     * property change.
     */
    public void requestAttention() {
        firePropertyChange("notification", Boolean.FALSE, Boolean.TRUE);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        // Contents are created only after the base class has placed the editor in the window.
        super.addToWindow(window);
        createContents();
    }

    private void createContents() {
        createTitlePanel();
        setToolbarButtons(createToolbarButtons());
        setToolBar(createToolBar());
        setMainPanel(BorderLayoutBuilder.fillWith(pad.getUi()));

        // Focus is requested later on the event queue, after the current event, which installs the
        // new panels, has finished.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                pad.getUi().requestFocus();
            }
        });
    }

    private List<JButton> createToolbarButtons() {
        List<JButton> buttons = Lists.newArrayList();
        KongaButton testButton = KongaButton.forToolbar(pad
                .getUi()
                .getTestAction());
        testButton.setUseSmallActionIcon(true);
        buttons.add(testButton);
        buttons.add(null);
        return buttons;
    }

    @Override
    public void requestFocus() {
        // Focus comes first, then the caret moves to the builder's default position.
        pad.getUi().requestFocus();
        pad.getUi().setDefaultCaretPosition();
    }

}
