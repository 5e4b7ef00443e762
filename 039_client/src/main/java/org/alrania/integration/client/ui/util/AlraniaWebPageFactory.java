/*
 * Provides web pages for the company home page, the support forum and the quick start tutorial.
 * Their URLs are read from application configuration once, when the class initializes. The factory
 * returned by newInstance creates a new page object on every call, or returns null when the
 * matching key has no value.
 */
package org.alrania.integration.client.ui.util;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.browser.DefaultWebPage;
import org.alrania.application.ui.browser.WebPage;

public abstract class AlraniaWebPageFactory {
    /**
     * A null default means a missing key leaves the constant null, and the getters then return a
     * null page; callers must check for null before opening it.
     */
    private static final String HOMEPAGE_URL = ApplicationConfiguration.getString("Company.HomePage.Url", null);
    private static final String FORUM_URL = ApplicationConfiguration.getString("Forum.Url", null);
    private static final String QUICK_START_URL = ApplicationConfiguration.getString("QuickStart.Url", null);

    public abstract WebPage getHomePage();
    public abstract WebPage getForumsPage();
    public abstract WebPage getTutorialPage();

    public static AlraniaWebPageFactory newInstance() {
        return new AlraniaWebPageFactory() {
            @Override
            public WebPage getForumsPage() {
                return FORUM_URL == null ? null : new DefaultWebPage(FORUM_URL);
            }

            @Override
            public WebPage getHomePage() {
                return HOMEPAGE_URL == null ? null : new DefaultWebPage(HOMEPAGE_URL);
            }

            @Override
            public WebPage getTutorialPage() {
                return QUICK_START_URL == null ? null : new DefaultWebPage(QUICK_START_URL);
            }
        };
    }
}
