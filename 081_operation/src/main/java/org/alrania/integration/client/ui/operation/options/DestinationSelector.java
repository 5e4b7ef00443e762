/*
 * Lets the user choose where a set of records goes: a file-based Target entity, an EmailMessage
 * entity, or both. Both are optional. Each is picked through a project item selector; the
 * selections start from a FileDestination and are read back into a new one. The owner registers
 * the selectors with its input panel and lays them out in two rows. It must call dispose when
 * done, since the selectors hold resources of their own.
 */
package org.alrania.integration.client.ui.operation.options;

import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.NewFileLocationCallback;
import org.alrania.integration.client.ui.entity.wizard.ProjectItemSelector;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.options.FileDestination;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.system.Disposable;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.label.KongaLabel;

final class DestinationSelector implements Disposable {

    private final KongaLabel targetLabel;
    private final ProjectItemSelector<Target> targetSelector;
    private final KongaLabel emailLabel;
    private final ProjectItemSelector<EmailMessage> emailSelector;

    public DestinationSelector(
            EntityExplorerSupport projectExplorer,
            FileDestination originalValue,
            String direction) {
        // The direction text is inserted into both labels: a direction of "failed" gives "Write
        // failed records to:" and "Send failed records to:".
        targetLabel = new KongaLabel("Write " + direction + " records to:");
        targetSelector = createSelector(projectExplorer, EntityType.Target,
                Target.class, new FileBasedLocationFilter(true));

        // Lets the user create a new file-based target from the selector.
        targetSelector.setNewEntityCallback(new NewFileLocationCallback());
        // orNull turns an absent id into null, so the selector starts with nothing selected.
        targetSelector.setSelectedItemId(originalValue.getTargetId().orNull());

        emailLabel = new KongaLabel("Send " + direction + " records to:");
        emailSelector = createSelector(projectExplorer, EntityType.EmailMessage,
                EmailMessage.class, EntityFilters.ACCEPTS_ALL);
        emailSelector.setSelectedItemId(originalValue.getEmailId().orNull());
    }

    /**
     * Each selector gets its own EditorPanel on the explorer's window. Selectors are optional, so
     * leaving one empty is allowed. They do not open an editor on selection and show only entities
     * the filter accepts.
     */
    private <T extends IntegrationEntity> ProjectItemSelector<T> createSelector(
            EntityExplorerSupport projectExplorer,
            EntityType entityType,
            Class<T> entityClazz,
            EntityFilter filter) {

        EditorPanel editorArea = new EditorPanel(projectExplorer.getWindow());
        ProjectItemSelector<T> selector =
                new ProjectItemSelector<>(entityClazz, entityType, projectExplorer, editorArea, true);

        boolean optional = true, automatic = false;
        selector.setOptional(optional);
        selector.setEditAutomaticallyOnSelect(automatic);
        selector.setFilter(filter);

        return selector;
    }

    @Override
    public void dispose() {
        targetSelector.dispose();
        emailSelector.dispose();
    }

    public void setEnabled(boolean enabled) {
        targetLabel.setEnabled(enabled);
        targetSelector.setEnabled(enabled);

        emailLabel.setEnabled(enabled);
        emailSelector.setEnabled(enabled);
    }

    public void requestFocus() {
        targetSelector.requestFocus();
    }

    public void layoutIn(TwoColumnPanel panel) {
        // asUiProvider lets the label sit in the panel's left column next to the selector.
        panel.addRow(targetLabel.asUiProvider(), targetSelector);
        panel.addRow(emailLabel.asUiProvider(), emailSelector);
    }

    public void registerAsChangeSource(InputPanel inputPanel) {
        // The string given to asInputField names each selector for the input panel.
        inputPanel.addInputField(targetSelector.asInputField("Target Selector"));
        inputPanel.addInputField(emailSelector.asInputField("Email Selector"));
    }

    public FileDestination getDestination() {
        // Either selected item may be empty, since both selectors are optional.
        return new FileDestination(
            targetSelector.getSelectedItem(), emailSelector.getSelectedItem());
    }
}
