/*
 * Shows the current page as a clickable "[Page n / m]" button between previous and next arrow
 * actions, and reports each page change to a Receiver. Each change (an arrow, the popup menu for
 * up to 20 pages, the number prompt above 20, or setPageNumber) goes through currentPageChanged,
 * which refreshes the label and arrow states and then calls the handler. The arrows are enabled
 * only while the button is enabled and a neighbouring page exists, so setEnabled(true) and
 * setNumberOfPages must both be called before navigation works.
 */
package org.alrania.application.ui.text.editor;

import com.google.common.collect.Lists;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.widget.TextFieldInput;
import org.alrania.application.ui.widget.TextFieldInputValidator;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;

public final class PageNumberControl implements UiProvider {

    private final JButton button;
    private final Action goToNextPageAction;
    private final Action goToPreviousPageAction;
    /**
     * Called with the new page number after the label and arrows have been updated; reset and
     * setNumberOfPages don't call it.
     */
    private final Receiver<Integer> gotoPageHandler;

    /**
     * reset sets this to 0, meaning no page is shown; the menu and prompt offer only 1 to
     * numberOfPages.
     */
    private int currentPage;
    private int numberOfPages;

    public PageNumberControl(Receiver<Integer> gotoPageHandler) {
        this.gotoPageHandler = gotoPageHandler;
        goToNextPageAction = new GoToNextPageAction();
        goToPreviousPageAction = new GoToPreviousPageAction();
        button = new JButton();
        reset();
        button.setToolTipText("Current page number. Click to go to a specific page.");
        button.setFocusPainted(false);
        button.setBorder(null);
        button.setContentAreaFilled(false);
        // The button starts disabled, so clicks do nothing until setEnabled(true) is called.
        button.setEnabled(false);
        button.addActionListener(new ButtonListener());
    }

    private class GoToNextPageAction extends AbstractAction {

        public GoToNextPageAction() {
            super(null, UiResourceBundle.getIcon("NavigateForward.16"));
            putValue(Action.SHORT_DESCRIPTION, "Go to the next page");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            // There is no bound check here; the action is enabled only while currentPage <
            // numberOfPages, which keeps the result within range.
            ++currentPage;
            currentPageChanged();
        }
    }

    private class GoToPreviousPageAction extends AbstractAction {

        public GoToPreviousPageAction() {
            super(null, UiResourceBundle.getIcon("NavigateBack.16"));
            putValue(Action.SHORT_DESCRIPTION, "Go to the previous page");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            --currentPage;
            currentPageChanged();
        }
    }

    private class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent ev) {
            // Many pages: ask for a number; a few pages: offer a popup menu
            if (numberOfPages > 20) {
                // With 25 pages the user types a number, with 5 pages a menu appears, and with 0
                // or 1 page the click does nothing. orNull allows a missing parent window.
                askForPageNumber(UiUtils.getWindowAncestor(ev).orNull());
            } else if (numberOfPages > 1) {
                showPageNumberSelector();
            }
        }

        private void askForPageNumber(@Nullable Window parent) {
            TextFieldInput input = new TextFieldInput(
                    "Go to page",
                    "Enter page number (1-" + numberOfPages + ")");
            input.setValidator(TextFieldInputValidator.integerInRange(1, numberOfPages));
            input.setLocationRelativeTo(button);
            String pageText = input.showInDialog(parent);
            // A null result means no page was chosen, so nothing changes.
            if (pageText != null) {
                int pageNumber = Integer.parseInt(pageText);
                setPageNumber(pageNumber);
            }
        }

        private void showPageNumberSelector() {
            JPopupMenu popupMenu = createPopupMenu();
            popupMenu.show(button, 4, 4);
        }

        private JPopupMenu createPopupMenu() {
            JPopupMenu popupMenu = new JPopupMenu();
            MenuItemListener listener = new MenuItemListener();
            for (int i = 1; i <= numberOfPages; ++i) {
                String pageText = String.valueOf(i);
                JMenuItem item = new JMenuItem("Goto page " + pageText);
                // The current page's item is disabled and gets no listener. Every other item
                // carries its page number as the action command, which MenuItemListener parses.
                if (i == currentPage) {
                    item.setEnabled(false);
                } else {
                    item.setActionCommand(pageText);
                    item.addActionListener(listener);
                }
                popupMenu.add(item);
            }
            return popupMenu;
        }

        private class MenuItemListener implements ActionListener {

            @Override
            public void actionPerformed(ActionEvent ev) {
                Integer pageNumber = Integer.valueOf(ev.getActionCommand());
                setPageNumber(pageNumber);
            }
        }
    }

    /**
     * The UI is refreshed before the handler runs, so the label and arrows already show the new
     * page while it is being handled.
     */
    private void currentPageChanged() {
        updateUi();
        gotoPageHandler.handle(currentPage);
    }

    private void updateUi() {
        updateLabel();
        updateGoToNextAndPreviousActions();
    }

    /**
     * Asking for the page already shown does nothing, so the handler isn't called twice for one
     * page. No range check is made.
     */
    public void setPageNumber(int pageNumber) {
        if (pageNumber != currentPage) {
            currentPage = pageNumber;
            currentPageChanged();
        }
    }

    public int getPageNumber() {
        return currentPage;
    }

    /**
     * Goes back to "[Page 0 / 0]" with both arrows disabled, without calling the handler.
     */
    public void reset() {
        currentPage = 0;
        numberOfPages = 0;
        updateUi();
    }

    /**
     * Only the count changes: at page 0 with 10 pages, next becomes available if the control is
     * enabled, and it leads to page 1.
     */
    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
        updateUi();
    }

    private void updateLabel() {
        button.setText("[Page " + currentPage + " / " + numberOfPages + "]");
    }

    /**
     * The arrow states depend on the button's enabled state, so they are recomputed.
     */
    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
        updateGoToNextAndPreviousActions();
    }

    public boolean isEnabled() {
        return button.isEnabled();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BoxBuilder builder = BoxBuilder.horizontal();
        builder.addAllWithSpace(10, asButtons());
        builder.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        button.requestFocusInWindow();
    }

    public JButton asButton() {
        return button;
    }

    public List<? extends JButton> asButtons() {
        // Each call wraps the shared actions in new toolbar buttons, so all copies enable and
        // disable together.
        return Lists.newArrayList(
                KongaButton.forToolbar(goToPreviousPageAction),
                button,
                KongaButton.forToolbar(goToNextPageAction));
    }

    public List<? extends JButton> getGoToNextAndPreviousPageButtons() {
        return Lists.newArrayList(
                KongaButton.forToolbar(goToPreviousPageAction),
                KongaButton.forToolbar(goToNextPageAction));
    }

    private void updateGoToNextAndPreviousActions() {
        boolean enabled = isEnabled();
        // At page 3 of 3 only previous is on, at page 1 only next is on, and at page 0 of 0
        // neither is.
        goToNextPageAction.setEnabled(enabled && currentPage < numberOfPages);
        goToPreviousPageAction.setEnabled(enabled && currentPage > 1);
    }
}
