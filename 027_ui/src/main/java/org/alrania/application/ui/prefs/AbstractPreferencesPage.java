/*
 * Base for a preferences page that owns an ordered list of PreferenceUi controls and passes every
 * page-level call on to each of them. Subclasses register controls with addControl or addControls,
 * and the page then forwards dirty checks, apply, restore, default restore and change listeners in
 * registration order. display lays the controls out in one column at the top of the given
 * container, and the path gives the page's place in the preferences tree.
 */
package org.alrania.application.ui.prefs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;

public abstract class AbstractPreferencesPage implements PreferencesPage
{
    private final String[] path;
    private final List<PreferenceUi> controls;
    
    protected AbstractPreferencesPage(String... path)
    {
        // The path is cloned here and again in getPath, so changes to the caller's array or to a
        // returned array never alter the page's own path.
        this.path = path.clone();
        controls = new ArrayList<PreferenceUi>();
    }
    
    public final String[] getPath()
    {
        return path.clone();
    }
    
    /**
     * Only controls registered before this call receive the listener; controls added afterwards
     * are never reached.
     */
    public void addChangeListener(ChangeListener l)
    {
        for (PreferenceUi prefUi : controls)
        {
            prefUi.addChangeListener(l);
        }
    }
    
    public void display(Container container)
    {
        OneColumnPanel layout = new OneColumnPanel();
        layout.withInsets(10, 10, 10, 10);
        layout.setWeightX(1.0);
        
        layoutControls(layout);
        
        // Replaces whatever layout the container had; adding the panel at NORTH keeps the controls
        // at their preferred height at the top instead of stretching them to fill the container.
        container.setLayout(new BorderLayout());
        layout.addToParent(container, BorderLayout.NORTH);
    }
    
    public boolean isDirty()
    {
        for (PreferenceUi control : controls)
        {
            if (control.isDirty())
            {
                return true;
            }
        }
        return false;
    }
    
    public void apply()
    {
        for (PreferenceUi control : controls)
        {
            control.apply();
        }
    }
    
    public void restore()
    {
        for (PreferenceUi control : controls)
        {
            control.restore();
        }
    }

    public void restoreDefaults()
    {
        for (PreferenceUi control : controls)
        {
            control.restoreDefault();
        }
    }
    
    /**
     * Does nothing on a page without controls; otherwise focuses the first control that was added.
     */
    public void requestFocus()
    {
        if (!controls.isEmpty())
        {
            controls.get(0).requestFocus();
        }
    }
    
    protected final void addControl(PreferenceUi control)
    {
        controls.add(control);
    }
    
    protected final void addControls(PreferenceUi...controls)
    {
        for (PreferenceUi control : controls)
        {
            addControl(control);
        }
    }
    
    protected final void addControls(Iterable<? extends PreferenceUi> controls)
    {
        for (PreferenceUi control : controls)
        {
            addControl(control);
        }
    }
    
    protected final Iterable<PreferenceUi> getControls()
    {
        return controls;
    }
    
    protected void layoutControls(UiCanvas layout)
    {
        for (PreferenceUi control : controls)
        {
            control.decorate(layout);
        }
    }
    
    public static JLabel getRequiresRestartNote()
    {
        JLabel label = TextStyles.InfoText.makeLabel(
            "Requires a restart of the application");
        label.setIcon(CommonIcons.INFO_16);
        return label;
    }
}
