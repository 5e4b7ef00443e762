package org.alrania.ui.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.alrania.ui.DelayedJob;
import org.alrania.ui.Empty;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.event.ApplicationMessageListener;

@SuppressWarnings("serial")
public final class StatusPanel extends JPanel implements ApplicationMessageListener {

    /** Time in milliseconds to display message by default. */
    private static final long DEFAULT_TIME = 5000;

    private JLabel statusLabel;
    /**
     * Used for LIFETIME_HANDLER_DEPENDANT messages; changing it only affects messages posted
     * afterwards.
     */
    private long messageRemainingInMilliSeconds = DEFAULT_TIME;
    /**
     * Messages still on display, in order of arrival; the top is normally the one shown. An
     * indefinite message clears everything below it and is never popped, so it reappears whenever
     * the timed messages above it expire.
     */
    private final Stack<ApplicationMessageEvent> messageStack;
    private ApplicationMessageEvent currentMessage;

    private Icon emptyIcon = Empty.icon(16, 16);
    private Icon infoIcon;
    private Icon warningIcon;
    private Icon errorIcon;

    public StatusPanel() {
        messageStack = new Stack<ApplicationMessageEvent>();
        initUi();
    }

    private void initUi() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());

        // A single space rather than an empty string keeps the label's text height when nothing is
        // shown.
        statusLabel = new JLabel(" ", emptyIcon, SwingConstants.LEFT);
        add(statusLabel, BorderLayout.WEST);
    }

    /**
     * The default time to display a message. Can be over written with event
     * life time.
     * 
     * @param messageRemainingInMilliSeconds
     *            Milliseconds to display message.
     * 
     * @see ApplicationMessageEvent.LifeTime
     */
    public void setMessageRemainingInMilliSeconds(long messageRemainingInMilliSeconds) {
        this.messageRemainingInMilliSeconds = messageRemainingInMilliSeconds;
    }

    public void postMessage(Object sender, String text, int messageType) {
        incomingMessage(new ApplicationMessageEvent(sender, text, messageType));
    }

    private void postMessageImpl(ApplicationMessageEvent event) {
        // If lifetime is INDEFINITE, remove all message and display message
        // indefinitely
        if (event.getLifeTime() == ApplicationMessageEvent.LIFETIME_INDEFINITE) {
            // No removal job is scheduled. Older jobs that still fire find their event gone and
            // leave this message shown.
            messageStack.clear();
        }
        // Not indefinite lifetime
        else {
            // Setup delayed job to remove message
            long timeToRemove;
            ApplicationMessageEvent.LifeTime lifeTime = event.getLifeTime();
            if (lifeTime == ApplicationMessageEvent.LIFETIME_HANDLER_DEPENDANT) {
                timeToRemove = messageRemainingInMilliSeconds;
            } else {
                timeToRemove = lifeTime.getMilliSeconds();
            }

            // If lifetime is 0 or message has no text, just remove current
            // message, do not save message.
            if (timeToRemove <= 0 || event.getMessage().length() == 0) {
                // A zero or negative lifetime, or empty text, drops the current timed message and
                // is itself never shown; an indefinite message on top stays.
                removeCurrentMessage();
                return;
            }

            DelayedJob.createAndSchedule((int) timeToRemove, new ClearMessage(event));
        }

        messageStack.push(event);
        setCurrentMessage(event);
    }

    private void showNextMessage() {
        // No message anyway, display empty, i.e., remove current message.
        if (messageStack.isEmpty()) {
            setCurrentMessage(null);
        } else {
            // Peek top message in stack.
            ApplicationMessageEvent top = messageStack.peek();
            // It's not the current, display it
            if (top != currentMessage) {
                setCurrentMessage(top);
            }
        }
    }

    private void removeCurrentMessage() {
        if (messageStack.isEmpty()) {
            return;
        }

        ApplicationMessageEvent nextMessage;
        ApplicationMessageEvent top = messageStack.peek();
        if (top.getLifeTime() == ApplicationMessageEvent.LIFETIME_INDEFINITE) {
            nextMessage = top;
        } else {
            messageStack.pop();
            if (messageStack.isEmpty()) {
                nextMessage = null;
            } else {
                nextMessage = messageStack.peek();
            }
        }
        setCurrentMessage(nextMessage);
    }

    private void setCurrentMessage(ApplicationMessageEvent event) {
        currentMessage = event;

        // Empty message
        if (event == null) {
            statusLabel.setIcon(emptyIcon);
            statusLabel.setText(" ");
            return;
        }

        // Info message with blank text
        if (event.getMessageType() == ApplicationMessageEvent.INFORMATION_MESSAGE && event.getMessage().trim().length() == 0) {
            statusLabel.setIcon(emptyIcon);
            statusLabel.setText(" ");
        } else {
            Icon icon = getIcon(event);
            statusLabel.setIcon(icon);
            statusLabel.setText(event.getMessage());
        }
    }

    /**
     * Information, warning and error messages get their icons. Any other type, or any icon not yet
     * set, gives no icon.
     */
    private Icon getIcon(ApplicationMessageEvent event) {
        switch (event.getMessageType()) {
        case ApplicationMessageEvent.INFORMATION_MESSAGE:
            return infoIcon;
        case ApplicationMessageEvent.WARNING_MESSAGE:
            return warningIcon;
        case ApplicationMessageEvent.ERROR_MESSAGE:
            return errorIcon;
        default:
            return null;
        }
    }

    public void incomingMessage(final ApplicationMessageEvent e) {
        // Posts from any thread go through runOnEventThread before touching the stack or label.
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                postMessageImpl(e);
            }
        });
    }

    public void setTextFont(Font textFont) {
        statusLabel.setFont(textFont);
    }

    public void setInfoIcon(Icon icon) {
        infoIcon = icon;
    }

    public void setWarningIcon(Icon icon) {
        warningIcon = icon;
    }

    public void setErrorIcon(Icon icon) {
        errorIcon = icon;
    }

    private class ClearMessage implements Runnable {
        private final ApplicationMessageEvent event;

        public ClearMessage(ApplicationMessageEvent event) {
            this.event = event;
        }

        public void run() {
            // Removes the event wherever it sits, even under newer messages. The label changes
            // only when the new top differs from what is shown.
            messageStack.remove(event);
            showNextMessage();
        }
    }
}
