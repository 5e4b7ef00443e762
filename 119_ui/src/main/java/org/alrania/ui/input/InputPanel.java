/*
 * Groups input fields, nested panels and other change sources behind one Swing panel, passes their
 * input-change and undo events on to its own listeners, and validates and decorates them as one
 * unit. Each field sits at one index shared by three parallel lists, together with its optional
 * validator and decorator. Child events reach inputChanged and undoableEditHappened, which hand
 * them to the ChangeSourceManager. Between startCompoundEdit and endCompoundEdit, undo edits are
 * instead gathered into one compound edit. The send flags and the active state are pushed down to
 * the children when they change, and children added later take the current send flags.
 */
package org.alrania.ui.input;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.undo.KongaCompoundEdit;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class InputPanel implements UndoableEditListener,
        InputChangeListener, InputPanelSite {

    /**
     * The visual side; every layout, border, size and property-change method of this class
     * forwards to it.
     */
    private final Ui ui;
    /**
     * Index i here, in fieldValidators and in fieldDecorators describes one field; the validator
     * and decorator lists may hold null at that index.
     */
    private final List<InputField> inputFields = new ArrayList<InputField>();
    /**
     * Nested panels get event forwarding, and also active-state, validation, decoration, visiting
     * and dispose calls.
     */
    private final List<InputPanelSite> inputPanels = new ArrayList<InputPanelSite>();
    /**
     * These sources only take part in event forwarding and send-flag changes.
     */
    private final List<ChangeSource> otherChangeSources = new ArrayList<ChangeSource>();
    /**
     * Holds the outside listeners and the two send flags that isSendingInputChangeEvents and
     * isSendingUndoEvents report.
     */
    private final ChangeSourceManager changeManager = new ChangeSourceManager();
    private final List<InputFieldValidator> fieldValidators = new ArrayList<InputFieldValidator>();
    private final List<InputFieldDecorator> fieldDecorators = new ArrayList<InputFieldDecorator>();
    /**
     * Non-null only between startCompoundEdit and endCompoundEdit; while set, child undo edits are
     * collected here instead of being sent.
     */
    private KongaCompoundEdit compoundEdit;
    private boolean active = true;
    /**
     * When true, setActive also enables or disables each field and its label.
     */
    private boolean disableInactiveInputs = true;
    /**
     * Read by Ui.getMaximumSize and Ui.getMinimumSize.
     */
    private boolean fixedSize = true;

    public InputPanel(LayoutManager layout, boolean isDoubleBuffered) {
        ui = new Ui(layout, isDoubleBuffered);
    }

    public InputPanel(LayoutManager layout) {
        ui = new Ui(layout);
    }

    public InputPanel(boolean isDoubleBuffered) {
        ui = new Ui(isDoubleBuffered);
    }

    public InputPanel() {
        ui = new Ui();
    }

    /**
     * This component is what callers place in a container.
     */
    public JPanel getUi() {
        return ui;
    }

    public void setLayout(LayoutManager mgr) {
        ui.setLayout(mgr);
    }

    public void add(Component component) {
        ui.add(component);
    }

    public void add(Component component, Object constraints) {
        ui.add(component, constraints);
    }

    /**
     * Only the nested panel's component is added; its fields and events are joined to this panel
     * only through addInputPanel.
     */
    public void add(InputPanel inputPanel) {
        ui.add(inputPanel.getUi());
    }

    public void add(InputPanel inputPanel, Object constraints) {
        ui.add(inputPanel.getUi(), constraints);
    }

    public void setBorder(Border border) {
        ui.setBorder(border);
    }

    public void setOpaque(boolean isOpaque) {
        ui.setOpaque(isOpaque);
    }

    public Dimension getPreferredSize() {
        return ui.getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return ui.getMaximumSize();
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        ui.addPropertyChangeListener(listener);
    }

    public final void addPropertyChangeListener(String propertyName,
                                                PropertyChangeListener listener) {
        ui.addPropertyChangeListener(propertyName, listener);
    }

    public final void removePropertyChangeListener(
                                                   PropertyChangeListener listener) {
        ui.removePropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(String propertyName,
                                                   PropertyChangeListener listener) {
        ui.removePropertyChangeListener(propertyName, listener);
    }

    protected final void firePropertyChange(String propertyName, Object oldVal,
                                            Object newVal) {
        ui.firePropertyChange(propertyName, oldVal, newVal);
    }

    public void addInputField(InputField field) {
        addInputField(field, null, null);
    }

    public void addInputField(InputField field, InputFieldValidator validator) {
        addInputField(field, validator, null);
    }

    /**
     * Validator and decorator may be null. Focus-loss decoration and the initial decoration are
     * set up only when both are given.
     */
    public void addInputField(InputField field,
                              InputFieldValidator validator, InputFieldDecorator decorator) {

        if (field == null) {
            throw new IllegalArgumentException("field can't be null.");
        }

        // All three lists grow together so that their indexes stay aligned.
        inputFields.add(field);
        fieldValidators.add(validator);
        fieldDecorators.add(decorator);

        field.addInputChangeListener(this);
        // A field added while events are muted, for example inside updateSilently, starts muted as
        // well.
        field.setSendInputChangeEvents(isSendingInputChangeEvents());

        field.addUndoableEditListener(this);
        field.setSendUndoEvents(isSendingUndoEvents());

        if (validator != null && decorator != null) {
            // The handler registers itself on the field's input component in its constructor, so
            // no reference to it needs to be kept here.
            new FocusLostHandler(field, validator, decorator);

            // Only required fields are decorated at once; other fields are first decorated on
            // focus loss, setActive, decorateFields or validateInput.
            if (validator.isFieldRequired(field)) {
                decorator.decorateField(field, validator.isFieldValid(field));
            }
        }
    }

    /**
     * indexOf uses equals, and only the first matching entry is removed; returns false when the
     * field is not present.
     */
    public final boolean removeInputField(InputField field) {
        int index = inputFields.indexOf(field);

        if (index < 0) {
            return false;
        }

        field.removeInputChangeListener(this);
        field.removeUndoableEditListener(this);

        // The same index is removed from all three lists to keep them aligned.
        inputFields.remove(index);
        fieldValidators.remove(index);
        fieldDecorators.remove(index);

        return true;
    }

    /**
     * No duplicate check: adding the same panel twice subscribes this panel to it twice.
     */
    public void addInputPanel(InputPanelSite inputPanel) {
        configureAddedChangeSource(inputPanel);
        inputPanels.add(inputPanel);
    }

    public void addChangeSource(ChangeSource changeSource) {
        configureAddedChangeSource(changeSource);
        otherChangeSources.add(changeSource);
    }

    /**
     * Subscribes this panel and copies its current send flags, so the new source is muted exactly
     * when this panel is.
     */
    private void configureAddedChangeSource(ChangeSource manager) {
        manager.addInputChangeListener(this);
        manager.addUndoableEditListener(this);
        manager.setSendInputChangeEvents(isSendingInputChangeEvents());
        manager.setSendUndoEvents(isSendingUndoEvents());
    }

    /**
     * Null is ignored, and listeners are detached only if the panel was actually in the list.
     */
    public void removeInputPanel(InputPanelSite inputPanel) {
        if (inputPanel == null) {
            return;
        }

        if (inputPanels.remove(inputPanel)) {
            removeChangeSourceImpl(inputPanel);
        }
    }

    public void removeChangeSource(ChangeSource changeSource) {
        if (changeSource == null) {
            return;
        }

        if (otherChangeSources.remove(changeSource)) {
            removeChangeSourceImpl(changeSource);
        }
    }

    private void removeChangeSourceImpl(ChangeSource changeSource) {
        changeSource.removeInputChangeListener(this);
        changeSource.removeUndoableEditListener(this);
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it updates nested panels first and then
     * each field; a decorator's active state is changed only when its field also has a validator.
     */
    public void setActive(boolean isActive) {
        if (isActive == active) {
            return;
        }

        for (InputPanelSite inputPanel : inputPanels) {
            inputPanel.setActive(isActive);
        }

        for (int i = 0; i < inputFields.size(); ++i) {
            if (fieldValidators.get(i) != null) {
                InputFieldDecorator decorator = fieldDecorators.get(i);
                if (decorator != null) {
                    decorator.setActive(isActive);
                }
            }

            if (disableInactiveInputs) {
                InputField inputField = inputFields.get(i);
                if (inputField.getLabel() != null) {
                    inputField.getLabel().setEnabled(isActive);
                }
                inputField.setEnabled(isActive);
            }
        }

        // After the decorators' active state has changed, every field of this panel and its nested
        // panels is decorated again.
        decorateFields();
        active = isActive;
    }

    public boolean isActive() {
        return active;
    }

    public void setDisableFieldsWhenInactive(boolean disable) {
        disableInactiveInputs = disable;
    }

    public boolean areFieldsDisabledWhenInactive() {
        return disableInactiveInputs;
    }

    /**
     * An inactive panel passes without any check. Otherwise failures from this panel's active
     * fields and from nested panels are gathered into one exception; for example, two failing
     * fields here and one in a nested panel give a single exception listing three entries.
     */
    public void validateInput() throws InputPanelException {
        if (!active) {
            return;
        }

        List<InputFieldException> fieldExceptions = null;
        for (int i = 0, size = inputFields.size(); i < size; ++i) {
            InputFieldValidator validator = fieldValidators.get(i);
            boolean isInputValid = true;

            if (validator != null) {
                InputField inputField = inputFields.get(i);

                // Inactive fields are neither validated nor decorated.
                if (inputField.isActive()) {
                    try {
                        validator.validateField(inputField);
                    } catch (InputFieldException e) {
                        if (fieldExceptions == null) {
                            fieldExceptions = new ArrayList<InputFieldException>();
                        }

                        fieldExceptions.add(e);
                        isInputValid = false;
                    }

                    InputFieldDecorator decorator = fieldDecorators.get(i);
                    if (decorator != null) {
                        // Decorated after every validation, whether it passed or failed.
                        decorator.decorateField(inputField, isInputValid);
                    }
                }
            }
        }

        for (InputPanelSite inputPanel : inputPanels) {
            try {
                inputPanel.validateInput();
            } catch (InputPanelException e) {
                // A failure made of a message alone has no fields to collect, so it is passed on.
                if (e.getFieldExceptions() == null) {
                    throw e;
                }
                if (fieldExceptions == null) {
                    fieldExceptions = new ArrayList<InputFieldException>();
                }

                // A nested panel's field failures are appended after this panel's own failures.
                for (InputFieldException fieldException : e
                        .getFieldExceptions()) {
                    fieldExceptions.add(fieldException);
                }
            }
        }

        // Thrown only after every field and nested panel has been checked, so a single call
        // reports all failures.
        if (fieldExceptions != null) {
            throw new InputPanelException(fieldExceptions);
        }
    }

    /**
     * Nested panels are decorated first. A field is decorated only when it has both a validator
     * and a decorator, and its state comes from isFieldValid, not validateField.
     */
    public void decorateFields() {
        for (InputPanelSite inputPanel : inputPanels) {
            inputPanel.decorateFields();
        }

        for (int i = 0; i < inputFields.size(); ++i) {
            InputFieldValidator validator = fieldValidators.get(i);
            if (validator != null) {
                InputFieldDecorator decorator = fieldDecorators.get(i);
                if (decorator != null) {
                    InputField inputField = inputFields.get(i);
                    decorator.decorateField(inputField, validator
                            .isFieldValid(inputField));
                }
            }
        }
    }

    /**
     * An inactive panel counts as valid. Stops at the first invalid field or nested panel. Unlike
     * validateInput, it ignores each field's own isActive state and decorates nothing.
     */
    public boolean isInputValid() {
        if (!active) {
            return true;
        }

        for (int i = 0, size = inputFields.size(); i < size; ++i) {
            InputFieldValidator validator = fieldValidators.get(i);
            if (validator != null
                    && !validator.isFieldValid(inputFields.get(i))) {
                return false;
            }
        }

        for (InputPanelSite inputPanel : inputPanels) {
            if (!inputPanel.isInputValid()) {
                return false;
            }
        }

        return true;
    }

    /**
     * If set, the minimum and maximum sizes of the panel will be its regular
     * preferred size. This differs from standard JPanel behavior where the
     * maximum size will be expanded in both directions to fill its parent's
     * containing area.
     */
    public void setFixedSize(boolean isFixed) {
        fixedSize = isFixed;
    }

    /**
     * @see #setFixedSize(boolean)
     */
    public boolean isFixedSize() {
        return fixedSize;
    }

    public final boolean isSendingInputChangeEvents() {
        return changeManager.isSendingInputChangeEvents();
    }

    /**
     * Returns early when unchanged. Otherwise the new value goes to the manager and to every
     * nested panel, field and other source.
     */
    public final void setSendInputChangeEvents(boolean send) {
        if (send == isSendingInputChangeEvents()) {
            return;
        }

        changeManager.setSendInputChangeEvents(send);

        for (InputPanelSite inputPanel : inputPanels) {
            inputPanel.setSendInputChangeEvents(send);
        }
        for (InputField inputField : inputFields) {
            inputField.setSendInputChangeEvents(send);
        }
        for (ChangeSource manager : otherChangeSources) {
            manager.setSendInputChangeEvents(send);
        }
    }

    public final void addInputChangeListener(InputChangeListener listener) {
        changeManager.addInputChangeListener(listener);
    }

    public final void removeInputChangeListener(InputChangeListener listener) {
        changeManager.removeInputChangeListener(listener);
    }

    /**
     * Child events are passed on unchanged, keeping the child as their source; unlike
     * fireInputChanged, no send-flag check is made here.
     */
    public void inputChanged(InputChangeEvent evt) {
        changeManager.sendChangeEvent(evt);
    }

    protected final void fireInputChanged(Object newValue, String tag) {
        fireInputChanged(newValue, tag, null, null);
    }

    /**
     * Builds an event with this panel as its source, and builds nothing while input-change events
     * are muted.
     */
    protected final void fireInputChanged(Object newValue, String tag,
                                          Object oldValue1, Object oldValue2) {
        if (!isSendingInputChangeEvents()) {
            return;
        }

        InputChangeEvent evt = new InputChangeEvent(this, newValue, tag,
                oldValue1, oldValue2);

        changeManager.sendChangeEvent(evt);
    }

    public void addUndoableEditListener(UndoableEditListener listener) {
        changeManager.addUndoableEditListener(listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
        changeManager.removeUndoableEditListener(listener);
    }

    protected final void fireUndoableEditEvent(UndoableEditEvent evt) {
        changeManager.sendUndoableEdit(evt);
    }

    /**
     * Inside a compound edit only the edit itself is kept; the event's source is dropped.
     */
    public void undoableEditHappened(UndoableEditEvent evt) {
        if (compoundEdit == null) {
            changeManager.sendUndoableEdit(evt);
        } else {
            compoundEdit.addEdit(evt.getEdit());
        }
    }

    /**
     * A call made while a compound edit is open keeps the open one, so repeated starts do not
     * create separate groups. The name may be null.
     */
    public final void startCompoundEdit(@Nullable String name) {
        if (compoundEdit == null) {
            compoundEdit = new KongaCompoundEdit(name);
        }
    }

    /**
     * An empty compound edit sends nothing. In either case the field is reset, so later edits are
     * sent one by one again.
     */
    public final void endCompoundEdit() {
        if (compoundEdit != null) {
            if (!compoundEdit.isEmpty()) {
                // The compound edit is closed before it is handed to listeners.
                compoundEdit.end();
                changeManager.sendUndoableEdit(new UndoableEditEvent(this,
                        compoundEdit));
            }

            compoundEdit = null;
        }
    }

    public boolean isSendingUndoEvents() {
        return changeManager.isSendingUndoEvents();
    }

    /**
     * Same pattern as setSendInputChangeEvents: an early return when unchanged, then the value is
     * pushed to every child.
     */
    public void setSendUndoEvents(boolean send) {
        if (send == isSendingUndoEvents()) {
            return;
        }

        changeManager.setSendUndoEvents(send);

        for (InputPanelSite inputPanel : inputPanels) {
            inputPanel.setSendUndoEvents(send);
        }
        for (InputField inputField : inputFields) {
            inputField.setSendUndoEvents(send);
        }
        for (ChangeSource manager : otherChangeSources) {
            manager.setSendUndoEvents(send);
        }
    }

    /**
     * Nested panels and fields are disposed. Other change sources are only dropped from the list,
     * without being disposed.
     */
    public void dispose() {
        for (InputPanelSite inputPanel : inputPanels) {
            inputPanel.dispose();
        }
        for (InputField inputField : inputFields) {
            inputField.dispose();
        }

        inputPanels.clear();
        inputFields.clear();
        otherChangeSources.clear();

        ui.removeAll();
    }

    /**
     * Removes the current content of the panel; each view that the provider displays on the canvas
     * is then added to the same panel.
     */
    public void wrap(final UiProvider filter) {
        ui.removeAll();
        InvisiblePanel.convert(ui);

        filter.decorate(new UiCanvas() {
            public void display(Component view) {
                ui.add(view);
            }
        });
    }

    /**
     * Visits this panel's own fields first, then each nested panel's fields in the order the
     * panels were added.
     */
    public void visitAllFields(InputFieldVisitor visitor) {
        for (InputField inputField : inputFields) {
            visitor.visit(inputField);
        }

        for (InputPanelSite inputPanel : inputPanels) {
            inputPanel.visitAllFields(visitor);
        }
    }

    /**
     * Disables every field in the tree. Labels, decorators and the active flag stay as they are.
     */
    public void disable() {
        visitAllFields(new InputFieldVisitor() {
            public void visit(InputField field) {
                field.setEnabled(false);
            }
        });
    }

    /**
     * Mutes both kinds of events for the whole tree while command runs, because the setters push
     * the flags down to the children. The finally block restores the earlier values even if
     * command throws, so a flag that was already off stays off afterwards.
     */
    public void updateSilently(Runnable command) {
        boolean oldValInputChange = isSendingInputChangeEvents();
        boolean oldValUndo = isSendingUndoEvents();
        
        try {
            setSendInputChangeEvents(false);
            setSendUndoEvents(false);

            command.run();
            
        } finally {
            setSendInputChangeEvents(oldValInputChange);
            setSendUndoEvents(oldValUndo);
        }
    }

    /**
     * Validates the field again and updates its decoration each time its input component loses
     * focus.
     */
    private static class FocusLostHandler implements FocusListener {
        private final InputFieldValidator validator;
        private final InputFieldDecorator decorator;
        private final InputField field;

        public FocusLostHandler(InputField field,
                                InputFieldValidator validator, InputFieldDecorator decorator) {

            this.field = field;
            this.validator = validator;
            this.decorator = decorator;

            field.getInputComponent().addFocusListener(this);
        }

        public void focusGained(FocusEvent evt) {
            // no-op
        }

        public void focusLost(FocusEvent evt) {
            decorator.decorateField(field, validator.isFieldValid(field));
        }

    }

    /**
     * When fixedSize is set, the minimum and maximum sizes both equal the preferred size, so
     * layouts that honour those sizes do not stretch or shrink this panel.
     */
    private class Ui extends JPanel {

        public Ui() {
            super();
        }

        public Ui(boolean isDoubleBuffered) {
            super(isDoubleBuffered);
        }

        public Ui(LayoutManager layout, boolean isDoubleBuffered) {
            super(layout, isDoubleBuffered);
        }

        public Ui(LayoutManager layout) {
            super(layout);
        }

        @Override
        public Dimension getMaximumSize() {
            return fixedSize ? getPreferredSize() : super.getMaximumSize();
        }

        @Override
        public Dimension getMinimumSize() {
            return fixedSize ? getPreferredSize() : super.getMinimumSize();
        }

        // Overridden so that the enclosing InputPanel can fire property changes.
        @Override
        protected void firePropertyChange(String propertyName, Object oldVal,
                                          Object newVal) {
            super.firePropertyChange(propertyName, oldVal, newVal);
        }
    }
}
