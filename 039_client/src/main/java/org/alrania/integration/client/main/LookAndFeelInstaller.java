/*
 * Applies LookAndFeelCustomizer on the event dispatch thread at most once. install can be called
 * repeatedly, as both the debug and the normal entry points do, and later calls find the flag set
 * and do nothing.
 */
package org.alrania.integration.client.main;

import java.awt.EventQueue;

import org.alrania.application.ui.look.LookAndFeelCustomizer;

final class LookAndFeelInstaller
{
    public static void install()
    {
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                installEDT();
            }
        });
    }

    private static void installEDT()
    {
        if (installed)
        {
            // already installed
            return;
        }

        LookAndFeelCustomizer.customize();

        installed = true;
    }

    /**
     * Set only after customize returns, so a customization that throws is retried on the next
     * call.
     */
    private static boolean installed;

    private LookAndFeelInstaller()
    {
    }
}
