package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Class which defines an IntegrationEntity that implements the functionality
 * in a Wizard. The IntegrationEntity managed by this class might be a reference
 * to an already existing one found in another Wizard.
 * <p>
 * A class managing these objects does not need to know the origin of the
 * object they manage. The produced project will merge any naming conflicts in
 * the build asset step.
 * 
 * @param <T> The IntegrationEntity type this class manages.
 */
public class ImplementingObject<T extends IntegrationEntity> {

  /** Function finding the IntegrationEntity implemented by the wizard. */
  public static final Function<ImplementingObject<?>, IntegrationEntity> TO_ENTITY = new Function<ImplementingObject<?>, IntegrationEntity>() {

    @Override
    public IntegrationEntity apply(ImplementingObject<?> obj) {
      return obj.getObject();
    }
  };

  private final Folder parent;
  private final T object;

  /**
   * True when the wizard created the object, false when it references an existing entity.
   */
  private final boolean createdByWizard;

  /**
   * Creates a new ImplementingObject instance for a new object. This method is
   * useful if the object is new - i.e. created by the type of IntegrationEntity
   * instance passed in as argument.
   * 
   * @param parent The parent of the object.
   * @param object The new object.
   * @param <E> The entity type managed by this ImplementingObject.
   * @return An instance of an ImplementingObject.
   */
  public static <E extends IntegrationEntity> ImplementingObject<E>
  newObject(Folder parent, E object) {
    return new ImplementingObject<E>(parent, object);
  }

  /**
   * Creates a new ImplementingObject instance for an object which already exist.
   * Useful if we want to reuse a reference.
   * @param object The existing object.
   * @param <E> The entity type managed by this ImplementingObject.
   * @return An instance of an ImplementingObject.
   */
  public static <E extends IntegrationEntity> ImplementingObject<E>
  forExistingObject(E object) {
    // The existing object's parent is cast to Folder, so a parent of another type throws
    // ClassCastException.
    return new ImplementingObject<E>((Folder) object.getParent(), object);
  }

  /**
   * Constructor
   * @param parent The parent of the wizard-> Can be <code>null</code> if this
   *        is a rootlevel entity with a system parent.
   * @param object The object itself.
   */
  public ImplementingObject(Folder parent, T object) {
    // createdByWizard follows the object's transient flag, so newObject and forExistingObject
    // differ only in where the parent comes from.
    this(parent, object, object.isTransient());
  }

  /**
   * Constructor
   * @param parent The parent of the wizard-> Can be <code>null</code> if this
   *        is a rootlevel entity with a system parent.
   * @param object The object itself.
   * @param createdByWizard If the object have been created by the wizard or if
   *        it is a reference.
   */
  public ImplementingObject(Folder parent, T object, boolean createdByWizard) {

    // A null parent is allowed only for built-in entities. A null object fails checkNotNull,
    // unless the parent is also null; then this check fails first.
    Preconditions.checkArgument(parent != null
        || object instanceof BuiltInIntegrationEntity,
      "Must provide a parent for non-system objects.");

    this.parent = parent;
    this.object = Preconditions.checkNotNull(object, "object");
    this.createdByWizard = createdByWizard;
  }

  public final Folder getParent() {
    return parent;
  }

  public final T getObject() {
    return object;
  }

  public final boolean isCreatedByWizard() {
    return createdByWizard;
  }

  /**
   * Suggests the provided name (which may already be applied). The actual full
   * name of the object will be within the parent and is determined by calling
   * {@link EntityUtils#getAvailableChildName(IntegrationEntity, String)}.
   * 
   * @param name The name to suggest.
   */
  public void suggestNewName(String name) {

    // Non-editable objects keep their current name.
    if (!object.isEditable()) {
      return;
    }

    // The name is made unique among the parent's children, so the applied name may differ from the
    // suggestion.
    String newName = EntityUtils.getAvailableChildName(parent, name);
    object.setName(newName);
  }

  /**
   * Adds this object to the provided project instance.
   * @param project The project to insert this wizard-> Provide only the applicable
   *        project to be sure name conflicts can be resolved.
   */
  public final void insertInto(IntegrationProject project) {
    // The parent may be null here for built-in entities.
    project.insertEntity(object, parent);
  }

  /**
   * Tests whether this entity is added by the system.
   * 
   * @return Whether or not this entity is a system entity.
   */
  public final boolean isSystemEntity() {
    return object instanceof BuiltInIntegrationEntity;
  }

  @Override
  public String toString() {
    // Example: a parent "Docs" and object "Login" give "Docs/Login"; without a parent the result
    // is only "Login".
    return parent == null ? object.getName() : parent.getName() + "/"
        + object.getName();
  }
}
