package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.awt.EventQueue;

import org.alrania.application.Application;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.client.ui.entity.selector.ExistingEntityTreeSelectionUi;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.CreateNewActivityContentAction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.filter.EntityFilterProvider;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;

/**
 * Provides the entity content of a pipeline activity, either by letting
 * the user select an existing entity of a specific {@link #entityType type}
 * or by creating a new one, and passes the result to a
 * {@link Receiver receiver}.
 *
 * @param <E> the type of value to be provided
 */
public class EntityContentProvider<E extends IntegrationEntity> implements ActivityContentProvider<E> {
	private final ContentProviderContext<E> context;

	private final IntegrationProject project;
	private final EntityType entityType;
	private final Class<E> entityClass;
	/**
	 * Stays null until setEntityFactory is called. Create-new is unsupported then, and createNew
	 * must not be called.
	 */
	private UiEntityFactory entityFactory;

	private final EntityFilterProvider<E> filterProvider;

	private final Receiver<E> contentReceiver;

	public static <E extends IntegrationEntity> EntityContentProvider<E> create(ContentProviderContext<E> context, IntegrationProject project, EntityFilterProvider<E> filterProvider, EntityType entityType, Class<E> entityClass, Receiver<E> contentReceiver) {
		return new EntityContentProvider<E>(context, project, filterProvider, entityType, entityClass, contentReceiver);
	}

	public EntityContentProvider(ContentProviderContext<E> context, IntegrationProject project, EntityFilterProvider<E> filterProvider, EntityType entityType, Class<E> entityClass, Receiver<E> contentReceiver) {
		this.context = context;
		this.project = project;
		this.filterProvider = filterProvider;
		this.entityType = entityType;
		this.entityClass = entityClass;
		this.contentReceiver = contentReceiver;
	}

	public final void setEntityFactory(UiEntityFactory entityFactory) {
		this.entityFactory = entityFactory;
	}

	public final ContentProviderContext<E> getContext() {
		return context;
	}

	public void createNew() {
		new NewEntityCreator().start();
	}
	private class NewEntityCreator implements UiEntityFactoryCallback {
		public void start() {
			// The factory runs on a parallel worker, off the event dispatch thread.
			Application.getWorker().submitForParallel(new ApplicationWorker.SafeRunnable() {
				public void run() {
					entityFactory.createEntity(entityType, NewEntityCreator.this);
				}
			});
		}

		public void postProjectInsertion(IntegrationEntity created) {
			// the cast should not fail
			final E entity = entityClass.cast(created);

			// The created entity always reaches the receiver on the event dispatch thread,
			// whatever thread the callback arrives on.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					contentReceiver.handle(entity);
				}
			});
		}

		public Result preProjectInsertion(IntegrationEntity entity, Folder parentFolder) {
			// the cast should not fail
			E genericEntity = entityClass.cast(entity);
			EntityContentProvider.this.preProjectInsertion(genericEntity);
			// Insertion always continues, into the parent folder supplied by the factory.
			return Result.continueProcess(parentFolder);
		}
	}

	public final boolean isCreateNewSupported() {
		return entityFactory != null;
	}

	public final void selectExisting() {
		PipelineActivity activity = context.getActivity();
		PipelineActivityType activityType = activity.getType();

		ExistingEntityTreeSelectionUi selectionUi = new ExistingEntityTreeSelectionUi(
				project,
				entityClass,
				activityType.getDisplayName(),
				activityType.getPlural());

		// Preselects the activity's current content; the cast is unchecked.
		@SuppressWarnings("unchecked") E selectedEntity = (E) activity.getContent();
		selectionUi.setSelectedEntity(selectedEntity);

		// Root folders are admitted alongside the entities that pass the activity's filter. The
		// empty array adds no further filters.
		selectionUi.setFilter(EntityFilters.or(filterProvider.getFilter(activity),
				EntityFilters.allOfType(EntityType.RootFolder), new EntityFilter[0]));
		// The selection UI can also create new content through this same provider.
		selectionUi.setCreateNewItemAction(new CreateNewActivityContentAction<E>(activity, this));

		// The selected entity is handed to the same receiver that createNew uses.
		selectionUi.select(contentReceiver);
	}

	/**
	 * Subclasses that need to perform additional actions upon the entity
	 * before it is saved to the project may do so by overriding this method,
	 * rather than overriding {@link UiEntityFactoryCallback#preProjectInsertion}.
	 *
	 * @param entity the entity that is about to be saved to project
	 */
	protected void preProjectInsertion(E entity) {
	}
}
