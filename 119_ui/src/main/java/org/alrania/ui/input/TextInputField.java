/*
 * Wraps a Swing text component as an input field, turning its document changes into input change
 * events and its undoable edits into field-level edits. A listener made by createDocumentListener
 * is attached to the current document, and each content change either fires at once or, when a
 * positive delay is set, is debounced through a one-shot Swing Timer. A TextInputFieldEditSender
 * is bound to the component and rebuilt whenever the document is replaced, so the listener and the
 * sender always follow the live document. Change events go out only while the superclass reports
 * that it is sending input change events.
 */
package org.alrania.ui.input;

import com.google.common.base.Supplier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextComponent;
import org.alrania.ui.widget.text.KongaTextField;

public class TextInputField extends InputField {
    private TextInputFieldEditSender undoableEditSender;
    /**
     * Built by an overridable method from a field initializer, so an override runs before any
     * subclass field initializers and must not depend on their values at that moment.
     */
    private final DocumentListener docListener = createDocumentListener();

    /**
     * Zero or negative means change events fire synchronously; any positive value debounces them.
     */
    private int changeEventDelay; // in ms
    /**
     * The pending one-shot timer, if any; each new change stops it and replaces it.
     */
    private Timer changeEventTimer;

    private boolean autoTrim;

    public TextInputField(String name, JTextComponent inputComponent) {
        this(name, inputComponent, (JLabel) null);
    }

    public TextInputField(String name, JTextComponent inputComponent, String label) {
        this(name, inputComponent, toJLabel(label));
    }

    private static JLabel toJLabel(String label) {
        return (label == null ? null : KongaLabel.withMnemonic(label));
    }

    public TextInputField(String name, JTextComponent inputComponent, JLabel label) {
        super(name, inputComponent, label);

        inputComponent.getDocument().addDocumentListener(docListener);
        // Created last, after the listener is attached, so it is bound to the fully set-up
        // component.
        undoableEditSender = new TextInputFieldEditSender(this);
    }

    public final Document getDocument() {
        return getInputComponent().getDocument();
    }

    public final void setDocument(Document document) {
        // Returning on the same document keeps docListener from being registered twice on it.
        if (document == getDocument()) {
            return;
        }
        // The old sender is disposed before the switch, and the new one is created only once the
        // component holds the new document.
        undoableEditSender.dispose();
        getDocument().removeDocumentListener(docListener);
        document.addDocumentListener(docListener);
        getInputComponent().setDocument(document);
        undoableEditSender = new TextInputFieldEditSender(this);
    }

    /**
     * Takes effect on the next change; a timer that is already running keeps the delay it was
     * built with.
     */
    public final void setChangeEventDelay(int delay) {
        changeEventDelay = delay;
    }

    public final void setTextWhenEmpty(String text) {
        JTextComponent inputComponent = getInputComponent();

        // Only KongaTextField supports this; for any other component the call does nothing.
        if (inputComponent instanceof KongaTextField) {
            ((KongaTextField) inputComponent).setTextWhenEmpty(text);
        }
    }

    /**
     * The listener goes on the current document only; setDocument does not move it to a
     * replacement document.
     */
    public final void addDocumentListener(DocumentListener listener) {
        getDocument().addDocumentListener(listener);
    }

    public final void removeDocumentListener(DocumentListener listener) {
        getDocument().removeDocumentListener(listener);
    }

    protected DocumentContentChangeListener createDocumentListener() {
        return new DocumentContentChangeListener() {
            @Override
            public void contentChanged(DocumentEvent e) {
                // For example, a delay of 0 fires on the same call stack as the edit, while a
                // delay of 300 defers it through fireDelayedChange.
                if (changeEventDelay <= 0) {
                    fireChange();
                } else {
                    fireDelayedChange();
                }
            }
        };
    }

    @Override
    public void dispose() {
        removeDocumentListener(docListener);
        undoableEditSender.dispose();
    }

    @Override
    public JTextComponent getInputComponent() {
        return (JTextComponent) super.getInputComponent();
    }

    @Override
    public String getValue() {
        String text = getInputComponent().getText();
        return autoTrim ? text.trim() : text;
    }

    public final void setValue(String value) {
        getInputComponent().setText(value);
        // Resetting the caret to 0 shows the start of a long value rather than its end.
        getInputComponent().setCaretPosition(0);
    }

    public final void setValue(int value) {
        setValue(String.valueOf(value));
    }

    public final void setValue(long value) {
        setValue(String.valueOf(value));
    }

    public final void setValue(Object value) {
        // Null becomes the empty string, which clears the field.
        setValue(value != null ? value.toString() : "");
    }

    @Override
    public final void makeReadOnly() {
        setEditable(false);
    }

    /**
     * Enables or disables auto-trimming. If enabled {@link #getValue} will return the trimmed value, but
     * {@link #setValue} will still accept any string.
     *
     * @param autoTrim {@code true} to auto-trim or {@code false} otherwise
     */
    public final void setAutoTrim(boolean autoTrim) {
        this.autoTrim = autoTrim;
    }

    public final boolean isAutoTrim() {
        return autoTrim;
    }

    public final void setEditable(boolean editable) {
        getInputComponent().setEditable(editable);
    }

    public final boolean isEditable() {
        return getInputComponent().isEditable();
    }

    public final boolean isEmpty() {
        // Checks the raw document length and ignores autoTrim, so a field holding only spaces is
        // not empty even though getValue returns "" while trimming.
        return getDocument().getLength() == 0;
    }

    public final void setValueSilently(final String value) {
        updateSilently(new Runnable() {
            public void run() {
                setValue(value);
            }
        });
    }

    public final void setSelectAllWhenFocused(boolean selectAll) {
        JTextComponent inputComponent = getInputComponent();

        if (inputComponent instanceof KongaTextComponent) {
            ((KongaTextComponent) inputComponent).setSelectAllWhenFocused(selectAll);
        }
    }

    public final Supplier<String> asStringSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                // Read at each call, so the supplier always reflects the text as it is now.
                return getValue();
            }
        };
    }

    private void fireChange() {
        // Checked at fire time as well, so a delayed event is dropped if sending was switched off
        // while the timer ran.
        if (isSendingInputChangeEvents()) {
            fireInputChangeEvent();
        }
    }

    /**
     * Debounce: with a delay of 300 ms and keystrokes at 0, 100 and 200 ms, the first two timers
     * are stopped and a single event fires at about 500 ms.
     */
    private void fireDelayedChange() {
        assert changeEventDelay > 0 : "fireDelayedChange requires positive delay";

        if (!isSendingInputChangeEvents()) {
            return;
        }
        if (changeEventTimer != null) {
            changeEventTimer.stop();
        }
        changeEventTimer = new Timer(changeEventDelay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireChange();
            }
        });
        // One-shot, so each burst of edits yields exactly one event rather than a repeating one.
        changeEventTimer.setRepeats(false);
        changeEventTimer.start();
    }
}
