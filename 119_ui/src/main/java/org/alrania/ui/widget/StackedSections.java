/*
 * Keeps an ordered list of sections, each owning a toggle button whose selected state means the
 * section is open. Every addition or toggle rebuilds the whole one-column panel. Open sections
 * share the vertical space equally and take both fills, while closed ones take only their button's
 * height. In exclusive mode, opening a section deselects every other button first, then the single
 * rebuild lays out the new state.
 */
package org.alrania.ui.widget;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * A vertical stack of sections that fold and unfold with a button click,
 * with at most 1 section expanded at a time if exclusive mode is enabled.
 */
public final class StackedSections implements UiProvider {

    private final List<Section> sections = Lists.newArrayList();
    private final OneColumnPanel stack = new OneColumnPanel();
    /**
     * Read only when a section is toggled, so turning it on does not close sections that are
     * already open.
     */
    private boolean exclusive;

    public StackedSections() {
        stack.setAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
        stack.setWeightX(1);
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void addSection(String title, Icon icon, JComponent panel) {
        addSection(title, icon, UiProviderAdapter.of(panel));
    }

    public void addSection(String title, Icon icon, UiProvider panel) {
        Section section = new Section(title, icon, panel);
        sections.add(section);
        // Each addition triggers a full rebuild, so a new section shows up at once in its button's
        // current state.
        rebuildUi();
    }

    private void rebuildUi() {
        stack.container().removeAll();

        // Counted once before the loop; it is used as a divisor only inside the branch where a
        // section is open, so it is at least 1 there.
        int openSections = countOpenSections();

        for (Section section : sections) {
            if (section.isVisible()) {
                stack.setFill(GridBagLayoutPanel.Fill.BOTH);
                // Example: with two of three sections open, each open one gets weightY 0.5 and the
                // closed one gets 0.
                stack.setWeightY(1D / openSections);
            } else {
                stack.setFill(GridBagLayoutPanel.Fill.HORIZONTAL);
                stack.setWeightY(0);
            }
            stack.add(section);
        }

        if (openSections == 0) {
            // Keep the section buttons aligned at the top
            JComponent glue = (JComponent) Box.createVerticalGlue();
            // Only used when nothing is open; otherwise the open sections take up the spare
            // height.
            stack.fillOut(glue);
        }

        stack.refresh();
    }

    private int countOpenSections() {
        int count = 0;
        for (Section section : sections) {
            if (section.isVisible()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        stack.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        if (!sections.isEmpty()) {
            // Focus goes to the first section: its panel if it is open, or its button if it is
            // closed.
            sections.get(0).requestFocus();
        }
    }

    public int getSectionCount() {
        return sections.size();
    }

    public void openSection(int index) {
        // List.get throws IndexOutOfBoundsException for a bad index; opening goes through
        // setVisible and so through the same click path as the user.
        sections.get(index).setVisible(true);
    }

    private class Section implements ActionListener, UiProvider {

        private final JToggleButton button;
        private final UiProvider panel;

        public Section(String title, Icon icon, UiProvider panel) {
            this.panel = panel;

            MnemonicString label = UiResourceBundle.MNEMONIC_FACTORY.fromString(title);
            button = new JToggleButton(label.getText(), icon);
            ButtonUtils.applyMnemonics(button, label);
            button.setHorizontalAlignment(SwingConstants.LEADING);
            updateButtonFont();
            button.addActionListener(this);
        }

        private void updateButtonFont() {
            // Bold marks an open section and plain a closed one; called after each state change so
            // the font follows the button.
            Font font = button.getFont().deriveFont(isVisible() ? Font.BOLD : Font.PLAIN);
            button.setFont(font);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            toggle();
        }

        /**
         * By the time the action fires, the toggle button has already switched its selected state,
         * so wasVisible holds the new state: true means this section has just been opened.
         */
        private void toggle() {
            boolean wasVisible = isVisible();
            updateButtonFont();

            if (wasVisible && exclusive) {
                // Runs before rebuildUi so the single rebuild already sees the other sections as
                // closed.
                closeOthers();
            }
            rebuildUi();

            if (wasVisible) {
                // Set focus to possibly newly added child component.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Section.this.requestFocus();
                    }
                });
            }
        }

        private void closeOthers() {
            for (Section section : sections) {
                if (section != Section.this) { // except this one
                    section.hideSilently();
                }
            }
        }

        /** Hides the section without performing any type of additional action such as triggering an event. */
        private void hideSilently() {
            // Only the button state and font change here; the stack is rebuilt once by the toggle
            // of the section being opened.
            button.setSelected(false);
            updateButtonFont();
        }

        @Override
        public void decorate(UiCanvas canvas) {
            if (isVisible()) {
                BorderLayoutBuilder builder = new BorderLayoutBuilder();
                // When open, the button stays on top and the panel fills the center below it.
                builder.north(button).center(panel);
                builder.decorate(canvas);
            } else {
                canvas.display(button);
            }
        }

        @Override
        public void requestFocus() {
            if (isVisible()) {
                panel.requestFocus();
            } else {
                button.requestFocusInWindow();
            }
        }

        public boolean isVisible() {
            return button.isSelected();
        }

        public void setVisible(boolean visible) {
            if (visible != isVisible()) {
                // doClick fires the action listener, so this runs the full toggle, including
                // exclusive closing, rebuild and focus; no click happens when the state already
                // matches.
                button.doClick();
            }
        }
    }
}
