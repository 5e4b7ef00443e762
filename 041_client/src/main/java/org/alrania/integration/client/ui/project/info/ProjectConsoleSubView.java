/*
 * A UI provider with an id, title and icon, shown and looked up by id in a subview container.
 */
package org.alrania.integration.client.ui.project.info;

import javax.swing.Icon;

import org.alrania.ui.UiProvider;

public interface ProjectConsoleSubView extends UiProvider {

    String getId();

    String getTitle();

    Icon getIcon();
}
