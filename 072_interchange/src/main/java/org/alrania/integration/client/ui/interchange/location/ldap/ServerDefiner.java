/*
 * Provides the server name field of an LDAP location, registered with the owning input panel and
 * supplying the panel's initial focus. Values are trimmed on apply and copied back on reset.
 * setHistory swaps in completion backed by a history, and dispose releases the field and any
 * completion support.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.LayoutContainer;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.label.KongaLabel;

final class ServerDefiner implements LdapLocationPanelPart
{
    private final TextInputField2 field;

    /**
     * Null until setHistory is first called.
     */
    private TokenListCompletionSupport autoCompleteSupport;

    public ServerDefiner(final InputPanel panel, final int columns)
    {
        final KongaLabel label = KongaLabel.withMnemonic(Strings.get("Ldap.Server.Label"));
        field = InputFieldFactory.getNonEmptyTextInputField(Strings.get("Ldap.Server.Name"), label, columns, false);
        panel.addInputField(field, field, field);
    }

    public void setHistory(final StringValueHistory history)
    {
        // Disposing the previous support first keeps only one completion support on the field
        // across repeated calls.
        uninstallAutoCompletion();
        autoCompleteSupport = new TextFieldCompletionSupport(field, history);   
    }

    private void uninstallAutoCompletion()
    {
        if (autoCompleteSupport != null)
            autoCompleteSupport.dispose();
    }

    @Override
    public void applyTo(final LdapLocation loc)
    {
        // Surrounding whitespace is dropped, so " host " is stored as "host".
        loc.setServer(field.getValue().trim());
    }

    @Override
    public void dispose()
    {
        field.dispose();
        uninstallAutoCompletion();
    }

    @Override
    public void reset(final LdapLocation loc)
    {
        field.setValue(loc.getServer());
    }

    @Override
    public void layout(final LayoutContainer container)
    {
        container.add(InputFieldFactory.getCapsule(field));
    }

    @Override
    public void addToLayout(final DataLocationPanelLayout layout)
    {
        // The field itself is added here, not the capsule wrapper used in layout.
        layout.add(field);
    }

    public void requestFocus()
    {
        field.requestFocus();
    }
}
