/*
 * Finds an entity that blocks deletion because something outside the deletion depends on it.
 * Wizards are dropped and folders expanded first. The project's current dependency store is then
 * scanned; null means nothing blocks.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

final class DeleteVetoFinder {

  public IntegrationEntity findVeto(List<IntegrationEntity> items) {
    final IntegrationProject project = ProjectUtils.getProject(items);
    // With no project, or with only wizards selected, there is nothing to check and nothing is
    // vetoed.
    if (project == null) {
      return null;
    }

    final Set<IntegrationEntity> itemsToBeDeleted = getNonWizardItems(items);
    if (itemsToBeDeleted.isEmpty()) {
      return null;
    }

    return checkItems(project, itemsToBeDeleted);
  }

  private Set<IntegrationEntity> getNonWizardItems(List<IntegrationEntity> items) {
    final List<IntegrationEntity> nonWizards
        = KongaListUtils.filter(items, Predicates.not((Predicate<IntegrationEntity>) EntityFilters.WIZARDS));
    return collectFolderItems(nonWizards);
  }

  private Set<IntegrationEntity> collectFolderItems(List<IntegrationEntity> unknown) {
    final Set<IntegrationEntity> all = Sets.newHashSet();
    for (IntegrationEntity ie : unknown) {
      if (ie instanceof Folder) {
        // The folder entry itself is not added, only what getAllItemsRecursively returns.
        all.addAll(((Folder) ie).getAllItemsRecursively());
      } else {
        all.add(ie);
      }
    }
    return all;
  }

  private IntegrationEntity checkItems(IntegrationProject project,
      Set<IntegrationEntity> itemsToBeDeleted) {
    final DependencyStore deps = project.getCurrentDependencies();
    try {
      for (IntegrationEntity ie : itemsToBeDeleted) {
        // Dependants that are also being deleted do not block. For example, deleting A and B where
        // only B depends on A passes, but if C depends on A, A is returned. Set order picks among
        // several blockers.
        for (IntegrationEntity dependant : deps.getDependingObjects(ie)) {
          if (itemsToBeDeleted.contains(dependant)) {
            continue;
          }
          return ie;
        }
      }
      return null;
    } finally {
      deps.dispose();
    }
  }
}
