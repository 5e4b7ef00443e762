/*
 * Provides a wizard text field for an entity's name that checks input against the name rules for
 * the entity's class and, when a parent folder is known, rejects names used by a sibling of the
 * same class. isInputValid stores the failure message that getInvalidMessage returns, so they must
 * be called in that order.
 */
package org.alrania.integration.client.ui.entity.wizard;

import javax.swing.text.JTextComponent;

import org.alrania.integration.data.DefaultIntegrationNameValidator;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;
import org.alrania.util.name.NameValidatorStore;

public final class WizardNameInputField extends TextInputField2
{
    private final IntegrationEntity item;
    private NameValidator nameValidator;
    private String message;

    public WizardNameInputField( final MnemonicString label, final IntegrationEntity item, final Folder parent )
    {
        super( label.getText(), createTextField(), new KongaLabel(label));

        // item must be assigned before setParent, because the folder-aware validator is built from
        // it.
        this.item = item;
        setParent( parent );

        setSelectAllWhenFocused( true );
        setValue( item.getName() );
        setAutoTrim( true );
    }

    public void setParent( final Folder parent )
    {
        // With no folder there are no siblings to compare, so only the default integration name
        // rules apply.
        if ( parent == null )
        {
            nameValidator = new DefaultIntegrationNameValidator();
        }
        else
        {
            nameValidator = new NameValidatorImpl( item, parent );
        }

        decorateField();
    }

    public boolean isInputValid( String value )
    {
        try
        {
            nameValidator.validateName( value );
            return true;
        }
        catch ( IllegalNameException e )
        {
            message = e.getMessage();
            return false;
        }
    }

    @Override
    public String getInvalidMessage( String value )
    {
        // Ignores value and returns whatever the last failed isInputValid call stored; null until
        // one has failed.
        return message;
    }

    private static JTextComponent createTextField()
    {
        JTextComponent textField = new KongaTextField(30);

        return textField;
    }

    private static class NameValidatorImpl implements NameValidator
    {
        private final NameValidator defaultValidator;
        private final IntegrationEntity item;
        private final Folder owner;

        public NameValidatorImpl( final IntegrationEntity item, final Folder owner )
        {
            this.item = item;
            this.owner = owner;

            defaultValidator = createImpl();
        }

        private NameValidator createImpl()
        {
            // Looks up a validator for the item's concrete class first, then falls back to the one
            // registered for IntegrationEntity; the result may still be null.
            NameValidator result = NameValidatorStore.getInstance().get( item.getClass() );

            if ( result == null )
            {
                result = NameValidatorStore.getInstance().get( IntegrationEntity.class );
            }

            return result;
        }

        @Override
        public void validateName( final String name ) throws IllegalNameException
        {
            if ( defaultValidator != null )
            {
                defaultValidator.validateName( name );
            }

            for ( IntegrationEntity child : owner.getAllChildren() )
            {
                // Skipping the item itself by identity lets an entity keep its current name when
                // it is renamed in place.
                if ( child == item )
                {
                    continue;
                }
                // Only siblings of exactly the same class clash, and the match is case-sensitive:
                // with a Source named Orders in the folder, Orders is rejected, but orders, or a
                // Schedule named Orders, is accepted.
                if ( child.getClass().equals( item.getClass() ) && child.getName().equals( name ) )
                {
                    throw new IllegalNameException( "The name '" + name + "' is already in use." );
                }
            }
        }
    }
}
