/*
 * Wizard-page ServerCallback that tracks whether a server call succeeded and can release an
 * optional CountDownLatch so a waiting thread learns that the call ended. success starts true and
 * is cleared by cancelled or caught, and each of them counts the latch down; caught also passes
 * the exception to the page's wizard.
 */
package org.alrania.integration.client.ui.structure.editor;

import com.google.common.base.Preconditions;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.client.server.ServerCallback;

public abstract class AbstractWizardServerCallback implements ServerCallback {

    private final WizardPage page;
    private final CountDownLatch latch;
    private boolean success = true;
    private String errorMessage;

    public AbstractWizardServerCallback(WizardPage page, CountDownLatch latch) {
        Preconditions.checkNotNull(page, "page");
        this.page = page;
        this.latch = latch;
    }

    public void cancelled() {
        success = false;
        countDown();
    }

    @Override
    public void caught(Throwable e) {
        success = false;
        // errorMessage is null here unless setErrorMessage was called first.
        page.getWizard().handlePageException(errorMessage, e);
        countDown();
    }

    protected final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    protected final void countDown() {
        if (latch != null) {
            latch.countDown();
        }
    }

    public final boolean succeeded() {
        return success;
    }
}
