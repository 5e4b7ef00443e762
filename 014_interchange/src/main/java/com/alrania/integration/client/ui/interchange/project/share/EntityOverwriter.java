/*
 * Replaces the contents of an existing entity with those of a copied one and keeps any open editor
 * in step. The destination's editor page is closed on the UI thread before the import and reopened
 * afterwards if it had been open. Folders are left untouched and projects are rejected.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import com.google.common.base.Supplier;

import java.awt.EventQueue;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiThreadSupplier;

final class EntityOverwriter {
    public void overwrite(IntegrationEntity source, IntegrationEntity dest) {
        // Closing the page first keeps the editor from showing contents that importFrom is about
        // to replace; the returned flag records whether to reopen it.
        boolean closeTargetPageIfOpen = closeTargetPageIfOpen(dest);
        updateTarget(source, dest);
        checkName(source, dest);
        if (closeTargetPageIfOpen) {
            openTargetPage(dest);
        }
    }

    private void updateTarget(IntegrationEntity source, IntegrationEntity dest) {
        EntityType entityType = dest.getEntityType();

        if (entityType.isFolder()) {
            // We never overwrite folders
            return;
        }

        if (entityType == EntityType.Project) {
            // Projects are never overwritten
            throw new IllegalStateException("Not supposed to happen");
        }

        dest.importFrom(source);
    }

    private void checkName(IntegrationEntity source, IntegrationEntity dest) {
        if (!dest.getName().equals(source.getName())) {
        }
    }

    private boolean closeTargetPageIfOpen(final IntegrationEntity target) {
        return UiThreadSupplier.call(new Supplier<Boolean>() {
            public Boolean get() {
                Editor editor = UiCompanion.of(target).findOpenPage();
                if (editor != null) {
                    editor.close();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void openTargetPage(final IntegrationEntity target) {
        // Reopening is queued on the event thread and returns at once, so overwrite does not wait
        // for the page to appear.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                UiCompanion.of(target).openPage();
            }
        });
    }
}
