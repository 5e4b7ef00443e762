/*
 * Wraps a UiProvider as an editor. The constructor fills a border-layout panel with the provider,
 * gives the panels a neutral background and installs the panel as the editor's main panel.
 * getObject then returns the provider itself.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Preconditions;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.Colors;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

/**
 * Editor that delegates all UI-related responsibility to a {@link UiProvider}
 * instance.
 */
public class UiProviderEditor extends GenericEditor
{
    private final UiProvider ui;

    public UiProviderEditor(UiProvider ui, String name, String description)
    {
        // A null description becomes the empty string before it reaches the superclass; the null
        // check on ui can only run after this call, since super must come first.
        super(name, description != null ? description : "");

        Preconditions.checkNotNull(ui, "ui");

        JComponent mainPanel = createMainPanel(ui);
        setMainPanel(mainPanel);

        this.ui = ui;
    }

    private JComponent createMainPanel(UiProvider ui)
    {
        JPanel mainPanel = BorderLayoutBuilder.fillWith(ui);
        UiUtils.setPanelBackgrounds(mainPanel, Colors.NEUTRAL_BACKGROUND);
        return mainPanel;
    }

    @Override
    public Object getObject()
    {
        return ui;
    }
}
