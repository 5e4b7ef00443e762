/*
 * Deploy prompt for projects that cannot be deployed: it never offers dirty items and decides from
 * what the action would need whether the action may go on. Required items stop the action with an
 * error. Changed items bring up a yes/no warning. If nothing is pending, the action continues.
 * Both dialogs show the items in a list below an explanatory label.
 */
package org.alrania.integration.client.ui.deploy;

import com.google.common.collect.Lists;

import java.util.Collection;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.deploy.DeployPrompt;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.label.HtmlLabel;

public final class ReadOnlyProjectDeployPrompt implements DeployPrompt {

    @Override
    public Collection<? extends IntegrationEntity> getDirtyItemsToDeploy() {
        // Returns a fresh empty list on each call, since nothing can be deployed from a read-only
        // project.
        return Lists.newArrayList();
    }

    @Override
    public boolean prompt(Collection<? extends IntegrationEntity> requiredItems,
                          Collection<? extends IntegrationEntity> dirtyItems) {

        // Required items are checked first, so the action is refused even when dirty items are
        // also present, and the user is never asked about those.
        if (isNotEmpty(requiredItems)) {
            denyRequiredItems(requiredItems);
            return false;
        }

        if (isNotEmpty(dirtyItems)) {
            return askIfContinueWithoutDeplyingChanges(dirtyItems);
        }

        // Reached when both collections are null or empty.
        return true;
    }

    private boolean isNotEmpty(Collection<?> collection) {
        return (collection != null) && !collection.isEmpty();
    }

    private void denyRequiredItems(Collection<? extends IntegrationEntity> items) {
        String text = "This action requires new items to be deployed, but this project is " +
                      "read-only and does not support deploy.";

        UiProvider ui = new ItemUi(items, text, null);
        Alert.error(ui, "Cannot Deploy");
    }

    private boolean askIfContinueWithoutDeplyingChanges(Collection<? extends IntegrationEntity> items) {
        String topText = "The following items have changed, but this project is read-only " +
                         "so the changes cannot be deployed.";

        String bottomText = "Do you want to continue without deploying?"; 

        UiProvider ui = new ItemUi(items, topText, bottomText);
        // Returns true only when the user answers yes; continuing means the changes stay
        // undeployed.
        return Ask.yesOrNo(null, ui, "Changes Cannot Be Deployed", Alert.Option.YES, Alert.Type.WARNING).isYes();
    }

    /**
     * Dialog body that stacks the top label, the item list and an optional bottom label from north
     * to south.
     */
    private static final class ItemUi implements UiProvider {

        private final IntegrationEntityList list;
        private final HtmlLabel top;
        private final HtmlLabel bottom;

        public ItemUi(Collection<? extends IntegrationEntity> items, String topText, String bottomText) {
            this.list = new IntegrationEntityList((Collection) items);
            this.top = new HtmlLabel(topText, 400);
            // Null when no bottom text is given, as for the error alert, which has only top text.
            this.bottom = (bottomText != null) ? new HtmlLabel(bottomText, 400) : null;
        }

        @Override
        public void decorate(UiCanvas canvas) {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
            builder.northToSouth(top, list, bottom);
            builder.decorate(canvas);
        }

        @Override
        public void requestFocus() {
            // Focus goes to the item list rather than to a label.
            this.list.requestFocus();
        }
    }
}
