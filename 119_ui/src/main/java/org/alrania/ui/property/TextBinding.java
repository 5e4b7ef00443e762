/*
 * Ties a string property to a text component's document. Each content change of the document syncs
 * the model while UI-to-model updates are enabled. A model update replaces the whole text and
 * moves the caret to the start. The bind factories only create the binding, while the
 * bindAndSyncUi variants also copy the property value into the component at once.
 */
package org.alrania.ui.property;

import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * Binds a property of type <tt>String</tt> to a {@link JTextComponent}.
 */
public class TextBinding extends AbstractBinding<String> {
    public static TextBinding bind(AbstractPropertyBasedModel model, String propertiesId,
                                   JTextComponent component) {
        return bind(model.getProperty(propertiesId), component);
    }

    public static TextBinding bindAndSyncUi(AbstractPropertyBasedModel model, String propertiesId,
                                            JTextComponent component) {
        return bindAndSyncUi(model.getProperty(propertiesId), component);
    }

    public static TextBinding bind(Property<String> property, JTextComponent component) {
        return new TextBinding(property, component);
    }

    public static TextBinding bindAndSyncUi(Property<String> property, JTextComponent component) {
        TextBinding binding = bind(property, component);
        binding.syncUi();
        return binding;
    }

    private final JTextComponent component;
    private final UiListener uiListener;

    public TextBinding(AbstractPropertyBasedModel model, String propertiesId, JTextComponent component) {
        this(model.getProperty(propertiesId), component);
    }

    public TextBinding(Property<String> property, JTextComponent component) {
        super(property);

        this.component = component;
        uiListener = new UiListener();
        // The listener goes on the document the component holds now. disposeUiListener removes it
        // from the document held at disposal time, so both must be the same document for removal
        // to take effect.
        component.getDocument().addDocumentListener(uiListener);
    }

    @Override
    protected void disposeUiListener() {
        component.getDocument().removeDocumentListener(uiListener);
    }

    @Override
    protected String getValueFromUi() {
        return component.getText();
    }

    @Override
    protected void updateUiWithValue(String value) {
        // setText changes the document content, which reaches the listener; the listener passes it
        // to the model only if isUiToModelEnabled allows it.
        component.setText(value);
        // Putting the caret at 0 shows the beginning of a long text rather than its end.
        component.setCaretPosition(0);
    }

    protected final JTextComponent getTextComponent() {
        return component;
    }

    private class UiListener extends DocumentContentChangeListener {
        @Override
        public void contentChanged(DocumentEvent e) {
            if (isUiToModelEnabled()) {
                syncModel();
            }
        }
    }
}
