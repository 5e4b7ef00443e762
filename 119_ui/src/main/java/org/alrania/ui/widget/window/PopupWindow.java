package org.alrania.ui.widget.window;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.button.ButtonUtils;

/**
 * UI widget that presents a pop-up window to the user. The pop-up window
 * includes an optional title and a bevel border around the visible window.
 * The size of the window can be automatically determined by the size of its
 * content or set explicitly.
 */
public final class PopupWindow implements Disposable {

    /**
     * Its window ancestor becomes the parent of the pop-up, and focus may be handed back to it
     * when the pop-up closes.
     */
    private final Component owner;
    private final Component content;
    /**
     * Null lets the platform choose the position, but only until show(Point) is called, which
     * never stores null.
     */
    private Point locationOnScreen;

    /**
     * Non-null only from show() until dispose(); a new JWindow is built for every show after a
     * dispose.
     */
    private JWindow window;

    /** Helper that takes care of setting the preferred, max and min sizes. */
    private final WindowSizeHandler sizeHandler;
    private boolean resizable;
    private WindowResizer resizer;
    private boolean focusable;
    private boolean giveFocusToOwnerWhenClosed;
    private WindowEscapeCloser escapeCloser;
    private boolean consumeEscapeWhileVisible;
    private TitlePanel titlePanel;

    /**
     * Defaults: the pop-up is focusable, focus returns to the owner on close, and Escape is
     * consumed.
     */
    private PopupWindow(final Component owner, final Component content,
                        final Point locationOnScreen) {
        this.owner = owner;
        this.content = content;
        this.locationOnScreen = locationOnScreen;
        sizeHandler = new WindowSizeHandler();
        focusable = true;
        giveFocusToOwnerWhenClosed = true;
        consumeEscapeWhileVisible = true;
    }

    public static PopupWindow newWindow(final Component owner, 
                                        final Component content, 
                                        final Point locationOnScreen) {
        return new PopupWindow(owner, content, locationOnScreen);
    }

    /**
     * If there's currently no window open, creates the window and shows it at
     * the location that was given to {@link #newWindow} or {@link #show(Point)}.
     */
    public void show() {
        // While a window is open, show() does nothing, so a second call neither moves the window
        // nor binds a second set of closers.
        if (window != null) {
            return;
        }

        window = createWindow();
        
        // Both closers remove their global listeners when the window fires windowClosed. The mouse
        // closer is not kept in a field.
        escapeCloser = WindowEscapeCloser.bind(window);
        // The value is copied when the window opens; a later setConsumeEscapeWhileVisible call
        // only affects the next show().
        escapeCloser.setConsumeEscapeWhileVisible(consumeEscapeWhileVisible);
        // Clicks up to 10 pixels outside the window's bounds do not close it.
        new WindowMouseCloser(window, 10, 10);

        showImpl(window);
    }

    /**
     * If there's currently no window open, creates the window and shows it at
     * the given location.
     */
    public void show(final Point point) {
        // A null point becomes (0, 0), so platform placement is then no longer used.
        locationOnScreen = point != null ? point : new Point();
        show();
    }

    private void showImpl(final JWindow window) {
        // The position, if given, is set and adjusted to the screen before the window is made visible.
        if (locationOnScreen != null) {
            window.setLocation(locationOnScreen);
        }
        WindowUtils.ensureWindowCompletelyVisibleOnScreen(window);
        window.setVisible(true);
    }

    @Override
	public void dispose() {
        // Returns at once when nothing is open, so the close button, the window listener and
        // clients can all call this method.
        if (window == null) {
            return;
        }

        // Disposing fires windowClosed, whose listener calls this method again and may return
        // focus to the owner.
        window.dispose();
        if (resizer != null) {
            resizer.dispose();
        }
        // Cleared so the next show() builds a new window.
        window = null;
    }

    public boolean isVisible() {
        return window != null && window.isShowing();
    }

    /**
     * Sets the preferred size of the window. If not set, the preferred size is
     * calculated by invoking the layout manager of the content of the window.
     */
    public void setPreferredSize(final Dimension preferredSize) {
        // The size fields are read only in createWindow, so changes apply from the next show(); an
        // open window keeps its size.
        sizeHandler.preferredSize = preferredSize;
    }

    /**
     * Sets the maximum size for the window. If it is not set, the size is not
     * limited from above.
     */
    public void setMaximumSize(final Dimension maximumSize) {
        sizeHandler.maximumSize = maximumSize;
    }

    /**
     * Sets the minimum size for the window. If it is not set, the size is not
     * limited from below.
     */
    public void setMinimumSize(final Dimension minimumSize) {
        sizeHandler.minimumSize = minimumSize;
    }

    /** Makes the window resizable by the user. */
    public void setResizable(final boolean resizable) {
        // Read only when the window is created, so this applies from the next show().
        this.resizable = resizable;
    }

    /** Makes the window focusable. */
    public void setFocusable(final boolean focusable) {
        this.focusable = focusable;
    }

    /** By default the focus is given back to the owner of the pop-up when the
     *  pop-up is closed. Call this method with false to prevent this. */
    public void setGiveFocusToOwnerWhenClosed(final boolean enable) {
        giveFocusToOwnerWhenClosed = enable;
        if (escapeCloser != null) {
            escapeCloser.setConsumeEscapeWhileVisible(enable);
        }
    }

    /** By default the pop-up will consume any escape key event, which means
     * that other components will not get the event. If other components need
     * the escape key as well, call this method with false. */
    public void setConsumeEscapeWhileVisible(final boolean enable) {
        consumeEscapeWhileVisible = enable;
    }

    /** Sets the title that will be shown in a panel by itself at the top of
     *   the pop-up. If you do not want a title label, don't call this method
     *   at all.
     *   <p>
     *   The <code>createCloseButton</code> argument indicates if you want a
     *   button to close the window to be placed on the title panel. */
    public void setTitle(final LabelDecorator title,
                         final boolean createCloseButton) {
        // Replaces any earlier title panel and applies from the next show(). The title must not be
        // null.
        titlePanel = new TitlePanel(createCloseButton);
        title.decorate(titlePanel);
    }

    public boolean contains(final Point screenPoint) {
        return contains(screenPoint, 0, 0);
    }

    /**
     * dx and dy widen the window's area on each side. Always false while no window is open.
     */
    public boolean contains(final Point screenPoint, final int dx, final int dy) {
        return window != null
                && WindowUtils.contains(window, screenPoint, dx, dy);
    }

    private JWindow createWindow() {
        final JWindow w = new JWindow(SwingUtilities.getWindowAncestor(owner)); 
        // Platform placement only when no location was given.
        w.setLocationByPlatform(locationOnScreen == null);
        createContentPane(w);
        // The preferred size is set before pack() so that pack uses it. The limits are applied
        // after pack() so they clamp the packed size.
        sizeHandler.setPreferredSize(w);
        installWindowListener(w);
        installResizer(w);
        w.setFocusableWindowState(focusable);
        w.pack();
        sizeHandler.enforceLimits(w);
        return w;
    }

    private void installWindowListener(final JWindow w) {
        w.addWindowListener(new WindowListenerImpl());
    }

    private void installResizer(final JWindow w) {
        if (resizable) {
            resizer = new WindowResizer(w);
            resizer.install();
        }
    }

    private void createContentPane(final JWindow w) {
        // 5-pixel horizontal gap between the title/content regions.
        final JPanel contentPane =
                new JPanel(new BorderLayout(5, 0));
        contentPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        if (titlePanel != null) {
            titlePanel.addToParent(contentPane, BorderLayout.NORTH);
        }
        contentPane.add(content, BorderLayout.CENTER);

        w.setContentPane(contentPane);
    }

    private final class TitlePanel implements Label {

        private final JLabel label;
        private final JComponent background;

        public TitlePanel(final boolean createCloseButton) {
            label = createLabel();
            background = createBackground(label);

            if (createCloseButton) {
                addCloseButton();
            }
        }

        private JLabel createLabel() {
            final JLabel label = new JLabel();
            label.setBorder(Empty.border(2, 5, 2, 0));
            return label;
        }

        private JComponent createBackground(final JLabel label) {
            return new BorderLayoutBuilder(label)
                    .withBorder(BorderFactory.createLineBorder(Color.DARK_GRAY))
                    .container();
        }

        private void addCloseButton() {
            final JButton closeButton =
                    new JButton(UiResourceBundle.getCloseIcon16());
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Closes the whole pop-up, not only the title panel.
                    dispose();
                }
            });
            ButtonUtils.configureButtonForToolBar(closeButton);
            background.add(closeButton, BorderLayout.EAST);
        }

        public void addToParent(final Container parent,
                                final Object constraints) {
            parent.add(background, constraints);
        }

        @Override
		public void setBackgroundColor(final Color color) {
            background.setBackground(color);
        }

        @Override
		public void setFont(final Font font) {
            label.setFont(font);
        }

        @Override
		public void setIcon(final Icon icon) {
            label.setIcon(icon);
        }

        @Override
		public void setText(final String text) {
            label.setText(text);
        }

        @Override
		public void setText(final MnemonicString text) {
            // Will not show any mnemonic.
            setText(text.getText());
        }

        @Override
		public void setTextColor(final Color color) {
            label.setForeground(color);
        }

        @Override
		public void setToolTip(final String text) {
            label.setToolTipText(text);
        }

        @Override
		public void setBorder(final Border border) {
            label.setBorder(border);
        }

        @Override
		public UiProvider asUiProvider() {
            // Wraps the background, so the whole title bar, including any close button, is
            // exposed.
            return new UiProviderAdapter(background);
        }
    }

    private final class WindowListenerImpl extends WindowAdapter {
        @Override
        public void windowClosed(final WindowEvent e) {
            // Runs for every close, including Escape and outside clicks, so the resizer is
            // released and the window field is cleared either way.
            dispose();
            if (shouldFocusBeTransfered()) {
                FocusUtils.changeFocusAcrossWindows(owner, 100);
            }
        }

        private boolean shouldFocusBeTransfered() {
            // Focus is moved only when the owner exists, can take focus and does not already have
            // it.
            return giveFocusToOwnerWhenClosed && owner != null
                    && !owner.isFocusOwner() && owner.isFocusable();
        }
    }
}
