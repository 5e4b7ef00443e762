package org.alrania.ui.util.file;

import java.io.File;

import org.alrania.ui.property.AbstractBinding;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * Synchronizes the model and UI renditions of a file path.
 * 
 *
 * @see FileSelectorPanel
 */
public final class FileSelectorBinding extends AbstractBinding<File> {
    private final FileSelectorPanel selector;
    /**
     * A single instance, so disposeUiListener removes the same object the constructor registered.
     */
    private final UiListener uiListener = new UiListener();

    /**
     * Creates a binding for a file selector panel.
     * 
     * @param selector
     *            the file selector panel
     * @param model
     *            the UI model
     * @param propertyId
     *            the ID of the property to bind to
     */
    public FileSelectorBinding(final FileSelectorPanel selector,
            final AbstractPropertyBasedModel model, final String propertyId) {
        super(model, propertyId);
        this.selector = selector;
        // Registered at construction, so the selector must be non-null and outlives the binding
        // until disposal.
        selector.addFileSelectionListener(uiListener);
    }

    /**
     * Creates a binding for a file selector panel.
     * 
     * @param selector
     *            the file selector panel
     * @param property
     *            the property to bind to
     */
    public FileSelectorBinding(final FileSelectorPanel selector,
            final Property<File> property) {
        super(property);
        this.selector = selector;
        selector.addFileSelectionListener(uiListener);
    }

    @Override
    protected void updateUiWithValue(final File value) {
        selector.setSelectedFile(value);
    }

    @Override
    protected File getValueFromUi() {
        return selector.getSelectedFile();
    }

    @Override
    protected void disposeUiListener() {
        selector.removeFileSelectionListener(uiListener);
    }

    private class UiListener implements FileSelectionListener {
        @Override
        public void selectionChanged(final File file) {
            // The reported file is ignored; syncModel reads the value back through getValueFromUi.
            // Changes are dropped while UI-to-model flow is disabled.
            if (isUiToModelEnabled()) {
                syncModel();
            }
        }
    }
}
