/*
 * Declares how wizard pages are ordered: first and last page, the neighbours of a page, and
 * whether finishing is allowed.
 */
package org.alrania.application.ui.wizard;

public interface WizardPageChain {

    WizardPage getFirstPage();

    WizardPage getLastPage();

    boolean hasNextPage(WizardPage page);

    WizardPage getNextPage(WizardPage page);

    boolean hasPreviousPage(WizardPage page);

    WizardPage getPreviousPage(WizardPage page);

    boolean canFinish(WizardPage page);

}
