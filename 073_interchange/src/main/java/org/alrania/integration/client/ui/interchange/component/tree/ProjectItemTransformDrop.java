/*
 * Decides whether a single dragged entity can be transformed into the folder at a drop target, and
 * runs the transform when it is dropped. canDrop requires a folder at or above the target, a
 * folder item type equal to the transform's destination type, exactly one dragged entity and the
 * transform's own approval. handleDrop re-checks only the folder, so it relies on canDrop having
 * passed.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Optional;

import java.util.List;

import org.alrania.integration.client.ui.entity.ProjectItemTransform;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A tree drop strategy for a {@link ProjectItemTransform}.
 */
public final class ProjectItemTransformDrop implements TreeDropStrategy {
  private final ProjectItemTransform transform;
  
  public ProjectItemTransformDrop(ProjectItemTransform transform) {
    this.transform = transform;
  }
  
  @Override public boolean canDrop(
      IntegrationEntity source,
      List<? extends IntegrationEntity> dragged) {
    Folder destinationFolder = getFolder(source);
    if (destinationFolder == null) {
      return false;
    }
    
    if (destinationFolder.getItemType() != transform.getDestinationType()) {
      return false;
    }

    IntegrationEntity draggedItem = getDraggedItem(dragged);
    if (draggedItem == null) {
      return false;
    }
    
    return transform.isSupported(draggedItem, Optional.of(destinationFolder));
  }

  /**
   * Walks up the parents until it reaches a folder. Dropping on an entity inside folder F yields
   * F, and null is returned when no ancestor is a folder.
   */
  private Folder getFolder(IntegrationEntity dropNode) {
    IntegrationEntity entity = dropNode;
    if (entity instanceof Folder) {
      return (Folder) entity;
    }
    
    entity = entity.getParent();

    while (entity != null && !(entity instanceof Folder)) {
      entity = entity.getParent();
    }
    
    return (Folder) entity;
  }
  
  /**
   * Returns null for any count but one. For example, two dragged items make canDrop return false.
   */
  private IntegrationEntity getDraggedItem(List<? extends IntegrationEntity> items) {
    if (items.size() != 1) {
      return null;
    }
    
    return items.get(0);
  }

  @Override public boolean handleDrop(
      IntegrationEntity source,
      List<? extends IntegrationEntity> dragged) {
    Folder destinationFolder = getFolder(source);
    if (destinationFolder == null) {
      return false;
    }
    
    IntegrationEntity draggedItem = getDraggedItem(dragged);
    
    transform.doTransform(draggedItem, destinationFolder);
    
    return true;
  }
}
