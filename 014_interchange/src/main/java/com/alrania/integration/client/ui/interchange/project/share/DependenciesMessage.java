/*
 * Decides whether copying an entity may go ahead. It lists the non built-in items the entity
 * depends on, and when that list is non-empty and the dependencies warning preference is on, it
 * asks the user to continue or cancel. The list is built once in the constructor and shared with
 * the inner Ui, which shows it above a "do not show again" checkbox; askUser reads that checkbox
 * after the dialog closes.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import com.google.common.collect.Iterables;

import java.util.List;

import javax.swing.JCheckBox;

import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RequiredObjectsCollector;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.button.KongaCheckBox;

final class DependenciesMessage {
    private final List<IntegrationEntity> requiredItems;

    public DependenciesMessage(
            ManagedProject project,
            IntegrationEntity entity) {
        // Collects the entity's required objects from the project's dependency store, drops
        // built-in entities through RequiredItemsFilter, and sorts the rest by type and then by
        // name for display.
        requiredItems = Iterables2.sortedCopy(Iterables.filter(
                new RequiredObjectsCollector(project.getDependencyStore()).collect(entity),
                new RequiredItemsFilter()),
                new EntityTypeAndNameSorter());
    }

    public boolean isOk() {
        // Returns true with no dialog when nothing extra needs copying or the preference is off.
        if (isWarningNeded()) {
            return askUser();
        } else {
            return true;
        }
    }

    private boolean askUser() {
        Ui ui = new Ui();

        boolean shouldContinue = Ask.continueOrCancel(ui, "Additional Items Will Be Copied").isContinue();

        // The preference is turned off only when the user continues; ticking the box and then
        // cancelling leaves it unchanged, so the warning appears again next time.
        if (shouldContinue && ui.doNotShowAgainCheck.isSelected()) {
            ShowDependenciesWarningPreference.INSTANCE.set(false);
        }

        return shouldContinue;
    }

    private boolean isWarningNeded() {
        return !requiredItems.isEmpty() && ShowDependenciesWarningPreference.get();
    }

    private class Ui implements UiProvider {
        private final JCheckBox doNotShowAgainCheck
                = new KongaCheckBox(ApplicationResources.STRINGS.getString("DoNotShowAgain"));

        public void decorate(UiCanvas canvas) {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5);

            builder.north("The following items are required by the selected items and will also be copied:");
            builder.center(new IntegrationEntityList(requiredItems));

            // The 10 pixel top border sets the checkbox apart from the list above it.
            doNotShowAgainCheck.setBorder(Empty.border(10, 0, 0, 0));
            builder.south(doNotShowAgainCheck);

            builder.decorate(canvas);
        }

        public void requestFocus() {
            // Empty
        }
    }

    private static class RequiredItemsFilter implements EntityFilter {
        public boolean apply(IntegrationEntity entity) {
            return !(entity instanceof BuiltInIntegrationEntity);
        }
    }
}
