/*
 * Shows an error's free-text details in a read-only monospaced text area of eight rows by forty
 * columns. The area has scroll bars and sits beside a blank icon-sized gap so it lines up with the
 * message above. Text updates always run on the event thread.
 */
package org.alrania.application.ui.viewer.error;

import javax.swing.JTextArea;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.text.KongaTextArea;

final class DetailsDisplayer implements UiProvider
{
    private final JTextArea detailsTextArea;

    public DetailsDisplayer()
    {
        detailsTextArea = KongaTextArea.viewer(Size.rows(8), Size.columns(40));
        detailsTextArea.setFont(TextStyles.DefaultMonoSpaced.getFont());
    }

    public void displayDetails(final String details)
    {
        UiUtils.runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Leading and trailing whitespace is trimmed before the text is shown.
                detailsTextArea.setText(details.trim());
                // Moving the caret to the start makes the scroll pane show the first line of the
                // text.
                detailsTextArea.setCaretPosition(0);
            }
        });
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        // The blank icon has the same width as the error icon, so this text starts at the same
        // indent as the message.
        canvas.display(TextCapsuleFactory.encapsulate(detailsTextArea, Icons.EMPTY_ICON, true));
    }

    @Override
    public void requestFocus()
    {
        detailsTextArea.requestFocusInWindow();
    }
}
