package org.alrania.ui.widget.label;

import com.google.common.base.Preconditions;

import java.awt.Container;

import javax.swing.border.Border;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.progress.ProgressMessage;
import org.alrania.ui.widget.LabelAdapter;
import org.alrania.ui.widget.LabelDecorator;

/**
 * A JLabel containing a text with progress dots.
 */
public final class DottedTextLabel
        implements
            UiProvider {

    /**
     * Default for the maximum number of dots.
     */
    private static final int MAX_DOTS = 8;

    private final KongaLabel label;
    private final ProgressMessage message;

    /**
     * Creates a DottedTextLabel with a default maximum number of dots.
     */
    public DottedTextLabel() {
        this(MAX_DOTS, null);
    }

    /**
     * Creates a DottedTextLabel.
     * 
     * @param maxDots
     *            the maximum number of dots
     * @throws IllegalArgumentException
     *             if maxDots < 1
     */
    public DottedTextLabel(int maxDots) {
        this(maxDots, null);
    }

    /**
     * Creates a DottedTextLabel with a default maximum number of dots and an
     * optional pre-defined LabeDecorator to modify the label.
     * 
     * @param decorator
     *            an optional pre-defined LabelDecorator, can be null
     */
    public DottedTextLabel(LabelDecorator decorator) {
        this(MAX_DOTS, decorator);
    }

    /**
     * Creates a DottedTextLabel.
     * 
     * @param maxDots
     *            the maximum number of dots
     * @throws IllegalArgumentException
     *             if maxDots < 1
     * @param decorator
     *            an optional pre-defined LabelDecorator, can be null
     */
    public DottedTextLabel(int maxDots, LabelDecorator decorator) {
        // The check runs before any component is built, so an invalid maxDots creates nothing.
        Preconditions.checkArgument(maxDots >= 1,
                "maxDots must be >= 1 (was " + maxDots + ")");

        // A single space instead of empty text keeps the label one text line high before any
        // message is set.
        label = new KongaLabel(" ");
        if (decorator != null) {
            // The decorator works on the label through a LabelAdapter, before the ProgressMessage
            // starts writing to it.
            decorator.decorate(new LabelAdapter(label));
        }

        // From here on the ProgressMessage owns the label's text, and setText on this class goes
        // through it.
        message = new ProgressMessage("", label);
        message.setMaxDots(maxDots);
    }

    /**
     * addToParent and decorate both add the same label, and a component has only one parent, so
     * use just one of them.
     */
    public void addToParent(Container parent, Object constraints) {
        parent.add(label, constraints);
    }

    public void setText(String msg) {
        // Null is shown as empty text.
        if (msg == null) {
            msg = "";
        }
        message.setText(msg);
    }

    /**
     * This is the text without dots, while getCurrentText returns what the label shows, dots
     * included.
     */
    public String getBaseText() {
        return message.getBaseMessage();
    }

    public String getCurrentText() {
        return label.getText();
    }

    public void update() {
        message.update();
    }

    /**
     * The interval is in milliseconds. Updates continue until stopAutomaticUpdate is called.
     */
    public void setUpdateAutomatically(int updateIntervalMillis) {
        message.setUpdateAutomatically(updateIntervalMillis);
    }

    public void stopAutomaticUpdate() {
        message.stopAutomaticUpdate();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(label);
    }

    @Override
    public void requestFocus() {
        label.requestFocusInWindow();
    }

    /**
     * Sets the border of the progress label.
     * <p>
     * See {@link JComponent#setBorder(javax.swing.border.Border)}.
     * 
     * @param border
     *            the border to be rendered for this component
     */
    public void setBorder(Border border) {
        label.setBorder(border);
    }

    /**
     * Sets whether the label should be visible.
     * <p>
     * See Component#setVisible(boolean).
     * 
     * @param b
     *            if true, shows this component; otherwise, hides this
     *            component.
     */
    public void setVisible(boolean b) {
        label.setVisible(b);
    }

}
