/*
 * Handles ID collisions found during an import. For each conflict that is not a folder, it either
 * overwrites the existing entity with the copied one or leaves it as it is, based on a modal
 * prompt or on a choice the user applied to all remaining conflicts. Every conflict is reported
 * back as SKIP, so any replacement is done here through the EntityOverwriter and not by the
 * importer. Replacements picked in the prompt are recorded in the history entry when one is set,
 * and the prompt shows a countdown of the conflicts still left.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import com.google.common.base.Supplier;
import com.alrania.integration.client.project.share.ConflictResolution;
import com.alrania.integration.client.project.share.IdConflict;
import com.alrania.integration.client.project.share.history.ImportHistoryEntry;
import com.alrania.integration.client.project.share.history.ImportedEntity;

import java.awt.Dialog;

import javax.swing.JDialog;

import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.integration.data.entity.Folder;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;

/**
 * Resolves id collisions
 */
class IdConflictResolver {
    private final EntityOverwriter overwriter;

    /**
     * Null until the user ticks apply-to-all; after that it holds REPLACE or KEEP and no further
     * prompts are shown.
     */
    private Choice permanentChoice;
    private ImportHistoryEntry historyEntry;
    private int numberOfRemainigConflicts;

    /**
     * Constructor.
     */
    public IdConflictResolver(EntityOverwriter overwriter, int numberOfRemainigConflicts) {
        this.overwriter = overwriter;
        this.numberOfRemainigConflicts = numberOfRemainigConflicts;
    }

    /**
     * Sets an history entry, if specified entities replaced on the user's
     * choice will be written to this history entry.
     */
    public void setHistoryEntry(ImportHistoryEntry historyEntry) {
        this.historyEntry = historyEntry;
    }

    public ConflictResolution resolve(IdConflict conflict) {
        if (!(conflict.getCopiedEntity() instanceof Folder)) {
            resolveImpl(conflict);
        }
        // Folders are skipped without a prompt, and SKIP is returned for every conflict, whether
        // it was replaced or not.
        return ConflictResolution.SKIP;
    }

    private void resolveImpl(IdConflict conflict) {
        // With a permanent REPLACE, the overwrite happens without a prompt.
        if (permanentChoice == Choice.REPLACE) {
            replace(conflict);
        } else if (permanentChoice != Choice.KEEP) {
            processUserInput(conflict);
        }
    }

    private void processUserInput(IdConflict conflict) {
        if (getUsersChoice(conflict) == Choice.REPLACE) {
            replace(conflict);
            if (historyEntry != null) {
                ImportedEntity importedEntity = historyEntry.addEntity(conflict.getCopiedEntity(), conflict.getExistingEntity());
                // This check runs after the replacement, so a differing name means the overwrite
                // left the existing entity's name in place.
                if (!wasNameOverwritten(conflict)) {
                    importedEntity.addNote("The name was not overwritten since that name was already taken.");
                }
            }
        }
    }

    /**
     * Returns whether or not the name of the entity to overwrite was set by
     * the importer or not. It may not be if that name was already taken.
     */
    private boolean wasNameOverwritten(IdConflict conflict) {
        return conflict.getExistingEntity().getName().equals(conflict.getCopiedEntity().getName());
    }

    private void replace(IdConflict conflict) {
        overwriter.overwrite(conflict.getCopiedEntity(), conflict.getExistingEntity());
    }

    private Choice getUsersChoice(final IdConflict conflict) {
        UiThreadSupplier<Choice> supplier = UiThreadSupplier.wrap(
                new Supplier<Choice>() {
                    public Choice get() {
                        return new Prompt(conflict).ask();
                    }
                });
        // The prompt is built and shown on the UI thread, and any exception thrown there is logged
        // by this handler.
        supplier.setErrorHandler(
                new LoggingExceptionHandler(IdConflictResolver.class, "An unexpected error occurred"));
        return supplier.get();
    }

    public enum Choice {
        REPLACE,
        KEEP
    }

    private class Prompt implements Receiver<Choice> {
        private final IdConflictResolverUi ui;
        private final KongaDialog dlg;

        /**
         * Starts as KEEP, which ask returns if the dialog closes without handle being called.
         */
        private Choice selection = Choice.KEEP;

        public Prompt(IdConflict conflict) {
            ui = new IdConflictResolverUi(conflict, this);
            // The counter is decremented before display, so with a starting count of 3 the first
            // prompt shows 2 and the second shows 1.
            ui.setNumberOfRemainingConflicts(--numberOfRemainigConflicts);
            dlg = new KongaDialog(UiUtils.getActiveWindow(), "ID collision", Dialog.ModalityType.APPLICATION_MODAL) {
                protected void onDialogClose() {
                    // Empty
                }
            };
            dlg.standardLayout(ui, null);
            dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dlg.setCancelOnEscape(false);
            dlg.setResizable(false);
            dlg.manageLocation(IdConflictResolver.class);
        }

        public void handle(Choice selection) {
            this.selection = selection;
            if (ui.isApplyToAllSelected()) {
                // Apply-to-all stores the choice for every later conflict handled by this resolver
                // instance.
                permanentChoice = this.selection;
            }
            dlg.dispose();
        }

        public Choice ask() {
            // The dialog is application modal, so setVisible blocks until handle disposes it, and
            // selection then holds the user's choice.
            dlg.setVisible(true);
            return selection;
        }
    }
}
