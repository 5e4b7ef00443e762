/*
 * Manages the Apply, Reset and view-effective buttons of a PermissionsPage. Clicks on these
 * buttons are sent back to the page's onApply, onReset and onViewEffective. Apply and Reset are
 * enabled according to the page's dirty flag. update refreshes those two only while the buttons
 * are active, and setActive also switches the view-effective button.
 */
package org.alrania.integration.client.ui.project.permissions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.KongaButton;

final class Buttons implements ActionListener, UiProvider {

    private final PermissionsPage page;

    private JButton applyButton;
    private JButton resetButton;
    private JButton viewEffectiveButton;
    private boolean active;

    Buttons(PermissionsPage page) {
        this.page = page;
        // active starts as true so that the setActive(false) call below gets past its no-change
        // check and really disables the buttons.
        active = true;

        createButtons();
        setActive(false);
    }

    /**
     * Returns early when the state does not change. Apply and Reset always follow the page's dirty
     * flag, and only the view-effective button follows the new active value.
     */
    void setActive(boolean active) {

        if (active == this.active) {
            return;
        }

        this.active = active;

        boolean dirty = page.isDirty();
        applyButton.setEnabled(dirty);
        resetButton.setEnabled(dirty);
        viewEffectiveButton.setEnabled(active);
    }

    void update() {

        // While inactive, the buttons keep the state that setActive last gave them.
        if (! active) {
            return;
        }

        boolean dirty = page.isDirty();
        applyButton.setEnabled(dirty);
        resetButton.setEnabled(dirty);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // The single-space string fills the first grid cell, so the buttons start one row lower,
        // with 10 pixels between rows.
        Vertical.grid().
            of(
                " ",
                applyButton,
                resetButton,
                viewEffectiveButton).
            withVGap(10).
            decorate(canvas);
    }

    @Override
    public void requestFocus() {
        applyButton.requestFocusInWindow();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Compares the source by identity against the three buttons. Events from any other source
        // are ignored.
        if (source == applyButton) {
            page.onApply();
        } else if (source == resetButton) {
            page.onReset();
        } else if (source == viewEffectiveButton) {
            page.onViewEffective();
        }
    }

    private void createButtons() {
        applyButton = new KongaButton(Strings.get("Permissions.Buttons.Apply"));
        applyButton.addActionListener(this);

        resetButton = new KongaButton(Strings.get("Permissions.Buttons.Reset"));
        resetButton.addActionListener(this);

        viewEffectiveButton = new KongaButton(Strings.get("Permissions.Buttons.Effective"));
        viewEffectiveButton.addActionListener(this);
    }
}
