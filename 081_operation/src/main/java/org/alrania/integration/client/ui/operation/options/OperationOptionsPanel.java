/*
 * Builds the option-selection panel for an operation, from either an Operation or an
 * OperationWrapper; the two constructor paths differ only in where they read the current option
 * values and the pipeline. Debug mode, source history and chunking controls are always created.
 * The save-target-records and validate-source-file controls exist only when their option applies,
 * and are otherwise held as absent Optionals. After the fields are set, init registers every
 * present control with this panel and stacks them in one vertical column. getDefinedOptions later
 * reads each control back into a fresh OperationOptions and uses default values for absent
 * controls.
 */
package org.alrania.integration.client.ui.operation.options;

import com.google.common.base.Optional;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.entity.operation.options.SaveTargetRecordsOption;
import org.alrania.integration.data.entity.operation.options.ValidateSourceFileAvailability;
import org.alrania.integration.data.entity.operation.options.ValidateSourceFileOption;
import org.alrania.system.Disposable;
import org.alrania.system.Disposables;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;

/**
 * Input panel with generic controls for the Operation Options.
 * <p>
 * The entity given in the constructor is used to determine the availability of
 * some options. Only options that are available for the given entity are shown
 * in the panel.
 */
public final class OperationOptionsPanel extends InputPanel implements Disposable
{
    private final DebugModeOptionUi debugUi;
    private final SourceHistoryOptionUi historyUi;
    private final ChunkingOptionUi chunkingUi;

    /**
     * Absent when the option does not apply to the operation's pipeline, so each reader here must
     * handle the empty case.
     */
    private final Optional< SaveTargetRecordsOptionUi > saveTargetRecordsUi;
    /**
     * Absent when ValidateSourceFileAvailability reports validation as not available for the
     * operation.
     */
    private final Optional< ValidateSourceFileOptionUi > validateSourceFileUi;

    /**
     * Each constructor must assign all five final fields before calling init, because init
     * registers and lays out every one of them.
     */
    public OperationOptionsPanel( Operation operation, EntityExplorerSupport explorerSupport )
    {
        debugUi = new DebugModeOptionUi( operation );
        historyUi = new SourceHistoryOptionUi( operation );
        chunkingUi = new ChunkingOptionUi( operation );
        saveTargetRecordsUi = createSaveTargetRecordsUi( operation, explorerSupport );
        validateSourceFileUi = createValidateSourceFileUi( operation, explorerSupport );
        init();
    }

    private Optional< SaveTargetRecordsOptionUi > createSaveTargetRecordsUi(
        Operation operation, EntityExplorerSupport explorerSupport )
    {
        // This overload builds the option from the Operation itself, whereas the wrapper overload
        // reuses the option already held in the wrapper's options.
        SaveTargetRecordsOption option = new SaveTargetRecordsOption( operation );
        if ( option.isApplicableFor( operation.getPipeline() ) )
        {
            return Optional.of(
                new SaveTargetRecordsOptionUi( option, explorerSupport ) );
        }
        return Optional.absent();
    }

    private Optional< ValidateSourceFileOptionUi > createValidateSourceFileUi(
        Operation operation, EntityExplorerSupport explorerSupport )
    {
        // A new availability object is made on each call; the text document id is read from this
        // same instance only after isAvailable has returned true.
        ValidateSourceFileAvailability availability = new ValidateSourceFileAvailability();
        if ( availability.isAvailable( operation ) )
        {
            ValidateSourceFileOption option = new ValidateSourceFileOption( operation );
            TextDocumentId sourceTextDocument = availability.getTextDocumentId();
            return Optional.of(
                new ValidateSourceFileOptionUi( option, sourceTextDocument, explorerSupport ) );
        }
        return Optional.absent();
    }

    public OperationOptionsPanel( OperationWrapper operation, EntityExplorerSupport explorerSupport )
    {
        debugUi = new DebugModeOptionUi( operation );
        historyUi = new SourceHistoryOptionUi( operation );
        chunkingUi = new ChunkingOptionUi( operation );
        saveTargetRecordsUi = createSaveTargetRecordsUi( operation, explorerSupport );
        validateSourceFileUi = createValidateSourceFileUi( operation, explorerSupport );
        init();
    }

    private Optional< SaveTargetRecordsOptionUi > createSaveTargetRecordsUi(
        OperationWrapper operation, EntityExplorerSupport explorerSupport )
    {
        // Takes the option instance stored in the wrapper's options, so its current destinations
        // seed the two selectors.
        SaveTargetRecordsOption option = operation.getOptions().getSaveTargetRecordsOption();
        if ( option.isApplicableFor( operation.getPipeline() ) )
        {
            return Optional.of(
                new SaveTargetRecordsOptionUi( option, explorerSupport ) );
        }
        return Optional.absent();
    }

    private Optional< ValidateSourceFileOptionUi > createValidateSourceFileUi(
        OperationWrapper operation, EntityExplorerSupport explorerSupport )
    {
        ValidateSourceFileAvailability availability = new ValidateSourceFileAvailability();
        // Unlike the Operation overload, which passes the whole operation, availability here is
        // judged from the pipeline alone.
        if ( availability.isAvailable( operation.getPipeline() ) )
        {
            ValidateSourceFileOption option = operation.getOptions().getValidateSourceFileOption();
            TextDocumentId sourceTextDocument = availability.getTextDocumentId();
            return Optional.of(
                new ValidateSourceFileOptionUi( option, sourceTextDocument, explorerSupport ) );
        }
        return Optional.absent();
    }

    private void init()
    {
        // Every control, including each present optional one, adds its fields to this panel before
        // event sending is switched on at the end of init.
        historyUi.registerAsChangeSource( this );
        debugUi.registerAsChangeSource( this );
        chunkingUi.registerAsChangeSource( this );

        if ( saveTargetRecordsUi.isPresent() )
        {
            saveTargetRecordsUi.get().registerAsChangeSource( this );
        }
        if ( validateSourceFileUi.isPresent() )
        {
            validateSourceFileUi.get().registerAsChangeSource( this );
        }

        doLayout();

        // Input-change and undo events are enabled last, after all fields are registered and the
        // layout is built.
        setSendInputChangeEvents( true );
        setSendUndoEvents( true );
    }

    private void doLayout()
    {
        BoxBuilder dialogLayout =
            BoxBuilder
                .vertical()
                .leftAligned();
        // Controls are stacked top to bottom with a spacing of 20 in this order; absent optional
        // controls are passed as null.
        dialogLayout.addAllWithSpace(
            20,
            debugUi,
            historyUi,
            saveTargetRecordsUi.orNull(),
            validateSourceFileUi.orNull(),
            chunkingUi
        );

        wrap( dialogLayout );
    }

    @Override
    public void dispose()
    {
        // Only the two optional controls are handed to Disposables here, before the panel's own
        // disposal.
        Disposables.dispose( saveTargetRecordsUi );
        Disposables.dispose( validateSourceFileUi );
        super.dispose();
    }

    /**
     * Assembles the options that were defined with this panel's contained UI
     * and returns them as new, one-time instance.
     */
    public OperationOptions getDefinedOptions()
    {
        // The arguments follow the constructor's order: history, chunking, debug, save-target,
        // validate-source. This differs from the visual order in doLayout.
        return new OperationOptions(
            historyUi.getDefinedOption(),
            chunkingUi.getDefinedOption(),
            debugUi.getDefinedOption(),
            getSaveTargetRecordsOption(),
            getValidateSourceFileOption()
        );
    }

    /**
     * If present, returns the defined option, otherwise the default
     * instance of the appropriate class.
     */
    private SaveTargetRecordsOption getSaveTargetRecordsOption()
    {
        if ( saveTargetRecordsUi.isPresent() )
        {
            return saveTargetRecordsUi.get().getDefinedOption();
        }
        // Used when the option did not apply, so the assembled options still carry a save-target
        // value.
        return SaveTargetRecordsOption.no();
    }

    /**
     * If present, returns the defined option, otherwise the default
     * instance of the appropriate class.
     */
    private ValidateSourceFileOption getValidateSourceFileOption()
    {
        if ( validateSourceFileUi.isPresent() )
        {
            return validateSourceFileUi.get().getDefinedOption();
        }
        // With no validation control, the result explicitly says no validation rather than holding
        // no value.
        return ValidateSourceFileOption.noValidation();
    }
}
