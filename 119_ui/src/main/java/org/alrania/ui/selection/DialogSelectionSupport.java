package org.alrania.ui.selection;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import org.alrania.ui.dialog.KongaDialog;

/**
 * Class to help implement dialogs that control other things based on their selection
 * (such as whether the OK button is enabled). Uses heuristics to determine which button to
 * bind and disable/enable; in general this may not work in some cases but will work for
 * simple dialogs. A case that won't work is if a dialog has panels that come with their own
 * selections. In this case, you would normally want to deal directly with the selectionSource
 * in order to handle things more specifically.
 */
public class DialogSelectionSupport {
    private final SelectionSource source;
    private final JButton button;
    
    private final SelectionBasedEnabler impl;
    
    private final SelectionAction defaultAction;
    
    /**
     * The button is chosen in the order OK, Continue, Apply. The dialog must have one of them, or
     * construction fails.
     */
    public DialogSelectionSupport(SelectionSource selectionSource, KongaDialog dialog) {
        this.source = selectionSource;
        
        this.button = getButtonToBind(dialog);
        // SelectionBasedEnabler evaluates the current selection inside its constructor. That means
        // an overriding isEnabledFor in a subclass runs before the subclass's own fields are
        // initialized.
        this.impl = new SelectionBasedEnabler(selectionSource, button) {
            @Override
            protected boolean isEnabledFor(Selection selection) {
                return DialogSelectionSupport.this.isEnabledFor(selection);
            }
        };
        
        // Sources that support a default action get one that clicks the bound button.
        if (selectionSource instanceof SelectionSourceWithDefaultAction) {
            this.defaultAction = new DefaultAction();
            SelectionSourceWithDefaultAction supporter =
                (SelectionSourceWithDefaultAction) selectionSource;
            supporter.setDefaultAction(defaultAction);
        } else {
            this.defaultAction = null;
        }
    }
    
    private static JButton getButtonToBind(KongaDialog dialog) {
        // Find a button to deal with
        JButton button = dialog.getOKButton();
        if (button == null) {
            button = dialog.getContinueButton();
            if (button == null) {
                button = dialog.getApplyButton();
            }
        }
        
        // Throws NullPointerException with this message when the dialog has none of the three
        // buttons.
        return Preconditions.checkNotNull(button,
            "This class only works for dialogs with OK, Continue, or Apply buttons");
    }
    
    /**
     * Determine if the button should be enabled for a given selection. The default behavior
     * is that the button will be disabled for an empty selection, and otherwise will be
     * enabled.
     * <p>
     * Subclasses should override if this isn't desired behavior.
     */
    protected boolean isEnabledFor(Selection selection) {
        return ! selection.isEmpty();
    }
    
    public final void uninstall() {
        impl.uninstall();
        
        // The default action is cleared only if this object installed one, so source is known to
        // support it.
        if (defaultAction != null) {
            SelectionSourceWithDefaultAction supporter =
                (SelectionSourceWithDefaultAction) source;
            supporter.setDefaultAction(null);
        }
    }
    
    private final class DefaultAction extends AbstractSelectionAction
    {
        /**
         * This action is never bound to a selection source. Its only job is to forward to the
         * button.
         */
        private DefaultAction() { }
    
        @Override
        public void actionPerformed(ActionEvent evt) {
            // The click is skipped while the button is disabled, so the default action obeys the
            // same selection rule as the button.
            if (button.isEnabled()) {
                button.doClick();
            }
        }
    }
}
