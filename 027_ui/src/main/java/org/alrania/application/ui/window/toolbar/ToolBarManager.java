package org.alrania.application.ui.window.toolbar;

import java.util.List;

import javax.swing.JToolBar;

/**
 * Defines methods for managing the toolbars of the application window.
 */
public interface ToolBarManager {

    /**
     * Callers treat a null result as no toolbar with that ID.
     */
    public ToolBar getToolBar(String id);

    /**
     * Null means no Swing toolbar has been built for that ID yet.
     */
    public JToolBar getJToolBar(String id);

    public List<JToolBar> getJToolBars();
}
