/*
 * Edits the qualifier mode with two radio buttons, "Always" and "Only when needed", with the
 * latter selected at the start. The constructor puts both buttons into one undoable button group.
 * That group is registered with the parent InputPanel as a change source, along with one input
 * field per button, so the parent can track changes and undo them under the name "Qualifier Mode".
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import javax.swing.JRadioButton;

import org.alrania.integration.data.structure.text.QualifierMode;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.undo.UndoableButtonGroup;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.button.KongaRadioButton;

/**
 * The UI part for editing the {@link QualifierMode}.
 * It consists of 2 radio buttons.
 */
final class QualifierModePanel implements UiProvider {

    private final JRadioButton always = new KongaRadioButton("Always");
    private final JRadioButton whenNeeded =
            new KongaRadioButton("Only when needed", true);

    public QualifierModePanel(InputPanel parentPanel) {
        registerWithParent(parentPanel);
    }

    private void registerWithParent(InputPanel panel) {
        UndoableButtonGroup group = createButtonGroup();
        group.add(this.always);
        group.add(this.whenNeeded);
        panel.addChangeSource(group);

        panel.addInputField(group.createInputField(always, "Always", null));
        panel.addInputField(group.createInputField(whenNeeded, "When Needed", null));
    }

    private UndoableButtonGroup createButtonGroup() {
        UndoableButtonGroup group = new UndoableButtonGroup();
        group.setUndoRedoPresentationName("Qualifier Mode");
        return group;
    }

    public QualifierMode getSelectedMode() {
        // Anything other than the Always button being selected reads as WHEN_NEEDED.
        return this.always.isSelected()
                ? QualifierMode.ALWAYS : QualifierMode.WHEN_NEEDED;
    }

    public void setSelectedMode(QualifierMode mode) {
        // Any mode other than ALWAYS, null included, selects the "Only when needed" button.
        if (mode == QualifierMode.ALWAYS) {
            this.always.setSelected(true);
        } else {
            this.whenNeeded.setSelected(true);
        }
    }

    public void setEnabled(boolean enabled) {
        this.always.setEnabled(enabled);
        this.whenNeeded.setEnabled(enabled);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        Horizontal.box()
                .addAllWithSpace(5, "Use qualifier: ", this.always, this.whenNeeded)
                .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Focus goes to the Always button, whichever button is selected.
        this.always.requestFocusInWindow();
    }
}
