/*
 * Shows a two-page wizard in its dialog and drives it from the test thread. It checks that a page
 * blocks Next until it allows continuing, that Back returns to the first page, and that finishing
 * reports the result to listeners. Page changes may complete after the request returns, so the
 * test polls getCurrentPage and waits for completion on a latch the listener counts down. The
 * wizard is built and started on the event thread, and every window is disposed afterwards.
 */
package org.alrania.application.ui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

/**
 * A two-page wizard shown in its dialog, run forward, back, and forward to its end.
 */
public class WizardTest {

    private TwoPageWizard wizard;
    private String result;
    private final CountDownLatch completed = new CountDownLatch(1);

    @After
    public void closeAll() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void runsThroughItsPagesAndFinishes() throws Exception {
        EventQueue.invokeAndWait(() -> {
            wizard = new TwoPageWizard();
            WizardDialogDisplayer displayer = new WizardDialogDisplayer();
            wizard.setDisplayer(displayer);
            // Wizard and displayer are linked to each other before start; after start the first
            // page is current.
            displayer.setWizard(wizard);
            wizard.addWizardListener(new WizardAdapter<String>() {
                @Override
                public void wizardCompleted(String value) {
                    result = value;
                    completed.countDown();
                }
            });
            wizard.start();
        });
        assertSame(wizard.first, wizard.getCurrentPage());

        // The first page refuses to go on until its input allows it.
        next();
        // When the page does not move there is no event to wait for, so the test sleeps and then
        // drains the event queue before checking.
        Thread.sleep(300);
        EventQueue.invokeAndWait(() -> { });
        assertSame(wizard.first, wizard.getCurrentPage());

        wizard.first.setCanContinue(true);
        next();
        awaitPage(wizard.second);
        // Back, like Next, is requested on the event thread.
        EventQueue.invokeAndWait(() -> wizard.previousPageRequested());
        awaitPage(wizard.first);
        next();
        awaitPage(wizard.second);
        wizard.second.setCanContinue(true);
        next();
        // Waits up to five seconds for wizardCompleted. finishWizard builds the result from the
        // second applicable page's title, giving finished after Second.
        assertTrue(completed.await(5, TimeUnit.SECONDS));
        assertEquals("finished after Second", result);
    }

    private void next() throws Exception {
        EventQueue.invokeAndWait(() -> wizard.nextPageRequested());
    }

    private void awaitPage(WizardPage page) throws Exception {
        await(() -> wizard.getCurrentPage() == page);
    }

    /**
     * Polls up to 100 times at 50 ms each, about five seconds, then asserts once more so that a
     * condition that never held fails the test.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static final class TwoPageWizard extends Wizard<String> {
        final Page first = new Page(this, "First");
        final Page second = new Page(this, "Second");

        TwoPageWizard() {
            setTitle("Two Pages");
            setPageChain(new WizardPageList(first, second));
        }

        @Override
        protected String finishWizard() {
            return "finished after " + getAllApplicablePages().get(1).getTitle();
        }

        @Override
        protected boolean onWizardCancelled() {
            return true;
        }
    }

    /**
     * Shows only its title in a label; the test relies on a new page refusing to continue until
     * setCanContinue(true) is called.
     */
    private static final class Page extends AbstractWizardPage {
        Page(Wizard<?> wizard, String title) {
            super(wizard, title);
        }

        @Override
        protected JPanel layoutPage() {
            JPanel panel = new JPanel();
            panel.add(new JLabel(getTitle()));
            return panel;
        }
    }
}
