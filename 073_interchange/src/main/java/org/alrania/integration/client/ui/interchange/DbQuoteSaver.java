/*
 * Keeps database quote changes on Source and Target entities saved. A listener is attached under
 * the "db_quotes" location key of each such entity in the project. Each change event saves that
 * entity through UiThreadSupplier. A dirty open editor for the entity is saved through the editor;
 * otherwise the entity is written with its managed project's persistor. Failures on either path
 * are logged rather than thrown, and dispose detaches the listener again.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Supplier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.EntityPageLocator;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.LocatableChangeEvent;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectItemPreparer;
import org.alrania.system.Disposable;
import org.alrania.ui.UiThreadSupplier;

class DbQuoteSaver implements Disposable {

  private final EntityPageLocator pageLocator;
  private final PropertyChangeListener listener;
  private final Registrator registrator;

  public DbQuoteSaver(IntegrationProject project, EntityPageLocator pageLocator) {
    this.pageLocator = pageLocator;
    // The listener must exist before insertAll runs, because inserted passes this field to
    // addLocationListener.
    listener = new DbQuoteListener();
    registrator = new Registrator(project);
    registrator.insertAll();
  }

  @Override
  public void dispose() {
    // Detaches the listener from all entities before the preparer itself is disposed.
    registrator.removeAll();
    registrator.dispose();
  }

  private class DbQuoteListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Assumes every event on this key is a LocatableChangeEvent that carries an
      // IntegrationEntity; any other event fails with ClassCastException.
      final IntegrationEntity entity = (IntegrationEntity)
          ((LocatableChangeEvent) evt).getLocatable();

      UiThreadSupplier.call(new Supplier<Void>() {
        @Override public Void get() {
          saveEntity(entity);
          return null;
        }
      });
    }

    /**
     * Both branches catch their save exception and log it, so a failed save never propagates back
     * to the code that fired the property change.
     */
    private void saveEntity(IntegrationEntity entity) {
      Editor editor = pageLocator.findOpenPage(entity);
      if (editor != null && editor.isDirty()) {
        savePage(entity, editor);
      } else {
        try {
          getProjectPersistor(entity).save(entity);
        } catch (InterchangeSavingException e) {
          ErrorLog.log(DbQuoteSaver.class,
            "Failed to save updated database quote information in "
              + '"' + entity.getName() + '"' + " to disk: " + e.getMessage(), e);
        }
      }
    }

    private void savePage(IntegrationEntity entity, Editor editor) {
      try {
        editor.save();
      } catch (SaveEditorException e) {
        ErrorLog.log(DbQuoteSaver.class, "Failed to automatically save the editor for \""
            + entity.getName() + "\". "
            + "This is probably due to invalid data in the editor.", e);
      }
    }

    private ProjectPersistor getProjectPersistor(IntegrationEntity entity) {
      // Looked up for each entity at save time, so each entity is written through the persistor of
      // its own managed project.
      return ProjectUtils.getManagedProject(entity).getProjectPersistor();
    }
  }

  private class Registrator extends ProjectItemPreparer {

    public Registrator(IntegrationProject project) {
      // The preparer is limited to the Source and Target entity types.
      super(project, Arrays.asList(EntityType.Source, EntityType.Target));
    }

    @Override
    protected void inserted(IntegrationEntity ie) {
      ((Locatable) ie).addLocationListener("db_quotes", listener);
    }

    /**
     * Must use the same key and the same listener instance as inserted, or the listener stays
     * attached.
     */
    @Override
    protected void removed(IntegrationEntity ie) {
      ((Locatable) ie).removeLocationListener("db_quotes", listener);
    }
  }
}
