/*
 * Implements the toolbar manager by keeping three maps: toolbar models by ID, the Swing toolbars
 * last built from them, and extension toolbars by extension point. setToolBars resets all of these
 * and stores the models. getJToolBars then builds a fresh JToolBar for each model and records it
 * by ID. getJToolBar can only return a component after getJToolBars has run.
 */
package org.alrania.application.ui.window.toolbar;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JToolBar;

/**
 * Default implementation of {@link ToolBarManager}.
 */
public final class ApplicationWindowToolBarManager implements ToolBarManager {

    /**
     * Keeps insertion order, so getJToolBars returns toolbars in the order setToolBars received
     * them. If an ID repeats, the later toolbar replaces the earlier one in the first position.
     */
    private final LinkedHashMap<String, ToolBar> toolBarMap = Maps.newLinkedHashMap();

    /**
     * Filled only by addEntries. Each getJToolBars call replaces the stored component with a newly
     * created one.
     */
    private final LinkedHashMap<String, JToolBar> jtoolBarMap = Maps.newLinkedHashMap();

    private final Map<ToolBarExtensionPoint, ToolBar> extensions = Maps.newHashMap();

    /**
     * Sets the toolbars in this manager.
     * 
     * @param toolBars
     *            a (possibly empty) list of toolbars; must not be <code>null</code>
     */
    public void setToolBars(List<? extends ToolBar> toolBars) {
        // Clearing first means each call replaces the previous toolbars instead of merging with
        // them.
        removeAll();

        for (ToolBar toolBar : toolBars) {
            toolBarMap.put(toolBar.getID(), toolBar);
        }
    }

    private void removeAll() {
        toolBarMap.clear();
        jtoolBarMap.clear();
        extensions.clear();
    }

    @Override
    public ToolBar getToolBar(String id) {
        return toolBarMap.get(id);
    }

    @Override
    public JToolBar getJToolBar(String id) {
        return jtoolBarMap.get(id);
    }

    @Override
    public List<JToolBar> getJToolBars() {
        final List<JToolBar> toolBars = Lists.newArrayList();

        for (ToolBar toolBar : toolBarMap.values()) {
            addEntries(toolBar, toolBars);
        }

        for (ToolBarExtensionPoint extensionPoint : ToolBarExtensionPoint.values()) {
            final ToolBar toolBar = extensions.get(extensionPoint);
            if (toolBar != null) {
                toolBars.add(toolBar.createJToolBar());
            }
        }

        return toolBars;
    }

    private void addEntries(ToolBar toolBar, List<JToolBar> toolBars) {
        JToolBar jToolBar = toolBar.createJToolBar();
        // Recording the component lets callers such as extensions repopulate it in place later.
        jtoolBarMap.put(toolBar.getID(), jToolBar);
        toolBars.add(jToolBar);
    }
}
