/*
 * Writes project entity events (created, revived, deleted, moved) to the ProjectEventLog
 * application logger while logging is switched on. Switching on registers with the project manager
 * and with the current project, if there is one; after that, opening and closing projects moves
 * the project listener along with them. Switching off removes both registrations, and a switch
 * call that matches the current state does nothing. Logging starts at construction when the system
 * property named by SYSTEM_PROPERTY is true.
 */
package org.alrania.integration.client.project;

import java.util.List;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;
import org.alrania.integration.client.project.event.ProjectManagerEvent;
import org.alrania.integration.client.project.event.ProjectManagerListener;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.io.KongaIoUtils;

final class ProjectEventLoggerImpl
implements ProjectEventLogger, ProjectManagerListener, ProjectListener {
	private static final String LOGGER_NAME = "ProjectEventLog";
	
	private final ProjectManager manager;
	private boolean isOn;
	/**
	 * Created on the first switchOn and kept afterwards, so later switch-ons reuse it.
	 */
	private Logger logger;
	
	public ProjectEventLoggerImpl(ProjectManager manager) {
		this.manager = manager;
		checkSystemProperty();
	}
	
	private void checkSystemProperty() {
		// Boolean.getBoolean reads a JVM system property and is true only when its text is true,
		// ignoring case.
		if (Boolean.getBoolean(SYSTEM_PROPERTY))
			switchOn();
	}
	
	@Override
	public void switchOn() {
		if (isOn)
			return;
		
		if (logger == null)
			createLogger();
		
		isOn = true;
		
		manager.addProjectManagerListener(this);
		
		ManagedProject mp = manager.getCurrentProject();
		if (mp != null) {
			mp.getProject().addProjectListener(this);
		}
	}

	private void createLogger() {
		boolean printToConsole = true;
		logger = ApplicationLog.getLogger(LOGGER_NAME, printToConsole);
	}

	@Override
	public void switchOff() {
		if (!isOn)
			return;
		
		isOn = false;

		manager.removeProjectManagerListener(this);
		
		ManagedProject mp = manager.getCurrentProject();
		if (mp != null) {
			mp.getProject().removeProjectListener(this);
		}
	}

	@Override
	public void entitiesAdded(IntegrationProjectEvent event) {
		log(new EventDescription("CREATED", event));
	}

	@Override
	public void entitiesRevived(IntegrationProjectEvent event) {
		log(new EventDescription("REVIVED", event));
	}

	@Override
	public void entitiesDeleted(IntegrationProjectEvent event) {
		log(new EventDescription("DELETED", event));
	}

	@Override
	public void entitiesMoved(IntegrationProjectEvent event) {
		log(new EventDescription("MOVED", event));
	}
	
	@Override
	public void projectClosed(ProjectManagerEvent event) {
		event.getProject().removeProjectListener(this);
	}
	
	@Override
	public void projectOpened(ProjectManagerEvent event) {
		event.getProject().addProjectListener(this);
	}
	
	private void log(EventDescription description) {
		// Each entry ends with one extra line break, which leaves a blank line between entries.
		if (logger != null)
			logger.info(description.toString() + KongaIoUtils.LINE_BREAK);
	}

	private static class EventDescription {
		private final String caption;
		private final IntegrationProjectEvent event;

		public EventDescription(String caption, IntegrationProjectEvent event) {
			this.caption = caption;
			this.event = event;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder(caption);
			builder.append(KongaIoUtils.LINE_BREAK);

			// Writes one line per entity, indented by four spaces. An event with no entities logs
			// only the caption.
			for (IntegrationEntity entity : (List<IntegrationEntity>) (List) event.getEntities())
				builder.append(toString(entity, "    ", KongaIoUtils.LINE_BREAK));

			return builder.toString();
		}

		private static String toString(IntegrationEntity entity, String prefix, String suffix) {
			StringBuilder builder = new StringBuilder();
			
			if (prefix != null)
				builder.append(prefix);
			
			if (entity == null)
				builder.append("[null]");
			else {
				builder.append("Name=").append(entity.getName());
				builder.append(" ID=").append(entity.getID());
				
				IntegrationEntity parent = entity.getParent();
				// Parents are written recursively inside braces, with no indent or line break,
				// stopping at a null parent or a RootFolder. An entity two levels below the root
				// folder therefore shows one Parent={...}.
				if (parent != null && !(parent instanceof RootFolder))
					builder.append(" Parent={").append(toString(entity.getParent(), null, null)).append("}");
			}
			
			if (suffix != null)
				builder.append(suffix);
			
			return builder.toString();
		}
	}
}
