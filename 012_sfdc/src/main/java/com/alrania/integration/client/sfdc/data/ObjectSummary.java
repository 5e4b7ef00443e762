package com.alrania.integration.client.sfdc.data;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;

/**
 * Interface for a class containing information about the objects the wizard
 * executes with. The main hint of the object summary is to keep track of the
 * objects so they can be inserted in the project when the terminator object is
 * created and a single method for the done button can be used. Several entities
 * such as queries and operations may be connected to assets (connectors and
 * WSDL files) and when multiple wizards reuse the same assets,
 * <code>build assets</code> will take care of the name conflicts.
 * 
 * @param <T> The {@link IntegrationEntity} type implementing the wizard.
 */
public interface ObjectSummary<T extends IntegrationEntity & SalesforceWizardEntity> {

  /**
   * Gets the wizard object which implements this summary.
   * @return An instance of T, but never <code>null</code>.
   */
  T getWizardObject();

  /**
   * Gets all the items which is created for the wizard. These will be inserted
   * into the project when {@link #insertIntoProject()} is called. This method
   * may never return <code>null</code>, but it can return an empty list if no
   * items have been created for or by the object summary.
   * 
   * @return a list of items created as part of the wizard. Non-<code>null</code>.
   */
  List<IntegrationEntity> getItemsCreatedByWizard();

  /**
   * Suggests a new name for the wizard.
   * 
   * @param newName The name to suggest.
   */
  void setNewWizardName(String newName);

  /**
   * Inserts all items into the project. This method may choose to insert all
   * assets (the list in {@link #getItemsCreatedByWizard()}) using
   * one of the <code>insertEntity</code> methods or by implementing code in the
   * method itself. Keep in mind that certain items (such as wizard folders)
   * should not be inserted by the wizard since these are supposed to be created
   * when the project is initiated.
   */
  void insertIntoProject();
}
