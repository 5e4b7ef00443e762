/*
 * Edits a FileShareLocation through a path field plus a FileLocationPanel that handles the
 * remaining file settings. The constructor builds both and fills them from the location via reset.
 * Display lays them out, and apply writes the path and file settings back to the location. Apply
 * then records the location in the optional cache, which setDataCache also uses to feed login-name
 * and path auto-completion.
 */
package org.alrania.integration.client.ui.interchange.location.fileshare;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.datalocation.cache.FileShareLocationCache;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.client.ui.interchange.location.panel.FileLocationPanel;
import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.FileShareLocation;

public class FileShareLocationPanel extends DataLocationPanel
{

    public FileShareLocationPanel(FileShareLocation loc, SourceTarget type)
    {
        super(loc, type);
        int columns = 20;
        // Both fields must be assigned before reset, because reset fills each of them from the
        // displayed location.
        pathField = createPathField(columns);
        fileLocationPanel = new FileLocationPanel(loc, type, true, this, columns);
        reset();
        addInputField(pathField, pathField, pathField);
    }

    public FileShareLocation getDisplayedObject()
    {
        return (FileShareLocation)super.getDisplayedObject();
    }

    private FileSharePathInputField createPathField(int columns)
    {
        String name = LocationResources.getString("FileShare.Path.Name");
        String label = LocationResources.getString("FileShare.Path.Label");
        return new FileSharePathInputField(name, label, columns);
    }

    public void setDataCache(FileShareLocationCache cache)
    {
        // Null is rejected here. A panel that never receives a cache keeps the field null, and
        // apply then skips the cache update.
        this.cache = Preconditions.checkNotNull(cache);
        fileLocationPanel.setLoginNameCache(cache);
        pathField.installAutoCompletion(new CacheBasedPathHistory(cache));
    }

    public void display()
    {
        // The layout is rebuilt on every display call. The path field goes in first, then
        // fileLocationPanel adds its own components and returns the layout that gets wrapped.
        doLayout();
        super.display();
    }

    private void doLayout()
    {
        DataLocationPanelLayout layout = new DataLocationPanelLayout();
        layout.add(pathField);
        wrap(fileLocationPanel.layoutComponents(layout));
    }

    public void apply()
    {
        FileShareLocation loc = getDisplayedObject();
        // The path is stored trimmed, so surrounding whitespace typed in the field never reaches
        // the location or the cache.
        loc.setPath(pathField.getValue().trim());
        fileLocationPanel.apply(loc);
        // The cache update runs last so that it sees the location after both the path and the file
        // settings have been applied.
        updatePathCache(loc);
    }

    public void reset()
    {
        FileShareLocation loc = getDisplayedObject();
        fileLocationPanel.reset(loc);
        updateFields(loc);
    }

    public void setInitialFocus()
    {
        pathField.requestFocus();
    }

    private void updatePathCache(FileShareLocation loc)
    {
        if(cache != null)
            cache.update(loc);
    }

    private void updateFields(FileShareLocation loc)
    {
        pathField.setValue(loc.getPath());
    }

    private final FileSharePathInputField pathField;
    private final FileLocationPanel fileLocationPanel;
    private FileShareLocationCache cache;
}
