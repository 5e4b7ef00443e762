/*
 * Contract for a password-entry component: validate the input, return the typed characters, start
 * or stop Caps Lock listening on a container, and release resources.
 */
package org.alrania.application.ui.widget.password;

import javax.swing.JComponent;

import org.alrania.ui.UiProvider;

public interface PasswordDefinitionUi extends UiProvider {

    boolean validate();

    char[] getPassword();

    void addCapsLockListener(JComponent container);

    void removeCapsLockListener(JComponent container);

    void dispose();

    void setIncludeReTypeField(boolean flag);
}
