/*
 * Edits a file preference through a single-file selector panel shown after a text label. The panel
 * is filled from the stored value at construction; apply writes the selection back only when
 * isValid accepts it, and isDirty compares the selection with the stored file.
 */
package org.alrania.application.ui.prefs;

import com.google.common.base.Objects;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.prefs.FilePreference;
import org.alrania.application.ui.widget.FileSelectorFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.FileSelectorPanel;

public class FilePreferenceUi implements PreferenceUi
{
    private final FilePreference preference;
    private final FileSelectorPanel fileBrowser;
    private final String label;
    
    public FilePreferenceUi(FilePreference preference, String label)
    {
        this.preference = preference;
        fileBrowser = FileSelectorFactory.getFactory().singleFilePanel(null,
            FileSelectorPanel.OPEN, label, null);
        this.label = label;
        // The panel's own title label is turned off because decorate places the label text, plus a
        // colon, to its left.
        fileBrowser.setUseTitleLabel(false);
        
        // restore is final, so calling it from the constructor cannot run a subclass override.
        restore();
    }
    
    public final void setSelectionMode(FileChooser.SelectionMode selectionMode)
    {
        fileBrowser.setSelectionMode(selectionMode);
    }
    
    public void decorate(UiCanvas layout)
    {
        Horizontal.box()
            .centerAligned()
            .add(label + ":")
            .rigid(10)
            .add(fileBrowser)
            .decorate(layout);
    }
    
    public void requestFocus()
    {
        fileBrowser.requestFocus();
    }
    
    public final void apply()
    {
        File file = fileBrowser.getSelectedFile();
        // A file rejected by isValid is dropped without notice; the preference keeps its old value
        // and the page stays dirty while the selection differs.
        if (isValid(file))
        {
            preference.set(file);
        }
    }
    
    protected boolean isValid(File file)
    {
        // possible override point; return true by default
        return true;
    }

    public final void restore()
    {
        fileBrowser.setSelectedFile(preference.get());
    }
    
    public final void restoreDefault()
    {
        fileBrowser.setSelectedFile(preference.getDefaultValue());
    }
    
    public final boolean isDirty()
    {
        // Objects.equal treats two nulls as equal, so no stored file and no selection is not
        // dirty.
        return ! Objects.equal(fileBrowser.getSelectedFile(), preference.get());
    }
    
    public final void addChangeListener(final ChangeListener l)
    {
        // Each call wraps the listener in its own adapter, and the event passed on carries the
        // input event's source.
        fileBrowser.addInputChangeListener(new InputChangeListener()
        {
            public void inputChanged(InputChangeEvent evt)
            {
                l.stateChanged(new ChangeEvent(evt.getSource()));
            }
        });
    }
    
    public void share()
    {
        // not implemented
    }
    
    protected final FilePreference getPreference()
    {
        return preference;
    }
    
    protected final FileSelectorPanel getFileBrowser()
    {
        return fileBrowser;
    }
    
    protected final String getLabel()
    {
        return label;
    }
}
