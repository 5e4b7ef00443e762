package org.alrania.integration.client.project;

import org.alrania.integration.data.entity.EntityType;

/**
 * Notification of project loading progress.
 */
public interface ProjectLoadingTracker {
    
    /** Tracker that doesn't do anything. */
    public static final ProjectLoadingTracker SILENT = new ProjectLoadingTrackerAdapter() {};
    
    /**
     * Indicate that the loading of the project has started. 
     * <p><b>MUST</b> be matched with a call to {@link #doneLoadingProject()}.</p>
     */
    void beginLoadingProject();
    
    /**
     * Indicate that the loading of the project has finished.
     * <p>Must match a call to {@link #beginLoadingProject()}.</p>
     * <p>May be called to report the project is already completely loaded.</p>
     */
    void doneLoadingProject();
    
    /**
     * Indicate that the loading of a specific entity type has started.
     * <p><b>MUST</b> be matched with a call to {@link #doneLoadingEntityType(EntityType)}.
     * <p><tt>entityType</tt> must match the entity type used for the previous
     * call to {@link #doneLoadingEntityType(EntityType)}.</p>
     * 
     * @param entityType the entity type that is being loaded.
     */
    void beginLoadingEntityType(EntityType entityType);
    
    /**
     * Indicate that the loading of a specific entity type has finished.
     * <p>Must match a call {@link #beginLoadingEntityType(org.alrania.integration.data.entity.EntityType)}.
     * using the same entity type.</p>
     * <p>May also be called to report the requested entity type is already completely loaded.</p>
     * 
     * @param entityType the type of entities that were loaded.
     */
    void doneLoadingEntityType(EntityType entityType);

    /**
     * Indicate that the loading of plugin information has started. Plugin information
     * is composed of plugin parameters values and endpoint credentials.
     * <p>Must be matched with a call to {@link #doneLoadingPluginInfo()}.</p>
     */
    void beginLoadingPluginInfo();
    
    /**
     * Indicate that the loading of plugin information has finished.
     * <p>Must match a call to {@link #beginLoadingPluginInfo()}.</p>
     */
    void doneLoadingPluginInfo();

    /**
     * Indicate that the loading of UI states has started. UI states take
     * the form of an optional extensible data structure somewhat comparable
     * to a file attached to an entity.
     */
    void beginLoadingUiState();
    
    /**
     * Indicate that the loading of UI states has finished. 
     */
    void doneLoadingUiState();
}
