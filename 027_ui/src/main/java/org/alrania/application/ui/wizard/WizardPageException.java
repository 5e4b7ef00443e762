/*
 * Checked exception that carries the WizardPage it concerns; every constructor stores that page
 * for getPage, alongside the usual message and cause forms.
 */
package org.alrania.application.ui.wizard;

public class WizardPageException extends Exception {
    /**
     * May be null; no constructor checks it.
     */
    private final WizardPage page;

    public WizardPageException(WizardPage page) {
        this.page = page;
    }

    public WizardPageException(WizardPage page, String msg, Throwable cause) {
        super(msg, cause);
        this.page = page;

    }

    public WizardPageException(WizardPage page, String msg) {
        super(msg);
        this.page = page;
    }

    public WizardPageException(WizardPage page, Throwable cause) {
        super(cause);
        this.page = page;
    }

    public WizardPage getPage() {
        return page;
    }
}
