/*
 * A package-private UI holder for subviews keyed by id that can count, look up, show and remove
 * them.
 */
package org.alrania.integration.client.ui.project.info;

import org.alrania.ui.UiProvider;

interface ProjectConsoleSubViewContainer extends UiProvider {

    int getViewCount();

    ProjectConsoleSubView getSubView(String id);

    void showSubView(ProjectConsoleSubView view);

    void removeSubView(String id);
}
