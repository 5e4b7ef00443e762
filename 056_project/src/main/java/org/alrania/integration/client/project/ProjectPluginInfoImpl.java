/*
 * Ties one managed project to its applied pipeline plugins and to a file-based manifest cache in
 * the project's cache folder, linking the two so stored plugins report display names from that
 * cache. Changes go through removeEntities, which drops associations for removed entities and
 * saves only if something was removed, and applyNewPluginSettings, which under the project lock
 * replaces an entity's plugins, copies their manifests into the project cache and saves both the
 * entity and the plugin information.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Function;

import java.util.Collections;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.MutableAppliedPipelinePluginStore;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCacheFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;

/**
 * The pipeline plugin information of a managed project: the applied plugins and the
 * project's plugin manifest cache.
 */
final class ProjectPluginInfoImpl implements ProjectPluginInfo {

  private final ManagedProject managedProject;
  private final ProjectPipelinePluginStore appliedPlugins;
  private final PipelinePluginManifestCache manifestCache;

  public ProjectPluginInfoImpl(ManagedProject managedProject) {
    this.managedProject = managedProject;

    manifestCache = createManifestCache(managedProject);
    appliedPlugins = new ProjectPipelinePluginStore();
    // Linking the cache here lets getAllAssociations fill in display names for every plugin later
    // read from this store.
    appliedPlugins.setManifests(manifestCache);
  }

  public void addAllFrom(ProjectPipelinePluginStore other) {
    appliedPlugins.addAllFrom(other);
  }

  public IntegrationProject getProject() {
    return managedProject.getProject();
  }

  public MutableAppliedPipelinePluginStore getAppliedPlugins() {
    return appliedPlugins;
  }

  public PipelinePluginManifestCache getManifestCache() {
    return manifestCache;
  }

  public void removeEntities(Iterable<IntegrationEntity> entities) {
    boolean removedAny = false;
    
    for (IntegrationEntity entity : entities) {
      // The compound assignment calls removeAll for every entity, so none is skipped once an
      // earlier one returned true.
      removedAny |= getAppliedPlugins().removeAll(entity);
    }

    if (removedAny) {
      // Saving runs once for the whole batch and only when at least one entity lost plugins.
      savePluginInfoSilently();
    }
  }

  /**
   * Save failures are logged instead of thrown, so callers of removeEntities never see them.
   */
  private void savePluginInfoSilently() {
    try {
      managedProject.savePluginInfo();
    }
    catch (InterchangeSavingException e) {
      final String message = "Failed to persist pipeline plugin information when closing the project " + managedProject.getProject().getName();
      ErrorLog.log(ProjectPluginInfoImpl.class, message, e);
    }
  }

  public void applyNewPluginSettings(IntegrationEntity entity, Iterable<AppliedPipelinePlugin> plugins, 
      Function<AppliedPipelinePlugin, PipelinePluginManifestCache> selectItemProvider) throws Exception {
    
    try {
      // Held until the finally block, so the associations, cache updates and both saves happen
      // without another locked operation in between.
      IntegrationProjectLock.acquire();

      // Listeners are notified at this point, before the manifests are cached and before anything
      // is saved.
      appliedPlugins.setAssociations(entity, plugins);

      for (AppliedPipelinePlugin plugin : plugins) {
        PipelinePluginManifestCache sourceCache = selectItemProvider.apply(plugin);
        // A plugin with no source cache keeps its association but gets no manifest copied into the
        // project cache.
        if (sourceCache == null) {
          continue;
        }
        addManifestToCache(plugin, sourceCache);
      }

      entity.setDeployDirty(true);
      
      // The entity is saved before the plugin information; an exception from either propagates
      // after the lock is released.
      managedProject.saveIntegrationEntity(entity);
      managedProject.savePluginInfo();
    }
    finally {
      IntegrationProjectLock.release();
    }
  }

  private void addManifestToCache(AppliedPipelinePlugin plugin, PipelinePluginManifestCache sourceCache) throws DataCacheException {
    // Fetches the manifest by plugin name from the source cache and adds it to this project's
    // cache; a DataCacheException reaches applyNewPluginSettings.
    final PipelinePluginManifest manifest = sourceCache.getCachedManifest(plugin.getPluginId().getName());
    manifestCache.add(Collections.singletonList(manifest));
  }

  private PipelinePluginManifestCache createManifestCache(ManagedProject managedProject) {
    // The cache lives in a subfolder of the project's cache folder, so it moves with the project
    // folder.
    return PipelinePluginManifestCacheFactory.newFileBasedCacheFactory(
        ProjectFolders.getCacheFolder(managedProject.getLocation()).subFolder("PipelinePluginManifestCache")).createCache();
  }

}
