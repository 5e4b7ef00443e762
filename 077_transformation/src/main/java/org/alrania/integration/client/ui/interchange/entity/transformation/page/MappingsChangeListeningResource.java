/*
 * Keeps the tree mapper in step with the transformation's mapping list while a TransformationPage
 * is open. create attaches a listener for the "Transformation#Mappings" property of the page's
 * object, and dispose removes it. The listener field also records whether a listener is attached,
 * which makes a repeated create or dispose a no-op. On each change, the listener loads the map
 * list into the tree mapper and copies the mapping manager's no-source-data result back onto the
 * transformation.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.logging.Logger;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingErrorHandler;
import org.alrania.integration.data.entity.Transformation;

final class MappingsChangeListeningResource extends AbstractWindowElementResource {
	private ListenerImpl listener;
	/**
	 * The logger is handed to each listener when that listener is created, so setLogger affects
	 * only listeners installed afterwards.
	 */
	private Logger logger = Logger.getAnonymousLogger();
	
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	
	
	@Override
	public void create(WindowElement element) {
		// Without this check, a second create would add a second listener, and the first could
		// never be removed because the field holds only one.
		if (this.listener != null) {
			// We are already listening.
			return;
		}
		// Only a TransformationPage is accepted here; with assertions off, any other element type
		// fails at the cast.
		assert element instanceof TransformationPage;
		TransformationPage page = (TransformationPage)element;
		installListener(page);
	}
	
	private void installListener(TransformationPage page) {
		this.listener = new ListenerImpl(page, logger);
		page.getObject().addPropertyChangeListener(
			"Transformation#Mappings", this.listener);
	}
	
	@Override
	public void dispose(WindowElement element) {
		if (this.listener == null) {
			// We were never listening.
			return;
		}
		assert element instanceof TransformationPage;
		TransformationPage page = (TransformationPage)element;
		removeListener(page);
	}
	
	private void removeListener(TransformationPage page) {
		page.getObject().removePropertyChangeListener(
				"Transformation#Mappings", listener);
		// Clearing the field lets a later create attach a new listener.
		this.listener = null;
	}
	
	private static class ListenerImpl implements PropertyChangeListener {
		private final TreeMapper treeMapper;
		public final Logger logger;
		
		public ListenerImpl(TransformationPage page, Logger logger) {
			this.treeMapper = page.getTreeMapper();
			this.logger = logger;
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent evt) {
			try {
				// The event's old and new values are not used; the current map list is read again
				// from the transformation held by the tree mapper.
				Transformation transformation = treeMapper.getTransformation();
				List maps = treeMapper.getTransformation().getMapList();
				
				logger.info(String.format("Updating the mapping tree for %s with new map list. Number of mappings: %d",
						transformation.getName(), maps.size()));

				// We need to set the new list of maps on the mapper.
				treeMapper.setMapList(maps, false);
				
				// Now the job of the treeMapper is done.
				// The "NoSourceDataUsed" method however needs to be supplemented.
				boolean value = treeMapper.getMappingManager().noSourceDataUsed();
				logger.info("The mapping manager says No Source Data Used: " + value);
				treeMapper.getTransformation().setNoSourceDataUsedInMapping(value);
			} catch (TreeMapperException e) {
				// A mapper failure is logged and passed to the shared mapping error handler
				// instead of reaching whatever fired the event. In that case the no-source-data
				// flag is left unchanged.
				logger.throwing(getClass().getName(), "propertyChange", e);
				MappingErrorHandler.LOGGER.caught(e);
			}
		}
	}
}
