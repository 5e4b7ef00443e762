/*
 * Shows a centred, animated progress message over a translucent white veil and swallows mouse and
 * key input while it is visible. The displayed text and its dots come from a ProgressMessage,
 * whose callback repaints this pane on every change. start hands a timer delay to that message and
 * stop ends the animation.
 */
package org.alrania.ui.util.progress;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.system.callback.Receiver;

public class MessageGlassPane extends JComponent {

    private final ProgressMessage message;

    public MessageGlassPane() {
        // Each text change or dot step in the message triggers a repaint, so paintComponent always
        // draws the message's latest text.
        message = new ProgressMessage("", new Receiver<String>() {
            @Override
            public void handle(String obj) {
                repaint();
            }
        });

        setFont(new JLabel().getFont());

        // Registering listeners, even empty ones, makes this component receive these events, so
        // they do not reach the components beneath it.
        addMouseListener(new MouseAdapter() {
            /* consume mouse click */
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            /* consume mouse move */
        });
        addKeyListener(new KeyAdapter() {
            /* consume keys */
        });

        // Keeps Tab and the other traversal keys as plain key events for the listener above rather
        // than moving focus.
        setFocusTraversalKeysEnabled(false);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }

    public void start(int delay) {
        message.setUpdateAutomatically(delay);
    }

    public void stop() {
        message.stopAutomaticUpdate();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();

        g.setColor(new Color(1f, 1f, 1f, 0.65f));
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        FontMetrics metrics = g.getFontMetrics();
        // The width of the message with all its dots fixes x, so the text's left edge stays put
        // while the dots grow.
        int maxWidth = metrics.stringWidth(message.getMaxMessage());
        int height = metrics.getHeight();

        int x = (getWidth() - maxWidth) / 2;
        int y = (getHeight() - height) / 2;

        g.setColor(getForeground());
        g.drawString(message.getText(), x, y);
    }
}
