/*
 * Shows a single editor in its own application-modal dialog, owned by the currently active window
 * and sized from the editor's packed size. createAndShow builds the dialog under a window wait
 * lock and shows it on the event thread, either directly or through invokeAndWait. Closing the
 * dialog asks the Attacher whether the editor can be taken back. Window focus changes set or
 * revoke the editor's ACTIVE state and are forwarded to the supplied FocusListener as FocusEvents.
 * The remaining methods run their dialog work through UiUtils.runOnEventThread.
 */
package org.alrania.application.ui.window.editor.service;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.WindowConstants;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.ui.DimensionUtils;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitLock;

final class DetachedEditorUi {

    /**
     * Returning true lets the dialog finish closing. Returning false keeps it open, because
     * onDialogClose calls super only on true.
     */
    interface Attacher {
        boolean attach(Editor editor);
    }

    private final ApplicationWindow appWin;
    private final Editor editor;
    private final Attacher attacher;
    private final FocusListener focusListener;

    private KongaDialog uiWindow;

    /**
     * The dialog is built in the constructor on the calling thread. Only showing it is moved to
     * the event thread, and the wait lock is released once show returns or throws.
     */
    static DetachedEditorUi createAndShow(final Editor editor, final ApplicationWindow window, final Attacher attacher, final FocusListener currentFocusListener) {
        final WaitLock waitLock = window.startWait();
        final DetachedEditorUi detachedEditor = new DetachedEditorUi(window, editor, attacher, currentFocusListener);

        if (EventQueue.isDispatchThread()) {
            detachedEditor.createAndShowDialog(waitLock);
        } else {
            createDialogAndWait(waitLock, detachedEditor);
        }

        return detachedEditor;
    }

    /**
     * An interrupt is restored on the thread and printed. A failure inside the runnable is logged
     * with its cause's message, falling back to the wrapper's own message.
     */
    private static void createDialogAndWait(final WaitLock waitLock, final DetachedEditorUi detachedEditor) {
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    detachedEditor.createAndShowDialog(waitLock);
                }
            });

        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();

        } catch (final InvocationTargetException e) {
            final Throwable cause = e.getCause();
            final String e2Message = (cause != null) ? cause.getMessage() : e.getMessage();
            final String errorMessage = "An unexpected error occurred: " + e2Message;
            ErrorLog.attention(DetachedEditorUi.class, errorMessage, e);
        }
    }

    public DetachedEditorUi(final ApplicationWindow appWin, final Editor editor, final Attacher attacher, final FocusListener focusListener) {
        this.appWin = appWin;
        this.editor = editor;
        this.attacher = attacher;
        this.focusListener = focusListener;

        createUi();
    }

    private void createAndShowDialog(final WaitLock waitLock) {
        try {
            show();
        } finally {
            waitLock.release();
        }
    }

    void activate() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                uiWindow.toFront();
                uiWindow.getRootPane().requestFocus();
            }
        });
    }

    void updateTitle() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                uiWindow.setTitle(editor.getTitle());
            }
        });
    }

    void close() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                uiWindow.dispose();
            }
        });
    }

    /**
     * Unlike close, this marks the editor ATTACHED before disposing the dialog.
     */
    void attach() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                editor.appendState(WindowElementState.ATTACHED);
                uiWindow.dispose();
            }
        });
    }

    public void show() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                uiWindow.setVisible(true);
            }
        });
    }

    private void createUi() {
        // The dialog's owner is whatever window is active at creation time, not necessarily
        // appWin's frame.
        uiWindow = new KongaDialog(UiUtils.getActiveWindow(), editor.getTitle(), Dialog.ModalityType.APPLICATION_MODAL) {
            @Override
            protected void onDialogClose() {
                if (attachEditor()) {
                    super.onDialogClose();
                }
            }

            @Override
            protected void onDialogOpened() {
                final Runnable focusCommand = new Runnable() {
                    @Override
                    public void run() {
                        editor.requestFocus();
                    }
                };

                // Focus is requested later on the event queue, after the dialog's opening has been
                // handled.
                EventQueue.invokeLater(focusCommand);
            }
        };

        // Escape and the window close button both do nothing on their own, so the dialog closes
        // only when onDialogClose gets approval from the attacher.
        uiWindow.setCancelOnEscape(false);
        uiWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        layoutDialog();
        uiWindow.addWindowFocusListener(new FocusOwnerListener());
        setInitialSize();
        uiWindow.manageLocation(editor.getClass());
        // Clamping runs last, so it applies to whatever size is in place after manageLocation.
        ensureEditorNotLargerThanMainWindow();
    }

    private void layoutDialog() {
        final BorderLayoutBuilder builder = new BorderLayoutBuilder(editor);
        builder.asContentPaneFor(uiWindow);
    }

    /**
     * Packing gives the editor's preferred size, and 50 pixels are added to each side. For
     * example, 500x300 becomes 550x350 before the minimum of 600 by 400 is enforced.
     */
    private void setInitialSize() {
        uiWindow.pack();
        final Dimension size = uiWindow.getSize();

        // add some room around the packed size
        size.width += 50;
        size.height += 50;

        enforceMinimumSize(size);
        uiWindow.setSize(size);
    }

    private void enforceMinimumSize(final Dimension size) {
        DimensionUtils.ensureMinimumSize(size, 600, 400);
    }

    /**
     * Keeps each dimension at least 10 pixels below the main frame's. For example, with a 1000x700
     * frame, a 1200x500 dialog becomes 990x500.
     */
    private void ensureEditorNotLargerThanMainWindow() {
        final Dimension size = uiWindow.getSize();
        final Dimension appWinSize = appWin.getFrame().getSize();

        final int delta = 10;
        boolean resized = false;

        if (size.width > appWinSize.width - delta) {
            size.width = appWinSize.width - delta;
            resized = true;
        }

        if (size.height > appWinSize.height - delta) {
            size.height = appWinSize.height - delta;
            resized = true;
        }

        if (resized) {
            uiWindow.setSize(size);
        }
    }

    private boolean attachEditor() {
        return attacher.attach(editor);
    }

    /**
     * Mirrors dialog focus onto the editor's ACTIVE state and tells the supplied listener, with
     * the dialog as the event source.
     */
    private class FocusOwnerListener implements WindowFocusListener {
        @Override
        public void windowGainedFocus(final WindowEvent e) {
            editor.appendState(WindowElementState.ACTIVE);
            final FocusEvent event = new FocusEvent(uiWindow, FocusEvent.FOCUS_GAINED);
            focusListener.focusGained(event);
        }

        @Override
        public void windowLostFocus(final WindowEvent e) {
            editor.revokeState(WindowElementState.ACTIVE);
            final FocusEvent event = new FocusEvent(uiWindow, FocusEvent.FOCUS_LOST);
            focusListener.focusLost(event);
        }
    }
}
