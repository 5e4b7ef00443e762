/*
 * Lets callers listen to property and validation changes of a project's entities through one
 * object. A ListenerRegistrator, driven by ProjectItemPreparer, attaches a shared property
 * dispatcher, and optionally a validation dispatcher, to each matching entity, both now and as
 * entities are added, revived or deleted. The property dispatcher re-fires each event through a
 * PropertyChangeSupport whose source is the project. The validation dispatcher fans results out to
 * its external list. dispose detaches from all current entities and stops following the project.
 */
package org.alrania.integration.data.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.ValidationListener;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.validation.ValidationResult;
import org.alrania.system.Disposable;

/**
 * Utility class that propagates integration entity change events of a particular  
 * integration project to listeners of the project itself.
 */
public class ProjectPropertyChangeSupport implements Disposable {
	
	private final PropertyChangeSupport propChangeSupport;
	private final ProjectItemPreparer registrator;
	private final PropertyChangeListener propertyChangeDispatcher;
	private final ValidationDispatcher validationDispatcher;
	
	public ProjectPropertyChangeSupport(IntegrationProject project) {
		this(project, true);
	}
	
	public ProjectPropertyChangeSupport(IntegrationProject project, EntityType entityType) {
		this(project, entityType, true);
	}

	public ProjectPropertyChangeSupport(IntegrationProject project, boolean listenToValidation) {
		// A null type means no type filter, so every entity the preparer reports is of interest.
		this(project, null, listenToValidation);
	}
	
	public ProjectPropertyChangeSupport(IntegrationProject project, EntityType type, boolean listenToValidation) {
		this.propChangeSupport = new PropertyChangeSupport(project);
		this.propertyChangeDispatcher = new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				// Firing the received event object keeps the entity as its source along with its
				// property name and values; PropertyChangeSupport still skips it when the old and
				// new values are equal and non-null.
				propChangeSupport.firePropertyChange(e);
			}
		};
		// Both dispatchers must exist before the registrator is built, because its constructor
		// subscribes to project events and insertAll then attaches them to every entity.
		this.validationDispatcher = new ValidationDispatcher();
		this.registrator = new ListenerRegistrator(project, type, listenToValidation);
		registrator.insertAll();
	}


	@Override
	public void dispose() {
		// removeAll unhooks the dispatchers from the entities present now; dispose then drops the
		// project listener, after which new entities are no longer hooked.
		registrator.removeAll();
		registrator.dispose();
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propChangeSupport.addPropertyChangeListener(l);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
		propChangeSupport.removePropertyChangeListener(l);
	}
	
	public void addPropertyChangeListener(String name, PropertyChangeListener l) {
		propChangeSupport.addPropertyChangeListener(name, l);
	}
	
	public void removePropertyChangeListener(String name, PropertyChangeListener l) {
		propChangeSupport.removePropertyChangeListener(name, l);
	}
	
	public void addValidationListener(ValidationListener listener) {
		validationDispatcher.addExternal(listener);
	}
	
	public void removeValidationListener(ValidationListener listener) {
		validationDispatcher.removeExternal(listener);
	}
	
	private static class ValidationDispatcher implements ValidationListener {
		
		/**
		 * The copy-on-write list lets listeners be added or removed, even from inside
		 * validationComplete, while a dispatch is iterating.
		 */
		private final List<ValidationListener> external = new CopyOnWriteArrayList<ValidationListener>();

		@Override
		public void validationComplete(IntegrationData data, ValidationResult result) {
			for (ValidationListener listener : external) {
				listener.validationComplete(data, result);
			}
		}
		
		public void addExternal(ValidationListener listener) {
			external.add(listener);
		}

		public void removeExternal(ValidationListener listener) {
			external.remove(listener);
		}
	}
	
	private class ListenerRegistrator extends ProjectItemPreparer {

		private final boolean listenToValidation;
		private final EntityType typeFilter;
		
		public ListenerRegistrator(IntegrationProject project, EntityType typeFilter, boolean listenToValidation) {
			super(project);
			this.typeFilter = typeFilter;
			this.listenToValidation = listenToValidation;
		}

		@Override
		protected void inserted(IntegrationEntity entity) {
			if (!isOfInterest(entity)) {
				return;
			}
			entity.addPropertyChangeListener(propertyChangeDispatcher);
			if (listenToValidation) {
				entity.addValidationListener(validationDispatcher);
			}
		}

		private boolean isOfInterest(IntegrationEntity entity) {
			// Matches on EntityUtils.getItemType, while the base class has already filtered on
			// getEntityType, so an entity must pass both tests.
			return typeFilter == null 
					? true 
					: EntityUtils.getItemType(entity) == typeFilter;
		}

		@Override
		protected void removed(IntegrationEntity entity) {
			if (!isOfInterest(entity)) {
				return;
			}
			entity.removePropertyChangeListener(propertyChangeDispatcher);
			if (listenToValidation) {
				entity.removeValidationListener(validationDispatcher);
			}
		}
	}
}
