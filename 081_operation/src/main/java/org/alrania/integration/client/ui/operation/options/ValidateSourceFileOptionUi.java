/*
 * Edits the validate-source-file option. A checkbox switches validation on, and the edit-rules
 * action and the valid and invalid destination selectors are enabled only while it is checked. A
 * listener on the checkbox keeps that enabled state in step, and decorate places everything in one
 * two-column grid with the checkbox row first. getDefinedOption returns a validating option with
 * both destinations when checked, and one without validation otherwise.
 */
package org.alrania.integration.client.ui.operation.options;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.operation.options.ValidateSourceFileOption;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class ValidateSourceFileOptionUi implements OperationOptionUi, Disposable
{
    private final KongaCheckBox activator;
    private final EditValidationRulesAction editRulesAction;
    private final DestinationSelector validRecords;
    private final DestinationSelector invalidRecords;

    public ValidateSourceFileOptionUi(
        ValidateSourceFileOption option,
        TextDocumentId sourceTextDocument,
        EntityExplorerSupport explorerSupport )
    {
        activator = new KongaCheckBox( "Validate Source File", option.isValidationEnabled() );
        editRulesAction = new EditValidationRulesAction( sourceTextDocument, explorerSupport );
        validRecords = new DestinationSelector(
            explorerSupport,
            option.getDestinationForValidRecords(),
            "valid"
        );
        invalidRecords = new DestinationSelector(
            explorerSupport,
            option.getDestinationForInvalidRecords(),
            "invalid"
        );

        bindActivatorStateToDestinationSelectors();
    }

    private void bindActivatorStateToDestinationSelectors()
    {
        // Enablement is re-evaluated on every selection change; the value passed in is ignored
        // because updateEnabledState reads the checkbox directly.
        activator.addSelectionChangeListener( new Receiver< Boolean >()
        {
            @Override
            public void handle( Boolean unused )
            {
                updateEnabledState();
            }
        } );

        // Sets the dependent controls once from the initial checkbox state, which came from the
        // stored option, instead of waiting for a first toggle.
        updateEnabledState();
    }

    private void updateEnabledState()
    {
        boolean enabled = activator.isSelected();

        editRulesAction.setEnabled( enabled );
        validRecords.setEnabled( enabled );
        invalidRecords.setEnabled( enabled );
    }

    @Override
    public void dispose()
    {
        validRecords.dispose();
        invalidRecords.dispose();
    }

    @Override
    public void decorate( UiCanvas canvas )
    {
        TwoColumnPanel grid = TwoColumnPanel.forFormEntry( 5, 10 );
        grid.addRow(
            activator,
            Horizontal.Align.east( editRulesAction ).container()
        );
        grid.withLeftInsets( 5, 30, 5, 5 ).withRightInsets( 5, 0, 5, 0 );
        validRecords.layoutIn( grid );
        invalidRecords.layoutIn( grid );
        canvas.display( grid.invisible() );
    }

    @Override
    public void requestFocus()
    {
        activator.requestFocusInWindow();
    }

    @Override
    public ValidateSourceFileOption getDefinedOption()
    {
        // When unchecked, the chosen destinations are dropped and are not kept in the result.
        if ( activator.isSelected() )
        {
            return ValidateSourceFileOption.validate(
                validRecords.getDestination(),
                invalidRecords.getDestination()
            );
        }
        return ValidateSourceFileOption.noValidation();
    }

    @Override
    public void registerAsChangeSource( InputPanel panel )
    {
        // The checkbox is wrapped as an input field named Activator, so the panel tracks it
        // alongside both destination selectors.
        panel.addInputField( new CheckBoxInputField( "Activator", activator ) );
        validRecords.registerAsChangeSource( panel );
        invalidRecords.registerAsChangeSource( panel );
    }
}
