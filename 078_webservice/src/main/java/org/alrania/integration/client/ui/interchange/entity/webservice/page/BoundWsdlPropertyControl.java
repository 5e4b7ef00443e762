/*
 * Shows the locator of a call's WSDL file in a text component, updating it on the event thread
 * whenever the bound "WebService#WsdlFile" value changes.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import javax.swing.text.JTextComponent;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.ui.util.UiUtils;

final class BoundWsdlPropertyControl implements BoundProperty {

    private final JTextComponent textField;

    public BoundWsdlPropertyControl(JTextComponent textField) {
        this.textField = textField;
    }

    @Override
    public String getName() {
        return "WebService#WsdlFile";
    }

    @Override
    public void newValue(Object value) {
        // Any value that is not a WsdlFile, null included, clears the field instead of leaving the
        // old text.
        final String text = (value instanceof WsdlFile)
            ? ((WsdlFile)value).getLocator()
            : "";

        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                textField.setText(text);
            }
        });
    }

}
