/*
 * Shows two or more parts as a card panel that a row of mutually exclusive toggle buttons switches
 * between, and offers that row as its toolbar contribution. Each button's text doubles as the card
 * name of its part's scroll pane. Switcher shows the card named by the clicked button's action
 * command. It then flags each part active exactly when the button at the same index is selected,
 * so parts and buttons must share index order.
 */
package org.alrania.integration.client.ui.admin.core.console;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.ButtonUtils;

final class ToggleButtonPartContainer implements AdminConsolePartContainer {

    private final ImmutableList<AdminConsolePart> parts;
    private final ImmutableList<JToggleButton> buttons;
    private final CardPanel contentPane = new CardPanel(new JPanel());

    public ToggleButtonPartContainer(final List<? extends AdminConsolePart> parts) {
        Preconditions.checkArgument(parts.size() > 1, "parts must contain at least 2 items");

        // The copy keeps the same order as the input, and createButtons walks that same input, so
        // part i always matches button i.
        this.parts = ImmutableList.copyOf(parts);
        buttons = createButtons(parts);

        // Clicking the first button fires Switcher, which shows its card and selects it before the
        // opacity pass and the explicit initial flags.
        buttons.get(0).doClick();
        // This runs after every scroller has been added, so all cards are made non-opaque.
        UiUtils.setOpaqueRecursivelySkipDefaults(contentPane.container(), false);
        setInitialActiveState();
    }

    private ImmutableList<JToggleButton> createButtons(final List<? extends AdminConsolePart> parts) {
        final ImmutableList.Builder<JToggleButton> buttons = ImmutableList.builder();
        for (final AdminConsolePart part : parts) {
            final JToggleButton button = createButton(part);

            final KongaScrollPane scroller = new KongaScrollPane(part);
            scroller.getViewport().setOpaque(false);

            // The card is keyed by the button's plain text, which is also what a JToggleButton
            // reports as its action command when none is set, so Switcher can show it by that
            // name.
            contentPane.add(scroller, button.getText());
            buttons.add(button);
        }

        final ImmutableList<JToggleButton> list = buttons.build();
        // One Switcher is shared by every button, and mutual exclusion keeps at most one of them
        // selected.
        ButtonUtils.addActionListener(new Switcher(), list);
        ButtonUtils.makeMutuallyExclusive(list);

        return list;
    }

    private JToggleButton createButton(final AdminConsolePart part) {
        // The title may carry a mnemonic marker, so the button shows the plain text and receives
        // the mnemonic separately.
        final MnemonicString tabTitle = ApplicationResources.MNEMONIC_FACTORY.fromString(part.getTitle());
        final JToggleButton button = new JToggleButton(tabTitle.getText(), part.getIcon());
        ButtonUtils.applyMnemonics(button, tabTitle);
        return button;
    }

    @Override
    public AdminConsolePart getActivePart() {
        // Returns null when no button is selected, which PartBasedConsolePage checks before
        // filling its popup.
        final int selectedIndex = Iterables.indexOf(buttons, ButtonUtils.TOGGLE_BUTTON_SELECTED);
        return selectedIndex >= 0 ? parts.get(selectedIndex) : null;
    }

    @Override
    public JComponent getToolBarContribution() {
        // The row is returned non-opaque all the way down and already set invisible.
        return Grid.oneRow(10).of(buttons).deeplyNonOpaque().invisible();
    }

    @Override
    public void serverConnectionChanged(final ServerConnectionEvent event) {
        for (final AdminConsolePart part : parts) {
            part.serverConnectionChanged(event);
        }
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        contentPane.decorate(canvas);
    }

    @Override
    public void requestFocus() {
    }

    private void setInitialActiveState() {
        // Initially set first part as active
        boolean active = true;
        for (final AdminConsolePart part : parts) {
            part.setActive(active);
            active = false;
        }
    }

    private class Switcher implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {
            contentPane.show(e.getActionCommand());

            // With three buttons and the second one selected, the parts get false, true and false.
            for (int i = 0; i < parts.size(); i++) {
                parts.get(i).setActive(buttons.get(i).isSelected());
            }
        }
    }
}
