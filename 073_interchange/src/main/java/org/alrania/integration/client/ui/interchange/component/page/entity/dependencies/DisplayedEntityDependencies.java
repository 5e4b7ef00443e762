/*
 * Adds a toolbar button to an entity page that opens the list of entities depending on the page's
 * entity. A binding on the dependants property enables the button's action only while that
 * property holds a non-empty list. A click runs a busy worker that builds a DependenciesDisplayer
 * and shows it as an overlay when the page has an overlay container, and otherwise as an
 * application-modal dialog. Choosing an entry opens that entity's page through the explorer
 * support and then closes the overlay or dialog; dispose releases the binding and the model.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity.dependencies;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.list.IntegrationEntityListDecorator;
import org.alrania.system.Disposable;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;
import org.alrania.util.Property;

/**
 * {@link IntegrationEntityPage}の処理コンポーネントです。
 * エンティティのコンシューマ (エンティティに依存
 * してエンティティを使用している他の要素) を示します。
 * 
 * <ul>
 * <li>依存要素の表示を要求するボタンを提供します。</li>
 * <li>{@link EntityDependenciesModel}で依存要素の有無を監視し、
 * ボタンの有効状態を更新します。</li>
 * <li>ボタンがクリックされると、すべての依存要素を表示します。</li>
 * </ul>
 * 
 *
 */
public final class DisplayedEntityDependencies implements Disposable {

    /**
     * Hides whether the dependants appear in an overlay or a dialog, so OpenPageAction can close
     * either one the same way.
     */
    private interface Displayer {

        void display(DependenciesDisplayer ui, String title);

        void close();
    }

    private final EntityDependenciesModel model;

    private final Action displayAction;
    private final KongaButton trigger;
    private final Binding actionEnabler;

    private final IntegrationEntityPage page;

    public DisplayedEntityDependencies(IntegrationEntityPage page) {
        this.page = page;

        // The model is taken from the page, and this object disposes it in dispose.
        model = page.getPageModel().getDependencies();

        // Must exist before ActionEnabler is created and synced, because updateUiWithValue calls
        // setEnabled on it.
        displayAction = new DisplayAction();

        actionEnabler = new ActionEnabler(model.getDependants());
        // Sets the action's enabled state from the current dependants before any change arrives.
        actionEnabler.syncUi();

        trigger = createTrigger();
    }

    private KongaButton createTrigger() {

        KongaButton button = KongaButton.forToolbar(displayAction);
        // The icon size follows the page's shared toolbar setting.
        if (IntegrationEntityPage.USE_MEDIUM_SIZED_BUTTONS_IN_TOOLBAR) {
            button.setUseMediumActionIcon(true);
        } else {
            button.setUseSmallActionIcon(true);
        }

        return button;
    }

    private class ActionEnabler extends AbstractBinding<List<IntegrationEntity>> {

        private ActionEnabler(Property<List<IntegrationEntity>> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(List<IntegrationEntity> list) {
            // A null value counts as empty, so the button is disabled both when there are no
            // dependants and when the property holds no list.
            boolean enable = list != null && !list.isEmpty();
            displayAction.setEnabled(enable);
        }
    }

    @Override
    public void dispose() {
        actionEnabler.dispose();
        model.dispose();
    }


    public JButton getActiveButton() {
        return trigger;
    }

    private class DisplayAction extends AbstractAction {

        public DisplayAction() {
            super("", ClientIcons.DEPENDENT_ITEMS_16);
            putValue(SHORT_DESCRIPTION,
                    Strings.get("EntityPage.Dependencies.Trigger.ToolTip"));
            putValue( "KongaMediumIconKey", ClientIcons.getIcon("DependentItems.24") );
            putValue( "SwingLargeIconKey", ClientIcons.getIcon("DependentItems.32") );
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Runs the work through a BusyWorker on the page's wait service.
            BusyWorker worker = new BusyWorker(page.getWaitService()) {

                protected void doWork() {
                    runImpl();
                }
            };

            worker.setDelay(50);
            worker.run();
        }

        private void runImpl() {

            // Emptiness is checked again at click time, as the dependants may have changed since
            // the button was enabled.
            if (model.isEmpty()) {
                return;
            }

            DependenciesDisplayer displayer = new DependenciesDisplayer(model);
            String title = Strings.get("EntityPage.Dependencies.Dialog.Title");

            // The displayer is chosen before the open action is made, so that action closes the
            // same overlay or dialog it belongs to.
            Displayer provider = getDisplayer();
            displayer.setOpenPageAction( new OpenPageAction( provider ) );

            provider.display(displayer, title);
        }

        private Displayer getDisplayer() {

            OverlayContainer overlays = page.getOverlayContainer();
            // Without an overlay container the list opens in a dialog owned by the button's
            // window, or by the application frame when the button is not in a window.
            if (overlays == null) {
                Window owner = getDialogOwner();
                return new DialogDisplayer(owner);
            }

            return new OverlayDisplayer(overlays);
        }

        private Window getDialogOwner() {
            Window window = SwingUtilities.getWindowAncestor( trigger );
            if ( window == null ) {
                window = page.getWindow().getFrame();
            }
            return window;
        }
    }

    private class OpenPageAction extends AbstractSingleObjectSelectionAction<IntegrationEntityListDecorator> {

        private final Displayer displayer;

        public OpenPageAction( Displayer displayer ) {
            super( IntegrationEntityListDecorator.class );
            this.displayer = displayer;
        }

        @Override
        protected void run(IntegrationEntityListDecorator object, ActionEvent event) {
            // The page is opened first, and the overlay or dialog is closed afterwards.
            openPage( object.getEntity() );
            displayer.close();
        }

        private void openPage(final IntegrationEntity entity) {

            new BusyWorker( page.getWindow() ) {

                protected void doWork() {
                    EntityExplorerSupport explorer = page.getEntityExplorerSupport();
                    // When the page has no explorer support, no page opens, but the displayer is
                    // still closed.
                    if ( explorer != null ) {
                        explorer.openPageFor( entity );
                    }
                }
            }.run();
        }
    }

    private static class DialogDisplayer implements Displayer {

        private final Window owner;

        private KongaDialog dialog;

        public DialogDisplayer(Window owner) {
            this.owner = owner;
        }

        @Override
        public void display(final DependenciesDisplayer ui, String title) {

            // The dialog is application-modal, so setVisible below does not return until the
            // dialog closes.
            dialog = UiProviderDialogDisplayer.createDialog( owner, ui, title,
                    Dialog.ModalityType.APPLICATION_MODAL, KongaDialog.OK_ONLY, null );

            dialog.addWindowListener( new WindowAdapter() {

                @Override
                public void windowClosed(WindowEvent e) {
                    // The list's binding is released once the dialog window has closed.
                    ui.dispose();
                }
            } );
            dialog.setResizable( false );
            dialog.setVisible( true );

            // Reached only after the modal dialog has closed; clearing the field makes a later
            // close call do nothing.
            dialog = null;
        }

        @Override
        public void close() {
            // While the dialog is showing, setVisible has not yet returned, so the field is still
            // set and close can dispose the dialog.
            if (dialog != null) {
                dialog.dispose();
            }
        }
    }

    private class OverlayDisplayer implements Displayer {

        private final OverlayContainer container;

        private OverlayAlert overlay;

        public OverlayDisplayer(OverlayContainer container) {
            this.container = container;
        }

        @Override
        public void display(final DependenciesDisplayer ui, String title) {

            // The anonymous subclass adds fade-in when animation is preferred and cleans up when
            // the overlay closes.
            overlay = new OverlayAlert(ui, title) {

                @Override
                protected void configureOverlay(OverlayDecorator decorator) {
                    super.configureOverlay(decorator);

                    if (AnimationPreference.get()) {
                        decorator.setFadeIn(true);
                    }
                }

                protected void onClosed() {
                    ui.dispose();
                    // Clearing the field makes close do nothing once the overlay is gone, and
                    // focus is then handed back to the page.
                    OverlayDisplayer.this.overlay = null;

                    page.restoreFocus(50);
                }
            };

            overlay.setAlpha(0.75f);
            // The overlay is placed relative to the toolbar button, offset by the point 8,8.
            overlay.show(
                    container,
                    new OverlayRelativePositioner(trigger, new Point(8, 8)));
        }

        @Override
        public void close() {
            if (overlay != null) {
                overlay.hide();
            }
        }
    }
}
