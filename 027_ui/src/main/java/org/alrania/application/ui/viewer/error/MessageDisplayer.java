/*
 * Shows the error message in a read-only text area of three rows by forty columns, styled as info
 * text. The area is placed next to the error icon with no scroll bars and a transparent
 * background. Updates run on the event thread, and getMessage reads back the current text.
 */
package org.alrania.application.ui.viewer.error;

import javax.swing.JTextArea;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.text.KongaTextArea;

final class MessageDisplayer implements UiProvider
{
    private final JTextArea messageArea;

    public MessageDisplayer()
    {
        messageArea = KongaTextArea.viewer(Size.rows(3), Size.columns(40));
        TextStyles.InfoText.makeOver(messageArea);
    }

    public void displayMessage(final String message)
    {
        UiUtils.runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlike the details, the message is shown untrimmed.
                messageArea.setText(message);
                messageArea.setCaretPosition(0);
            }
        });
    }

    /**
     * This reads the area directly, so it belongs on the event thread. Right after displayMessage
     * is called from another thread, it may still return the old text.
     */
    public String getMessage()
    {
        return messageArea.getText();
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        canvas.display(TextCapsuleFactory.encapsulate(messageArea, Icons.ERROR_ICON, false));
    }

    @Override
    public void requestFocus()
    {
        messageArea.requestFocusInWindow();
    }
}
