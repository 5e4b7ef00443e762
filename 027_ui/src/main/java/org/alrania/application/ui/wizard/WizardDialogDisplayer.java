/*
 * Shows a wizard in a Swing dialog, one page at a time, with back, next, save and cancel buttons
 * along the bottom and a section strip at the top. setWizard must be called once, after any
 * setModal call: it builds the action support, then the dialog, then registers a listener that
 * disposes the dialog when the wizard completes, fails or is cancelled. showPage swaps the page
 * into the dialog's centre and refreshes buttons and title, with the Swing work queued on the
 * event queue. An optional WaitLock is released once, when the dialog first opens or when the
 * wizard ends, whichever comes first.
 */
package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JComponent;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.dialog.LayeredKongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.DefaultMessageWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public class WizardDialogDisplayer implements WizardDisplayer {

    private class DialogImpl extends LayeredKongaDialog implements UiCanvas {

        private JComponent page; // Top-level content page container
        /**
         * Set only by the listener's close() once the wizard has ended; until then a close request
         * cancels the wizard instead of closing the dialog.
         */
        private boolean done;

        public DialogImpl(Window owner, String title) {
            // Modality is read here, once, so setModal only has an effect if called before
            // setWizard creates this dialog.
            super(owner, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
            // Swing is told not to hide or dispose the dialog by itself, which leaves close
            // requests to onDialogClose below.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            getDefaultLayout().withBackground(Colors.ALRANIA_BLUE);
            getDefaultLayout().north(sectionsUi);

            if (dialogImage != null) {
                setIconImage(dialogImage);
            }
        }

        @Override
        public void display(Component c) {
            // Only one page sits in the centre at a time: the old container is removed before the
            // new one is added, and the revalidate and repaint make the swap show in a dialog that
            // is already visible.
            if (page != null) {
                getDefaultLayout().remove(page);
            }
            page = BorderLayoutBuilder.fillWith(c);
            page.setOpaque(false);
            page.setBorder(Empty.border(0, 2, 0, 2));
            getDefaultLayout().center(page);
            getRootPane().revalidate();
            getRootPane().repaint();
        }

        public void setDone() {
            done = true;
        }

        @Override
        protected void onCancel() {
            wizard.cancelWizard();
        }

        @Override
        protected void onDialogOpened() {
            super.onDialogOpened();
            // Releasing the initial wait here lets whatever holds the lock go on once the dialog
            // is actually open.
            stopInitialWait();
        }

        @Override
        protected void onDialogClose() {
            // A close before the wizard has ended becomes a cancel; the dialog is then disposed
            // through the listener's close() rather than here.
            if (done) {
                super.onDialogClose();
            } else {
                wizard.cancelWizard();
            }
        }
    }

    private class WizardListenerImpl implements WizardListener {

        @Override
        public void wizardCancelled() {
            close();
        }

        @Override
        public void wizardCompleted(Object value) {
            close();
        }

        @Override
        public void wizardFailed(Throwable ex) {
            close();
        }

        /**
         * Shared by all three outcomes. The dialog is marked done first, so a later onDialogClose
         * takes the normal close path instead of cancelling the wizard again, and then its
         * location management is dropped and it is disposed.
         */
        private void close() {
            // Covers a wizard that ends before the dialog ever opened.
            stopInitialWait();
            dialog.setDone();
            dialog.removeFromLocationManager();
            dialog.dispose();
        }
    }

    /**
     * Held only until released; stopInitialWait nulls it so the lock is released at most once.
     */
    private WaitLock waitLock;

    private Wizard wizard;
    private WizardPage currentPage;
    private DialogImpl dialog;
    private WizardDisplayerActionSupport actions;
    private boolean modal;

    private Dimension minimumSize;
    private Class<?> sizeManagementKey;

    /**
     * Created empty so the dialog constructor has a strip to place at the top even before
     * setSections is called.
     */
    private WizardSectionsUi sectionsUi = new WizardSectionsUi(new String[0]);
    private Image dialogImage;
    /**
     * A no-op service until createDialog replaces it with one tied to the dialog.
     */
    private WaitService waitService = WaitService.NONE;
    /**
     * Holds a save label set before setWizard, because the actions that show it do not exist yet.
     */
    private String saveText;

    public WizardDialogDisplayer() {
    }

    public WizardDialogDisplayer(WaitLock waitLock) {
        this.waitLock = waitLock;
    }

    public void setModal(boolean b) {
        modal = b;
    }

    /**
     * Allowed only once. The actions must exist before createDialog, because the button row is
     * built from them, and a pending save label is applied before the buttons are laid out.
     */
    public void setWizard(Wizard wizard) {
        Preconditions.checkState(this.wizard == null, "Cannot set the wizard more than once.");
        this.wizard = wizard;
        actions = new WizardDisplayerActionSupport(wizard);

        // Pass the "Save" action name on to the actions controller.
        if (saveText != null) {
            actions.setSaveText(saveText);
        }

        createDialog();
        // The listener is added after the dialog exists, since every outcome it reports disposes
        // that dialog.
        wizard.addWizardListener(new WizardListenerImpl());
    }

    @Override
    public WizardPage getCurrentPage() {
        return currentPage;
    }

    @Override
    public void handleContextMenuRequest(Component component, int x, int y) {
        actions.handleContextMenuRequest(component, x, y);
    }

    @Override
    public void setSection(String section) {
        sectionsUi.setSection(section);
    }

    @Override
    public String getSection() {
        return sectionsUi.getSection();
    }

    @Override
    public void setSections(String[] sections) {
        if (sectionsUi == null) {
            sectionsUi = new WizardSectionsUi(sections);
        } else {
            sectionsUi.setSections(sections);
        }
    }

    public void setSaveText(String saveText) {
        if (actions == null) {
            // We don't have access to the actions yet.  Save off the desired
            // text until we do.
            this.saveText = saveText;
        } else {
            // We can configure the actions safely
            actions.setSaveText(saveText);
        }
    }

    @Override
    public void showPage(WizardPage page) {
        Preconditions.checkNotNull(page, "page");
        // Showing the page that is already current does nothing, so repeated calls do not decorate
        // or queue work again.
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        addPageToDisplayArea(page);
        updateNavigationControls();
        updateTitle();
        ensureDialogVisible();
    }

    @Override
    public void updateNavigationControls() {
        actions.update(currentPage);
    }

    @Override
    public WaitService getWaitService() {
        return waitService;
    }

    /**
     * Stored for a dialog not yet created, and applied at once to one that exists.
     */
    public void setDialogImage(Image img) {
        dialogImage = img;
        if (dialog != null) {
            dialog.setIconImage(img);
        }
    }

    /**
     * Stored for the first showing of the dialog and, if the dialog exists, also applied now.
     */
    public void setManageLocation(Class<?> key) {
        sizeManagementKey = key;
        if (dialog != null) {
            dialog.manageLocation(key);
        }
    }

    public void setMinimumSize(Dimension dimension) {
        minimumSize = dimension;
    }

    private void stopInitialWait() {
        if (waitLock != null) {
            waitLock.release();
            waitLock = null;
        }
    }

    /**
     * Runs later on the event queue, where the page decorates the dialog, which serves as its
     * UiCanvas, and then takes focus.
     */
    private void addPageToDisplayArea(final WizardPage page) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                page.decorate(dialog);
                page.requestFocus();
            }
        });
    }

    /**
     * This runnable is queued after the one from addPageToDisplayArea, so the page is already in
     * place when pack measures the dialog. Location comes from the managed key when one is set,
     * otherwise the dialog is centred on its owner.
     */
    private void ensureDialogVisible() {
        if (!dialog.isVisible()) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dialog.pack();
                    enforceMinimumSize();
                    if (sizeManagementKey != null) {
                        dialog.manageLocation(sizeManagementKey);
                    } else {
                        dialog.setLocationRelativeTo(dialog.getOwner());
                    }
                    dialog.setVisible(true);
                }
            });
        }
    }

    /**
     * Grows each side separately up to the minimum and never shrinks: a packed size of 400x300
     * with a minimum of 500x200 becomes 500x300, and setSize is skipped when nothing grew.
     */
    private void enforceMinimumSize() {
        if (minimumSize == null) {
            return;
        }
        // getSize returns a new Dimension, so editing it changes nothing until setSize.
        Dimension size = dialog.getSize();
        boolean changed = false;
        if (size.width < minimumSize.width) {
            size.width = minimumSize.width;
            changed = true;
        }
        if (size.height < minimumSize.height) {
            size.height = minimumSize.height;
            changed = true;
        }
        if (changed) {
            dialog.setSize(size);
        }
    }

    @Override
    public void updateTitle() {
        if (dialog != null) {
            dialog.setTitle(getDialogTitle());
        }
    }

    private void createDialog() {
        dialog = new DialogImpl(UiUtils.getActiveWindow(), getDialogTitle());
        addDialogButtons(dialog.getDefaultLayout());
        // Replaces the no-op wait service; wait messages are drawn on the dialog's layered pane in
        // the medium caption style.
        waitService = new DefaultMessageWaitService(dialog.getKongaLayeredPane(), WizardStyleSheet.MEDIUM_CAPTION_STYLE);
    }

    /**
     * Each component the actions hand to this canvas goes to the south edge, with 10 pixels of
     * empty space above and below when it is a JComponent.
     */
    private void addDialogButtons(final BorderLayoutBuilder layout) {
        actions.setDialog(dialog, new UiCanvas() {
            @Override
            public void display(Component component) {
                if (component instanceof JComponent) {
                    ((JComponent) component).setBorder(Empty.border(10, 0, 10, 0));
                }
                layout.south(component);
            }
        });
    }

    /**
     * Either title may be missing: before setWizard there is no wizard, and before the first
     * showPage there is no current page.
     */
    private String getDialogTitle() {
        return constructDialogTitle(wizard != null ? wizard.getTitle() : null,
                                    currentPage != null ? currentPage.getTitle() : null);
    }

    /**
     * Adds the colon only when both parts are present: Import and Files give Import: Files, null
     * and Files give Files, Import and an empty page title give Import, and two nulls give an
     * empty string. Subclasses may override the format.
     */
    protected String constructDialogTitle(String wizardTitle, String pageTitle) {
        StringBuilder sb = new StringBuilder();
        if (wizardTitle != null) {
            sb.append(wizardTitle);
        }
        if (pageTitle != null && pageTitle.length() > 0) {
            if (sb.length() > 0) {
                sb.append(": ");
            }
            sb.append(pageTitle);
        }
        return sb.toString();
    }
}
