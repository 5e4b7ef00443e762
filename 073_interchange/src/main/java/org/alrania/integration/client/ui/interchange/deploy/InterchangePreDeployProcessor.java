/*
 * Saves an entity's open editor page, if it has one, on the UI thread before the entity is
 * deployed, and reports a failed save as a DeployException. Log file folders are skipped entirely.
 */
package org.alrania.integration.client.ui.interchange.deploy;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import org.alrania.application.log.LogFileRepository;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.deploy.DeployException;
import org.alrania.integration.client.ui.deploy.PreDeployProcessor;
import org.alrania.integration.client.ui.entity.EntityPageLocator;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiThreadSupplier;

final class InterchangePreDeployProcessor implements PreDeployProcessor {

    private final EntityPageLocator pageLocator;

    public InterchangePreDeployProcessor(EntityPageLocator pageLocator) {

        Preconditions.checkNotNull(pageLocator, "pageLocator");
        this.pageLocator = pageLocator;
    }

    public void process(final IntegrationEntity item) throws DeployException {

        if (item instanceof LogFileRepository.Folder)
            return;

        try {
            UiThreadSupplier.call(new Supplier<Void>() {

                @Override
                public Void get() {

                    saveIfNecessary(item);
                    return null;
                }
            });
        } catch (final Exception e) {
            // Only a SaveEditorException found as the cause is reported. Any other exception
            // caught here is not rethrown, and processing continues.
            if (e.getCause() instanceof SaveEditorException)
                throw new DeployException("Failed to save the current changes made to " + item.getName() + ".", e.getCause());
        }
    }

    private void saveIfNecessary(IntegrationEntity item) {

        // No open page means there is no editor to save.
        Editor page = pageLocator.findOpenPage(item);
        if (page != null)
            try {
                page.save();
            } catch (SaveEditorException e) {
                // Wrapped because Supplier.get cannot throw checked exceptions; process looks for
                // it as the cause of the exception it catches.
                throw new RuntimeException(e);
            }
    }
}
