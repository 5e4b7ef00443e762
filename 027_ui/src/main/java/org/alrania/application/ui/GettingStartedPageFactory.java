/*
 * Contract for a supported-or-not, id-bearing factory of getting-started Editor pages.
 */
package org.alrania.application.ui;

import org.alrania.application.ui.window.editor.Editor;

public interface GettingStartedPageFactory {
    boolean isSupported();
    String getId();
    Editor newGettingStartedPage();
    
    
    
}
