/*
 * Edits the LDAP security level with two check boxes, one for a secure connection and one for SSL,
 * both registered with the owning input panel. The SSL box is bound to the secure box through an
 * activation constraint, and the pair is shown in a titled, bordered column. Apply folds the two
 * boxes into one level, and reset splits a level back into the two boxes.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.LdapSecurityLevel;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.ToggleButtonActivationConstraint;
import org.alrania.ui.layout.LayoutContainer;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.panel.InvisiblePanel;

class SecurityLevelDefiner implements LdapLocationPanelPart
{
    private final CheckBoxInputField secureActivator;
    private final CheckBoxInputField sslActivator;
    
    public SecurityLevelDefiner(final InputPanel panel)
    {
        // The secure box must exist first, because the SSL box's activation constraint is built on
        // it.
        secureActivator = createSecureActivator(panel);
        sslActivator = createSslActivator(panel, secureActivator);
    }

    @Override
    public void layout(final LayoutContainer container)
    {
        container.add(getLayout());
    }

    @Override
    public void addToLayout(final DataLocationPanelLayout layout)
    {
        layout.add(null, InvisiblePanel.of(getLayout()), false);
    }

    @Override
    public void applyTo(final LdapLocation loc)
    {
        // SSL only counts when the secure box is checked: secure and SSL give SECURE_SSL, secure
        // alone gives SECURE, and an unchecked secure box gives NON_SECURE even if SSL is checked.
        LdapSecurityLevel securityLevel = LdapSecurityLevel.NON_SECURE;
        if (secureActivator.isSelected())
            securityLevel = (sslActivator.isSelected() ? LdapSecurityLevel.SECURE_SSL : LdapSecurityLevel.SECURE);

        loc.setSecurityLevel(securityLevel);
    }

    @Override
    public void dispose()
    {
        // nothing to dispose
    }

    @Override
    public void reset(final LdapLocation loc)
    {
        final LdapSecurityLevel securityLevel = loc.getSecurityLevel();
        // Inverse of applyTo: NON_SECURE clears both boxes, SECURE checks only the secure box, and
        // SECURE_SSL checks both.
        secureActivator.setSelected(securityLevel != LdapSecurityLevel.NON_SECURE);
        sslActivator.setSelected(securityLevel == LdapSecurityLevel.SECURE_SSL);
    }

    private CheckBoxInputField createSecureActivator(final InputPanel panel)
    {
        return createCheckBox(panel, Strings.get("Ldap.Secure"));
    }

    private CheckBoxInputField createSslActivator(final InputPanel panel, final CheckBoxInputField secureField)
    {
        final CheckBoxInputField sslField = createCheckBox(panel, Strings.get("Ldap.EnableSSL"));
        
        final ToggleButtonActivationConstraint constraint = new ToggleButtonActivationConstraint(secureField);
        constraint.bind(sslField, true);
        sslField.addActivationConstraint(constraint);

        return sslField;
    }

    private CheckBoxInputField createCheckBox(final InputPanel panel, final String label)
    {
        // Both boxes share the connection-mode key as their field name and differ only in their
        // label.
        final CheckBoxInputField field = InputFieldFactory.getCheckBoxInputField(Strings.get("Ldap.ConnectionMode"), label);
        panel.addInputField(field);
        return field;
    }

    private UiProvider getLayout()
    {
        // A new panel is built on each call; its border has a title and empty insets of 10, 10, 5
        // and 50.
        final BorderBuilder border = new BorderBuilder().titled(Strings.get("Ldap.ConnectionMode")).empty(10, 10, 5, 50);
        return new OneColumnPanel().
            withInsets(0, 0, 10, 0).withBorder(border).setWeightX(1).
            add(InputFieldFactory.getCapsule(secureActivator)).
            add(InputFieldFactory.getCapsule(sslActivator));
    }
}
