/*
 * Builds the About page on the event thread while capturing everything printed to System.err. The
 * test fails if that output contains "Exception", which is how an error caught and printed inside
 * the factory would show.
 */
package org.alrania.integration.client.ui.core.main;

import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The About page of the Help menu (menu.Help's aboutUiFactory in client-beans.xml), built for the
 * version of this build, which has no banner class of its own.
 */
public class AboutDialogUiTest {

    @Test
    public void aboutOfAVersionWithoutBannerPrintsNoError() throws Exception {
        // The original stream is put back in the finally block, so later code prints to the real
        // stderr even if building the page throws.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed has reached the buffer by the time it is checked.
        System.setErr(new PrintStream(printed, true));
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    new AboutDialogUiFactory(new AboutUiLogoFactory()).get();
                }
            });
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
    }
}
