/*
 * Shows a Throwable's full stack trace in a read-only area of twenty rows by sixty columns, styled
 * like system error output. Line wrapping is off, so each frame stays on one line and long lines
 * scroll sideways. decorate() picks between a bare scroll pane and the icon-indented capsule
 * according to simpleLayout. setSimpleLayout only takes effect if it is called before decorate().
 */
package org.alrania.application.ui.viewer.error;

import com.google.common.base.Preconditions;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.text.KongaTextArea;

public final class StackTraceDisplayer implements UiProvider
{
    private final JTextArea stackTraceArea;
    private boolean simpleLayout;

    public StackTraceDisplayer()
    {
        stackTraceArea = KongaTextArea.viewer(Size.rows(20), Size.columns(60));
        TextStyles.SystemErrText.makeOver(stackTraceArea);
        stackTraceArea.setLineWrap(false);
    }

    public void displayStackTrace(final Throwable th)
    {
        // A null throwable is rejected at once on the caller's thread rather than later inside the
        // event-thread task.
        Preconditions.checkNotNull(th, "th");
        UiUtils.runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                stackTraceArea.setText(ExceptionUtils.getStackTrace(th));
                stackTraceArea.setCaretPosition(0);
            }
        });
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        if (simpleLayout)
        {
            // The simple layout drops the blank icon column and its indent.
            canvas.display(new JScrollPane(stackTraceArea));
        }
        else
        {
            canvas.display(TextCapsuleFactory.encapsulate(stackTraceArea, Icons.EMPTY_ICON, true));
        }
    }

    @Override
    public void requestFocus()
    {
        stackTraceArea.requestFocusInWindow();
    }

    public void setSimpleLayout(boolean simpleLayout)
    {
        this.simpleLayout = simpleLayout;
    }
}
