package org.alrania.integration.client.ui.entity.move;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.label.HtmlLabel;

/**
 * A conflict resolver that allows resolution using a UI dialog. Gives the user
 * the following choices:
 * 
 * <ul>
 * <li>Rename the moved {@link IntegrationEntity} in the new folder
 * <li>Delete the existing {@link IntegrationEntity} in the new folder
 * <li>Do not move the {@link IntegrationEntity}
 * </ul>
 * 
 */
public final class DialogConflictResolver implements ConflictResolver {

    private final DeleteRequestHandler deleter;

    public DialogConflictResolver(DeleteRequestHandler deleter) {
        Preconditions.checkNotNull(deleter, "deleter");
        this.deleter = deleter;
    }

    public boolean resolve(IntegrationEntity itemToMove,
            IntegrationEntity newOwner, IntegrationEntity duplicate) {
        // The dialog is built when Resolution is constructed. Only get(), which shows it, runs
        // inside UiThreadSupplier.call. The chosen resolver is applied after that call returns.
        return UiThreadSupplier.call(new Resolution(itemToMove, newOwner))
                .resolve(itemToMove, newOwner, duplicate);
    }

    private class Resolution
            implements Supplier<ConflictResolver>, Receiver<Boolean> {

        private final IntegrationEntity itemToMove;
        private final IntegrationEntity newOwner;

        private final ConflictResolverSelector selector;
        private final KongaDialog dialog;

        public Resolution(IntegrationEntity itemToMove,
                IntegrationEntity newOwner) {
            this.itemToMove = itemToMove;
            this.newOwner = newOwner;

            this.selector = new ConflictResolverSelector(itemToMove, newOwner,
                    deleter);
            this.dialog = createDialog();

            // Registered after createDialog so the OK button exists. The immediate notification
            // enables or disables OK to match the suggested name.
            selector.setValidStateMonitor(this);
        }

        public ConflictResolver get() {
            dialog.setVisible(true);
            selector.dispose();

            // Cancelling or closing without OK yields DO_NOT_MOVE, so the item stays where it was.
            return dialog.wasOkPressed() ? selector.getResolver()
                    : ConflictResolver.DO_NOT_MOVE;
        }

        /**
         * Keeps OK disabled while the rename option is active with an invalid name.
         */
        public void handle(Boolean valid) {
            dialog.getOKButton().setEnabled(valid);
        }

        private KongaDialog createDialog() {
            KongaDialog dialog = new KongaDialog(UiUtils.getActiveWindow(),
                    EntityResources.getString("Move.ConflictDialog.Title"));

            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
            builder.northToSouth(createCaption(), selector, getButtons(dialog));
            builder.withBorder(Empty.border(10));
            builder.asContentPaneFor(dialog);

            dialog.pack();
            dialog.setResizable(false);
            dialog.manageLocation(DialogConflictResolver.class);
            dialog.setOkButtonAsDefault();

            return dialog;
        }

        private Object createCaption() {
            JLabel label = TextStyles.InfoTextHeader
                    .makeLabel(EntityResources.getString("Move.ConflictDialog.Header"));
            label.setIcon(CommonIcons.WARNING_16);

            HtmlLabel messageLabel = new HtmlLabel(
                    EntityResources.format("Move.ConflictDialog.Message",
                            newOwner.getName(), itemToMove.getName()),
                    400);
            JLabel questionLabel = new JLabel(EntityResources.getString("Move.ConflictDialog.Question"));
            return Vertical.box().addAllWithSpace(10, new Component[] { label, messageLabel,
                    questionLabel }).leftAligned().withBorder(new BorderBuilder().etched().empty(5));
        }

        private JComponent getButtons(KongaDialog dialog) {
            JPanel buttonPanel = dialog
                    .getButtonPanel(KongaDialog.OK_CANCEL, 10);
            buttonPanel.setBorder(Empty.border(10, 0, 10, 0));
            return buttonPanel;
        }
    }
}
