/*
 * Shows logged errors as a vertical list of flat, link-like buttons, each labelled with its
 * timestamp and message; clicking one opens an ErrorDialog with details showing. The list starts
 * as a copy of ErrorLog.getLoggedErrors(). While the displayer is dynamic, each new entry is
 * pushed to the front and the whole box is rebuilt on the event thread. The first button in the
 * current layout is the target for requestFocus.
 */
package org.alrania.application.ui.viewer.error.log;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.viewer.error.dialog.ErrorDialog;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.ButtonUtils;

public class BasicErrorLogDisplayer extends AbstractErrorLogDisplayer
implements ErrorLogDisplayer {

    /**
     * Shared by every instance and every button; DateFormat is not thread-safe, so labels must not
     * be formatted from two threads at once.
     */
    private static final DateFormat TIMESTAMP_FORMAT =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    /**
     * Must be declared before ui, because initializers run in declaration order and createUi reads
     * this list.
     */
    private final LinkedList<ErrorLogEntry> loggedEntries =
        new LinkedList<ErrorLogEntry>(ErrorLog.getLoggedErrors());
    private final JComponent ui = createUi();
    /**
     * Has no initializer on purpose: the value createUi sets while ui is initialized would
     * otherwise be overwritten when this field's own initializer ran.
     */
    private JComponent defaultFocusOwner;

    @Override
    protected void handleNewError(final ErrorLogEntry entry) {
        // The list mutation and the rebuild both happen on the event dispatch thread, whichever
        // thread reported the error.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                addEntryToUi(entry);
            }
        });
    }

    private void addEntryToUi(final ErrorLogEntry entry) {
        // addFirst puts the newest entry at the top of the list.
        loggedEntries.addFirst(entry);
        // Every button is rebuilt, and validate and repaint are needed after the removeAll and add
        // calls.
        layoutComponents(ui);
        ui.validate();
        ui.repaint();
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        canvas.display(ui);
    }

    @Override
    public void requestFocus() {
        if (defaultFocusOwner != null) {
            defaultFocusOwner.requestFocus();
        }
    }

    private JComponent createUi() {
        final Box box = Box.createVerticalBox();
        layoutComponents(box);
        box.setBorder(Empty.border(5));
        return box;
    }

    private void layoutComponents(final JComponent component) {
        component.removeAll();
        // Reset so the focus target is the first button of the new layout, or null when there are
        // no entries.
        defaultFocusOwner = null;
        for (final ErrorLogEntry entry : loggedEntries) {
            final EntryButton button = new EntryButton(entry);
            if (defaultFocusOwner == null) {
                defaultFocusOwner = button;
            }
            component.add(button);
            // A 5-pixel gap follows each button, including the last one.
            component.add(Box.createVerticalStrut(5));
        }
        UiUtils.setOpaqueRecursivelySkipDefaults(component, false);
    }

    private static class EntryButton extends JButton implements ActionListener {

        private static final Color TEXT_COLOR = Color.BLACK;
        private static final Color TEXT_COLOR_HOVER = Color.RED;

        private final ErrorLogEntry entry;

        public EntryButton(final ErrorLogEntry entry) {
            // The label is the medium-style date and time, then ": ", then the entry's message,
            // with the 16-pixel error icon.
            super(TIMESTAMP_FORMAT.format(entry.timestamp()) + ": " + entry.message(), CommonIcons.ERROR_16);
            this.entry = entry;
            // No filled background, so the button reads as plain text until hovered.
            setContentAreaFilled(false);
            ButtonUtils.enableRolloverForButton(this);
            setFont(TextStyles.DefaultText.getFont());
            setForeground(TEXT_COLOR);
            addActionListener(this);
            addMouseListener(new TextPainter());
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            final JFrame appWinFrame = ApplicationUi.getAppWinFrame();
            // A new dialog is created on each click, with the detailed view expanded.
            final ErrorDialog dialog = new ErrorDialog(appWinFrame, entry);
            dialog.setDetailsShowing(true);
            dialog.setVisible(true);
        }

        /**
         * Turns the label red while the pointer is over the button and back to black when it
         * leaves.
         */
        private class TextPainter extends MouseAdapter {
            @Override
            public void mouseEntered(final MouseEvent e) {
                setForeground(TEXT_COLOR_HOVER);
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                setForeground(TEXT_COLOR);
            }
        }
    }
}
