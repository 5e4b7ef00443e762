package org.alrania.application.ui.wizard;

import java.awt.Component;

import org.alrania.ui.wait.WaitService;

/**
 * Hosts a wizard's pages: shows the current page and keeps the title, the navigation controls and
 * the section headers up to date.
 */
public interface WizardDisplayer {

    void showPage(WizardPage page);

    WizardPage getCurrentPage();

    void updateTitle();

    void updateNavigationControls();

    void handleContextMenuRequest(Component component, int x, int y);

    /**
     * Returns a "wait" service that can be used to indicate that something is
     * happening.
     *
     * @return A wait service that can be used to indicate activity
     */
    WaitService getWaitService();

    void setSections(String[] sections);

    void setSection(String section);

    String getSection();

}
