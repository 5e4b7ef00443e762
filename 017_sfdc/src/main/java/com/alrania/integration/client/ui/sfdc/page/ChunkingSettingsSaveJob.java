/*
 * An undoable save job that switches an operation's chunking option between an old and a new
 * value. save() applies the new value and postSaveRevert() applies the old one, both through
 * apply(). apply() swaps in an options copy carrying the chosen value and persists the operation.
 * If the save fails, it restores the previous options object and logs the error, without
 * rethrowing. Undo and redo without saving only report the old or new value to the receiver and
 * leave the operation untouched.
 */
package com.alrania.integration.client.ui.sfdc.page;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.options.ChunkingOption;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.system.callback.Receiver;

public final class ChunkingSettingsSaveJob implements EntityPageSaveJob {

    private final Operation op;
    private final EntityPersistor persistor;
    private final ChunkingOption oldSettings;
    private final ChunkingOption newSettings;
    private final Receiver<ChunkingOption> undoRedoStateReceiver;

    public ChunkingSettingsSaveJob(
        Operation op,
        ChunkingOption oldSettings,
        ChunkingOption newSettings,
        EntityPersistor persistor,
        Receiver<ChunkingOption> undoRedoStateReceiver) {

        this.op = op;
        this.oldSettings = oldSettings;
        this.newSettings = newSettings;
        this.persistor = persistor;
        this.undoRedoStateReceiver = undoRedoStateReceiver;
    }

    @Override
    public String getDescription() {
        return "Chunking Settings Change";
    }

    @Override
    public String getId() {
        return "chunking_settings";
    }

    @Override
    public void save() {
        apply(newSettings);
    }

    private void apply(ChunkingOption newOption) {
        OperationOptions oldOptions = op.getOperationOptions();
        // withChunkingOption yields the options to set, while oldOptions keeps the exact prior
        // object to put back if persisting fails.
        OperationOptions newOptions = oldOptions.withChunkingOption(newOption);
        op.setOperationOptions(newOptions);

        try {
            persistor.save(op);
        }
        catch (InterchangeSavingException e) {
            // The failure stays in this method: the caller sees no exception, only the logged
            // message.
            op.setOperationOptions(oldOptions); // Revert
            ErrorLog.attention(
                getClass(), "The new chunking settings could not be saved.", e);
        }
    }

    @Override
    public void postSaveRevert() {
        apply(oldSettings);
    }

    @Override
    public void undoWithoutSaving() {
        // The operation itself is not changed here; only the editor's remembered value moves back.
        undoRedoStateReceiver.handle(oldSettings);
    }

    @Override
    public void redoWithoutSaving() {
        undoRedoStateReceiver.handle(newSettings);
    }
}
