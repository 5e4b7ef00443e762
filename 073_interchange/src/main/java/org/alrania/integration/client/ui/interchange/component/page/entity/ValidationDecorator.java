/*
 * Shows the validation state of one entity on a toolbar indicator, driven by a ValidationModel
 * that it subscribes to at construction and unsubscribes from in dispose. validate asks the model
 * to check the entity; each time the model reports any validation, the listener reads the entity's
 * compound result and passes it to the indicator. Only for the first report is a fatal result also
 * posted as a status message to the application window; later reports just update the indicator.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.validation.ValidationResultAcceptor;
import org.alrania.integration.client.ui.validation.indicator.ToolbarValidationIndicator;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.project.validation.ValidationModelEvent;
import org.alrania.integration.data.project.validation.ValidationModelListener;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ApplicationMessageEvent;

/**
 * エンティティの検証結果を表示する責任を持つエンティティページの関連コンポーネント。また、下記を行う責任があります。
 * <ul>
 * <li>与えられたエンティティを検証するために {@link ValidationModel}を使います。
 * <li>{@link ToolbarValidationIndicator}で検証結果のUIへのデータを表示します。
 * <li>検証エラーのメッセージを表示します。
 * </ul>
 * 
 */
final class ValidationDecorator implements UiProvider, Disposable {

    private final ValidationModel model;
    /**
     * Held in a field so that dispose can pass the same instance to removeListener.
     */
    private final ValidationModelListener listener = new Listener();
    private final IntegrationEntity entity;

    private final ToolbarValidationIndicator indicator;

    /**
     * Not final because it is set to null after the first result; null means no further status
     * messages are posted.
     */
    private StatusMessagePoster statusPoster;

    public ValidationDecorator(ValidationModel model, IntegrationEntity entity,
            ApplicationWindow window) {
        this.model = model;
        this.entity = entity;

        // Listens from construction on; dispose is the only place the listener is removed.
        model.addListener(listener);

        indicator = new ToolbarValidationIndicator(entity.getEntityType());

        statusPoster = new StatusMessagePoster(window);
    }

    // ---------------------------------------------------------- Disposable implementation

    @Override
    public void dispose() {
        model.removeListener(listener);
    }

    // ----------------------------------------------------------------- Implementation

    public void validate() {
        // Returns nothing; the indicator changes only when the model's listener callback fires.
        model.validateItem(entity);
    }

    public void setEnabled(boolean enabled) {
        indicator.setEnabled(enabled);
    }

    // ------------------------------------------------------ UiProvider implementation

    @Override
    public void decorate(UiCanvas canvas) {
        indicator.getUi().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        indicator.getUi().requestFocus();
    }

    // ----------------------------------------------------------------- Helper types

    private class Listener implements ValidationModelListener {

        public void validationWasPerformed(ValidationModelEvent e) {
            // The event itself is not inspected: on every callback, whichever item was validated,
            // the current compound state for this entity is read from the model.
            EntityCollectionValidationResult result = model
                    .getCompoundValidationState(entity);
            new IndicatorUpdator().accept(result);
        }
    }

    private class IndicatorUpdator implements ValidationResultAcceptor {

        public void accept(EntityCollectionValidationResult validationState) {

            // Must run before statusPoster is set to null below, or the first result would post
            // nothing.
            notifyInvalidStatusPoster(validationState);
            indicator.update(validationState);
            // The status message is only posted for the first validation
            statusPoster = null;
        }

        private void notifyInvalidStatusPoster(
                EntityCollectionValidationResult result) {

            if (statusPoster == null) {
                return;
            }

            // A fatal result is checked first; otherwise a WARNING status goes to postWarning, and
            // any other status posts nothing.
            if (result.isFatal()) {
                statusPoster.postInvalid();
            } else if (result.status() == ValidationStatus.WARNING) {
                statusPoster.postWarning();
            }
        }
    }

    private class StatusMessagePoster {

        private final ApplicationWindow window;

        public StatusMessagePoster(ApplicationWindow window) {
            this.window = window;
        }

        public void postInvalid() {
            // The entity's name is read at posting time and filled into the resource pattern.
            String message = Strings.format("EntityPage.InvalidMessagePoster.Message", entity.getName());
            ApplicationMessageEvent event = new ApplicationMessageEvent(
                    ValidationDecorator.this, message, 3);

            window.postApplicationMessageEvent(event);
        }

        public void postWarning() {}
    }
}
