/*
 * A text filter on log messages. The typed text becomes the filter value only when apply runs, and
 * reset puts the applied value back into the field. Until the first apply, the value is null, so
 * the filter is inactive and its summary string is empty.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.activity.client.log.MessageFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.component.filter.AbstractActivityEntryFilterUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.text.KongaTextField;

final class MessageFilterUi extends AbstractActivityEntryFilterUi<OperationLogEntry> {

    private String value;

    private final JTextField inputField = new KongaTextField(20);

    public MessageFilterUi() {}

    @Override
    public MessageFilter getFilter() {
        // The filter wraps the last applied value, which may be null, not the text now being typed
        // in the field.
        return new MessageFilter(value);
    }

    @Override
    public void apply() {
        value = inputField.getText();
    }

    @Override
    public void reset() {
        inputField.setText(value);
    }

    @Override
    public boolean isActive() {
        // A null or empty value counts as inactive, so clearing the field and applying turns the
        // filter off.
        return StringUtils.isNotEmpty(value);
    }

    @Override
    public String getFilterString() {
        // An empty string is returned when inactive, so no message clause appears in the filter
        // summary.
        return isActive() ? PackageResources.MessageFilter.getFilterString(value) : "";
    }

    @Override
    public void decorate(UiCanvas canvas) {
        String label = PackageResources.MessageFilter.LABEL;
        canvas.display(InputFieldFactory.getLabeledComponent(inputField, label,
                getCapsuleOrientation()));
    }

    @Override
    public void requestFocus() {
        inputField.requestFocusInWindow();
    }
}
