/*
 * Provides the text field for the base name of an LDAP location, copying its value into the
 * location on apply and back from it on reset. The field is registered with the owning input panel
 * at construction and shows a sample value while empty. An optional history given to setHistory
 * adds completion, and dispose releases both the field and any completion support.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.LayoutContainer;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.label.KongaLabel;

final class BaseNameDefiner implements LdapLocationPanelPart
{
    private final TextInputField field;

    /**
     * Null until setHistory is first called, after which it holds the completion support attached
     * to the field.
     */
    private TokenListCompletionSupport autoCompleteSupport;

    public BaseNameDefiner(final InputPanel panel, final int columns)
    {
        field = InputFieldFactory.getTextInputField(Strings.get("Ldap.BaseName.Name"), KongaLabel.withMnemonic(Strings.get("Ldap.BaseName.Label")), columns, true);
        field.setTextWhenEmpty(Strings.get("Ldap.BaseName.Example"));
        panel.addInputField(field);
    }

    @Override
    public void layout(final LayoutContainer container)
    {
        container.add(InputFieldFactory.getCapsule(field));
    }

    @Override
    public void addToLayout(final DataLocationPanelLayout layout)
    {
        layout.add(null, InputFieldFactory.getCapsule(field), true);
    }

    @Override
    public void applyTo(final LdapLocation loc)
    {
        // The value is stored as entered, without trimming.
        loc.setBaseName(field.getValue());
    }

    @Override
    public void reset(final LdapLocation loc)
    {
        field.setValue(loc.getBaseName());
    }

    @Override
    public void dispose()
    {
        field.dispose();
        uninstallAutoCompletion();
    }

    public void setHistory(final StringValueHistory history)
    {
        // Any earlier completion support is disposed first, so repeated calls leave only one
        // attached to the field.
        uninstallAutoCompletion();
        autoCompleteSupport = new TextFieldCompletionSupport(field, history);
    }

    private void uninstallAutoCompletion()
    {
        if (autoCompleteSupport != null)
            autoCompleteSupport.dispose();
    }
}
