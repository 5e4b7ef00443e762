/*
 * Shows the source-history option as a single checkbox. The checkbox starts from the operation's
 * current SourceHistoryOption and is enabled only when that option applies to the pipeline.
 */
package org.alrania.integration.client.ui.operation.options;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.entity.operation.options.SourceHistoryOption;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public final class SourceHistoryOptionUi extends BooleanOperationOptionUi
{
    public SourceHistoryOptionUi( Operation operation )
    {
        this(
            operation.getOperationOptions(),
            operation.getPipeline()
        );
    }

    public SourceHistoryOptionUi( OperationWrapper operation )
    {
        this(
            operation.getOptions(),
            operation.getPipeline()
        );
    }

    /**
     * Both public constructors funnel into this one, so Operation and OperationWrapper get
     * identical setup.
     */
    private SourceHistoryOptionUi( OperationOptions options, OperationPipeline pipeline )
    {
        super( "Do not use &processed files" );

        SourceHistoryOption option = options.getSourceHistoryOption();

        setSelected( option.isHistoryChecked() );
        setEnabled( option.isApplicableFor( pipeline ) );
    }

    @Override
    public SourceHistoryOption getDefinedOption()
    {
        // Reads the checkbox even when it is disabled, so an option that does not apply keeps its
        // initial value.
        return new SourceHistoryOption( isSelected() );
    }
}
