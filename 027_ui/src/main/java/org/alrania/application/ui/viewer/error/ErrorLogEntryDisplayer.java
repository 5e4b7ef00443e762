/*
 * Builds an error viewer from a vertical box that holds up to three panels: a top panel with the
 * message and its buttons, an optional details panel and an optional stack trace panel. display()
 * sends an entry's message, details and cause to the three child displayers, which exist from
 * construction onward. decorate() builds every panel, then restores whether details are shown from
 * stored preferences. The show/hide actions add or remove panels from contentPane and repack an
 * enclosing dialog. The stack trace button sits in the details panel. The copy action joins the
 * current entry into one text for the system clipboard.
 */
package org.alrania.application.ui.viewer.error;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.window.action.SupportActionFactory;
import org.alrania.io.KongaIoUtils;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ShowHideAction;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.util.clipboard.ClipboardUtils;
import org.alrania.util.preference.KongaPreferences;

public final class ErrorLogEntryDisplayer implements UiProvider
{
    private static final Border TOP_PANEL_BORDER = Empty.border(5);
    private static final Border SUB_PANEL_BORDER = Empty.border(15, 5, 5, 5);

    private static final KongaPreferences PREFERENCES = KongaPreferences
        .getPreferences(ErrorLogEntryDisplayer.class);
    private static final String DETAILS_SHOWING_KEY = "details_showing";

    /**
     * Holds the entry last passed to display(); the copy action reads it later.
     */
    private ErrorLogEntry error;

    private final MessageDisplayer messageDisplayer;
    private final DetailsDisplayer detailsDisplayer;
    private final StackTraceDisplayer stackTraceDisplayer;

    /**
     * The show/hide actions add and remove children of this vertical box, and the order in which
     * they are added is the order shown top to bottom.
     */
    private final JComponent contentPane;
    private JComponent topPanel;
    private JComponent detailsPanel;
    private JComponent stackTracePanel;

    private ShowHideAction detailsAction;
    private ShowHideAction stackTraceAction;
    private final Action copyToClipboardAction;
    /**
     * createUpperButtonPanel checks this field, so only a handler set before decorate() gets a
     * button.
     */
    private Action disposeHandler;

    private JButton disposeButton;

    public ErrorLogEntryDisplayer()
    {
        contentPane = Box.createVerticalBox();
        messageDisplayer = new MessageDisplayer();
        detailsDisplayer = new DetailsDisplayer();
        stackTraceDisplayer = new StackTraceDisplayer();
        copyToClipboardAction = new CopyToClipBoardAction();
    }

    public void display(ErrorLogEntry error)
    {
        this.error = error;
        messageDisplayer.displayMessage(error.message());
        detailsDisplayer.displayDetails(error.details());
        // The stack trace area is only refreshed when the entry has a cause.
        if (error.cause() != null)
        {
            stackTraceDisplayer.displayStackTrace(error.cause());
        }
    }

    /**
     * This must be called after decorate(), which creates detailsAction; the same holds for
     * setStackTraceShowing and stackTraceAction.
     */
    public void setDetailsShowing(boolean show)
    {
        detailsAction.setShowing(show);
    }

    public void setStackTraceShowing(boolean show)
    {
        stackTraceAction.setShowing(show);
    }

    public void setDisposeHandler(Action disposeHandler)
    {
        this.disposeHandler = disposeHandler;
        // After decorate(), this only changes an existing button. A null handler disables it; any
        // other handler replaces the button's action and re-enables it. If no handler was set
        // before decorate(), no button exists and the handler is only stored.
        if (disposeButton != null)
        {
            if (disposeHandler != null)
            {
                disposeButton.setAction(disposeHandler);
                disposeButton.setEnabled(true);
            }
            else
            {
                disposeButton.setEnabled(false);
            }
        }
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        // Every panel must exist before topPanel is added and before the details state is
        // restored, because restoring may add detailsPanel.
        createComponents();

        contentPane.add(topPanel);
        canvas.display(contentPane);
        // Details default to showing when no preference is stored. If the action turns on, its
        // show() appends detailsPanel below topPanel.
        setDetailsShowing(PREFERENCES.getBoolean(DETAILS_SHOWING_KEY, true));
    }

    @Override
    public void requestFocus()
    {
        if (disposeButton != null)
        {
            disposeButton.requestFocusInWindow();
        }
    }

    private void onLayoutChanged()
    {
        Window w = SwingUtilities.getWindowAncestor(contentPane);
        // Only a JDialog is packed, so the dialog grows or shrinks with the panels while other
        // windows keep their size.
        if (w instanceof JDialog)
        {
            w.pack();
        }
    }

    private void createComponents()
    {
        createTopPanel();
        createDetailsPanel();
        createStackTracePanel();
    }

    private void createTopPanel()
    {
        topPanel = new JPanel() {
            @Override
            public Dimension getMaximumSize()
            {
                // Height is capped at the preferred height so the vertical box gives extra space
                // to the panels below rather than to the message. Width can still stretch.
                return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
            }
        };
        topPanel.setOpaque(false);
        topPanel.setBorder(TOP_PANEL_BORDER);
        BorderLayoutBuilder.from(topPanel, 0, 10)
            .center(messageDisplayer)
            .south(createUpperButtonPanel());
    }

    private JComponent createUpperButtonPanel()
    {
        BoxBuilder builder = BoxBuilder.horizontal();
        // Leading glue pushes the buttons to the right edge.
        builder.glue();
        if (disposeHandler != null)
        {
            disposeButton = new KongaButton(disposeHandler);
            builder.add(disposeButton).strut(10);
        }
        detailsAction = new DetailsAction();
        builder.add(new KongaButton(detailsAction));
        return builder.container();
    }

    private void createDetailsPanel()
    {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
        builder.center(detailsDisplayer).south(createLowerButtonPanel());
        builder.nonOpaque().withBorder(SUB_PANEL_BORDER);
        detailsPanel = builder.container();
    }

    private JComponent createLowerButtonPanel()
    {
        stackTraceAction = new StackTraceAction();
        Box box = Box.createHorizontalBox();
        // The strut matches the icon column plus the 5-pixel gap that TextCapsuleFactory puts left
        // of the text, so the copy button lines up with the details text. For an icon 24 pixels
        // wide the strut is 29 pixels.
        box.add(Box.createHorizontalStrut(Icons.EMPTY_ICON.getIconWidth() + 5));
        box.add(new KongaButton(copyToClipboardAction));
        if (SupportActionFactory.isEnabled())
        {
            box.add(Box.createHorizontalStrut(10));
            box.add(new KongaButton(SupportActionFactory.newAction()));
        }
        box.add(Box.createHorizontalGlue());
        box.add(new KongaButton(stackTraceAction));
        return box;
    }

    private void createStackTracePanel()
    {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
        // Only the south slot is filled, so the trace keeps its preferred height and stretches
        // only in width.
        builder.south(stackTraceDisplayer);
        builder.nonOpaque().withBorder(SUB_PANEL_BORDER);
        stackTracePanel = builder.container();
    }

    private class DetailsAction extends ShowHideAction
    {
        public DetailsAction()
        {
            // The action starts in the hidden state; decorate() later sets it from preferences.
            super(Strings.get("ExceptionDisplayer.Details.Name"), false);
        }

        @Override
        protected void show()
        {
            // The choice is stored on each toggle, so the next viewer opens the same way.
            PREFERENCES.putBoolean(DETAILS_SHOWING_KEY, true);
            contentPane.add(detailsPanel);
            onLayoutChanged();
        }

        @Override
        protected void hide()
        {
            PREFERENCES.putBoolean(DETAILS_SHOWING_KEY, false);
            contentPane.remove(detailsPanel);
            // Hiding the details also hides the stack trace, whose toggle button lives in the
            // details panel.
            stackTraceAction.setShowing(false);
            onLayoutChanged();
        }
    }

    private class StackTraceAction extends ShowHideAction
    {
        public StackTraceAction()
        {
            super(Strings.get("ExceptionDisplayer.StackTrace.Name"), false);
        }

        @Override
        protected void show()
        {
            // The trace panel is added after detailsPanel, so it appears at the bottom.
            contentPane.add(stackTracePanel);
            onLayoutChanged();
        }

        @Override
        protected void hide()
        {
            contentPane.remove(stackTracePanel);
            onLayoutChanged();
        }
    }

    private class CopyToClipBoardAction extends AbstractAction
    {
        public CopyToClipBoardAction()
        {
            super(Strings.get("CopyToClipboard.Name"));
            putValue(SHORT_DESCRIPTION, Strings.get("ExceptionDisplayer.Copy.ToolTip"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Defer the copy until the current event has been dispatched.
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    copy();
                }
            });
        }

        private void copy()
        {
            toClipboard(createString());
            displayMessage();
        }

        private String createString()
        {
            // The text is the message, a blank line, then the details, and when a cause exists
            // another blank line and the full stack trace. For example, message "Save failed" with
            // details "Disk full" and no cause gives three lines, the middle one empty.
            StringBuilder sb = new StringBuilder(error.message());
            sb.append(KongaIoUtils.LINE_BREAK);
            sb.append(KongaIoUtils.LINE_BREAK);
            sb.append(error.details());
            if (error.cause() != null)
            {
                sb.append(KongaIoUtils.LINE_BREAK);
                sb.append(KongaIoUtils.LINE_BREAK);
                sb.append(ExceptionUtils.getStackTrace(error.cause()));
            }
            return sb.toString();
        }

        private void toClipboard(String text)
        {
            ClipboardUtils.copyToSystemClipboard(text);
        }

        private void displayMessage()
        {
            // An information message tells the user that the copy happened.
            ApplicationMessageEvent.postInformationMessage(
                ErrorLogEntryDisplayer.class,
                Strings.get("ExceptionDisplayer.Copy.Message"));
        }
    }
}
