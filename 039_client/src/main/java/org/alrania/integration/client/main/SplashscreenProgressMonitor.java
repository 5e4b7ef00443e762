/*
 * Shows startup progress as text drawn over the native splash screen. publishMessage hands each
 * message to the event thread. There the previous text is cleared, the new text is drawn near the
 * bottom-left corner and the splash is updated. Once the splash is found hidden, the monitor drops
 * its references and ignores every later message.
 */
package org.alrania.integration.client.main;

import com.google.common.base.Preconditions;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SplashScreen;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.runtime.StartupProgressMonitor;
import org.alrania.ui.util.UiUtils;

final class SplashscreenProgressMonitor
    implements StartupProgressMonitor
{
    public SplashscreenProgressMonitor(final SplashScreen splashScreen)
    {
        this.splashScreen = Preconditions.checkNotNull(splashScreen);
    }

    @Override
    public void publishMessage(final String message)
    {
        UiUtils.runOnEventThread(new Runnable()
        {
            @Override
            public void run()
            {
                setMessageEDT(message);
            }
        });
    }

    private void setMessageEDT(final String message)
    {
        if (isDisposed())
        {
            return;
        }
        // After this both fields are null, so isDisposed is true for all later messages.
        if (!splashScreen.isVisible())
        {
            dispose();
            return;
        }
        if (graphics == null)
        {
            // Created lazily on the first message and reused for every later one.
            graphics = splashScreen.createGraphics();
        }
        final Rectangle rect = prepareGraphics(splashScreen, graphics);
        // Draws 12 px from the left and 10 px above the bottom edge; for example, a 400x300 splash
        // puts the baseline at (12, 290).
        graphics.drawString(message, 12, rect.height - 10);
        splashScreen.update();
    }

    private boolean isDisposed()
    {
        return splashScreen == null;
    }

    private void dispose()
    {
        splashScreen = null;
        graphics = null;
    }

    private static Rectangle prepareGraphics(final SplashScreen s, final Graphics2D g)
    {
        final Rectangle bounds = s.getBounds();
        // clear the previous content of the splash screen
        g.setComposite(AlphaComposite.Clear);
        // The Clear composite makes the overlay transparent, so the old message disappears and the
        // splash image shows through again.
        g.fillRect(0, 0, bounds.width - 1, bounds.height - 1);
        // restore normal painting for the new content
        g.setPaintMode();
        g.setColor(Color.DARK_GRAY);
        g.setFont(TextStyles.AdminHint.getFont());
        UiUtils.makeAntiAliased(g);
        return bounds;
    }

    /**
     * Both fields are read and written only on the event thread.
     */
    private Graphics2D graphics;
    private SplashScreen splashScreen;
}
