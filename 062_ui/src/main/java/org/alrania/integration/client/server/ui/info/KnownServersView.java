/*
 * Declares the known-servers section content, together with the id its factory reports and the
 * help topic key.
 */
package org.alrania.integration.client.server.ui.info;

import org.alrania.application.ui.window.WindowSectionContent;

public interface KnownServersView extends WindowSectionContent {
    String CONTENT_ID = KnownServersView.class.getName();
    String HELP_ID = "Known_Servers";
}
