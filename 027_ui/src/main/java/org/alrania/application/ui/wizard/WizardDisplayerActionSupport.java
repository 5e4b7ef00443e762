/*
 * Owns the back, next, save and cancel actions of one wizard and keeps their enabled state and the
 * default button in step with the current page. setDialog, allowed once, lays out a centred row of
 * four buttons on the given canvas, and getToolBar lazily builds NavigationButtons around the same
 * next and save buttons. update is queued on the event queue and in turn queues the default-button
 * choice, which goes to the dialog's root pane and to the toolbar when either exists.
 */
package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.DefaultComponentAction;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.popup.KongaPopupMenu;

final class WizardDisplayerActionSupport implements Disposable {

    /**
     * Bound by installDefaultAction; it saves when saving is enabled, else moves to the next page
     * when that is enabled, and does nothing when both are disabled.
     */
    private class DefaultAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            if (save.isEnabled()) {
                save.actionPerformed(event);
            } else if (goNext.isEnabled()) {
                goNext.actionPerformed(event);
            }
        }
    }

    private final Wizard wizard;
    private final Action goBack;
    private final Action goNext;
    /**
     * Single instances, so updateDefaultButton points the dialog and the toolbar at the same
     * buttons.
     */
    private final JButton goNextButton;
    private final Action save;
    private final JButton saveButton;
    private final Action cancel;

    private NavigationButtons toolbar;
    private KongaDialog dialog;

    public WizardDisplayerActionSupport(Wizard wizard) {
        this.wizard = wizard;
        goBack = WizardActions.getPreviousPageAction(wizard);
        goNext = WizardActions.getNextPageAction(wizard);
        goNextButton = new KongaButton(goNext);
        save = WizardActions.getSaveAction(wizard);
        saveButton = new KongaButton(save);
        cancel = WizardActions.getCancelAction(wizard);
        // Cancel is enabled here and updateImpl never changes it, so it stays available on every
        // page.
        cancel.setEnabled(true);
    }

    public void setDialog(KongaDialog dialog, UiCanvas canvas) {
        Preconditions.checkState(this.dialog == null, "A dialog has already been set");
        this.dialog = dialog;
        layoutInDialog(dialog, canvas);
    }

    private void layoutInDialog(KongaDialog dialog, UiCanvas canvas) {
        List<JButton> buttons = createButtonsForDialog();
        Grid buttonGrid= Horizontal.grid().of(buttons).nonOpaque().withHGap(10);
        Horizontal.box().glue().add(buttonGrid).glue().nonOpaque().decorate(canvas);
    }

    private List<JButton> createButtonsForDialog() {
        List<JButton> buttons = new ArrayList<JButton>();
        buttons.add(new KongaButton(goBack));
        buttons.add(goNextButton);
        buttons.add(saveButton);
        buttons.add(new KongaButton(cancel));
        return buttons;
    }

    @Override
    public void dispose() {
    }

    // Called from displayer every time a wizard's state changes and
    // navigation controls need to be updated.  This method dispatches
    // the call on the event queue.
    public void update(final WizardPage currentPage) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateImpl(currentPage);
            }
        });
    }

    /**
     * With no current page all three actions are disabled; otherwise back follows the wizard's
     * previous-page check, next needs both the page's consent and a following page, and save
     * follows the wizard's canFinish.
     */
    private void updateImpl(final WizardPage currentPage) {
        if (currentPage != null) {
            goBack.setEnabled(wizard.hasPreviousPage(currentPage));
            goNext.setEnabled(canGoNext(currentPage));
            save.setEnabled(wizard.canFinish());
        } else {
            goBack.setEnabled(false);
            goNext.setEnabled(false);
            save.setEnabled(false);
        }
        // Queued again, so the default button is chosen after the events already waiting, from the
        // enabled states just set.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateDefaultButton(currentPage);
            }
        });
    }

    private boolean canGoNext(WizardPage currentPage) {
        return currentPage.canContinue() && wizard.hasNextPage(currentPage);
    }

    public void handleContextMenuRequest(Component component, int x, int y) {
        KongaPopupMenu popupMenu = new KongaPopupMenu();
        popupMenu.addActions(new Action[]{goNext, goBack, save, null, cancel});
        popupMenu.show(component, x, y);
    }

    public NavigationButtons getToolBar() {
        if (toolbar == null) {
            toolbar = new NavigationButtons(new KongaButton(goBack), goNextButton, saveButton, new KongaButton(cancel));
        }
        return toolbar;
    }

    /**
     * Save becomes the default only when it is enabled and next is not, as on a last page that can
     * finish; in every other case, including both enabled, next is the default.
     */
    private void updateDefaultButton(WizardPage currentPage) {
        JButton defaultButton;
        if (save.isEnabled() && !goNext.isEnabled()) {
            defaultButton = saveButton;
        } else {
            defaultButton = goNextButton;
        }

        if (dialog != null) {
            dialog.getRootPane().setDefaultButton(defaultButton);
        }

        if (toolbar != null) {
            toolbar.setDefaultButton(defaultButton);
            toolbar.applyDefaultButtonToRootContainer();
        }
    }

    public void installDefaultAction(JComponent c) {
        DefaultComponentAction.whenInFocusedWindow(c, new DefaultAction());
    }

    public void setSaveText(String s) {
        save.putValue(Action.NAME, s);
    }
}
