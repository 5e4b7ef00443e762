/*
 * Edits where an operation's records are saved, using two destination selectors: one for success
 * records and one for failure records, each seeded from the given option. Both selectors are laid
 * out as rows of one two-column grid, registered with an input panel together and disposed
 * together. getDefinedOption builds a new option from their current destinations.
 */
package org.alrania.integration.client.ui.operation.options;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.operation.options.SaveTargetRecordsOption;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;

public final class SaveTargetRecordsOptionUi implements OperationOptionUi, Disposable
{
    private final DestinationSelector success;
    private final DestinationSelector failure;

    public SaveTargetRecordsOptionUi(
        SaveTargetRecordsOption option, EntityExplorerSupport explorerSupport )
    {
        success = new DestinationSelector(
            explorerSupport,
            option.getDestinationForSuccessRecords(),
            "success"
        );
        failure = new DestinationSelector(
            explorerSupport,
            option.getDestinationForFailureRecords(),
            "failure"
        );
    }

    @Override
    public void decorate( UiCanvas canvas )
    {
        TwoColumnPanel grid = TwoColumnPanel.forFormEntry( 5, 10 );
        success.layoutIn( grid );
        failure.layoutIn( grid );
        canvas.display( grid.invisible() );
    }

    @Override
    public void dispose()
    {
        success.dispose();
        failure.dispose();
    }

    @Override
    public void requestFocus()
    {
        // Focus goes to the success selector, which is the first row laid out in the grid.
        success.requestFocus();
    }

    @Override
    public SaveTargetRecordsOption getDefinedOption()
    {
        // A new option is built on each call; the option passed to the constructor is only read
        // once, to seed the selectors.
        return new SaveTargetRecordsOption(
            success.getDestination(),
            failure.getDestination()
        );
    }

    @Override
    public void registerAsChangeSource( InputPanel panel )
    {
        success.registerAsChangeSource( panel );
        failure.registerAsChangeSource( panel );
    }
}
