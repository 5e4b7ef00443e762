/*
 * Provides the Security section of the export form: a check box that turns encryption on and a
 * button that opens a password prompt through an AbstractPasswordAction. The check box's selection
 * drives the action's enabled state. The password the prompt delivers is kept in a field, and
 * getPassword returns it only while the box is checked.
 */
package org.alrania.integration.client.ui.jitterpack;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.password.AbstractPasswordAction;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;

final class ExportSecurityDefiner implements UiProvider
{
    /**
     * Initializers run in declaration order. passwordAction must exist before createButton and
     * createCheckBox use it, and passwordButton must exist before the check box listener that
     * moves focus to it.
     */
    private final PasswordAction     passwordAction = new PasswordAction();
    private final JButton            passwordButton = createButton();
    private final JCheckBox          checkBox       = createCheckBox();
    /**
     * Null until a password is entered. Unchecking the box does not clear it; it only stops
     * getPassword from returning it.
     */
    private char[]                   password;


    public ExportSecurityDefiner()
    {
    }


    public char[] getPassword()
    {
        return checkBox.isSelected() ? password : null;
    }


    public void decorate( UiCanvas canvas )
    {
        createUi().decorate( canvas );
    }


    public void requestFocus()
    {
        checkBox.requestFocusInWindow();
    }


    private JCheckBox createCheckBox()
    {
        final KongaCheckBox cb = new KongaCheckBox( Strings.getEncryptionLabel( PackMode.EXPORT ) );

        cb.addSelectionChangeListener( new Receiver<Boolean>()
        {
            public void handle( Boolean enabled )
            {
                // Checking the box enables the password button and moves focus to it; unchecking
                // disables the button again.
                passwordAction.setEnabled( enabled );
                if ( enabled )
                    passwordButton.requestFocusInWindow();
            }
        } );

        return cb;
    }


    private JButton createButton()
    {
        final KongaButton button = new KongaButton( passwordAction );
        passwordAction.setTrigger( button );
        return button;
    }


    private UiProvider createUi()
    {
        final BoxBuilder builder = BoxBuilder.horizontal().withBorder(
            StyleSheet.getDefaultTitleBorder( Strings.get( "Security" ) ) );

        return builder.addAllWithSpace( 10, checkBox, passwordButton );
    }


    private class PasswordAction extends AbstractPasswordAction
    {
        public PasswordAction()
        {
            // The prompt includes a re-type field. The action starts disabled to match the
            // unchecked box.
            setIncludeReTypeField( true );
            setEnabled( false );
        }


        protected void handlePassword( char[] newPassword )
        {
            // A null result keeps any earlier password. A non-null one is stored as a copy, so the
            // caller's array can be wiped without affecting it.
            if ( newPassword != null )
                password = newPassword.clone();
        }
    }
}
