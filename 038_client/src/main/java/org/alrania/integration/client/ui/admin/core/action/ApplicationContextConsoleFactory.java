/*
 * Supplies console pages by fetching an Editor bean with the given id through Application.getBean.
 * The lookup runs again whenever a page is recreated from a history point.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.Application;
import org.alrania.application.ui.window.editor.Editor;

public final class ApplicationContextConsoleFactory extends AbstractConsoleFactory {

    private final String beanId;

    public ApplicationContextConsoleFactory(String beanId) {
        this.beanId = beanId;
    }

    protected Editor createPage() {
        return Application.getBean(beanId, Editor.class);
    }
}
