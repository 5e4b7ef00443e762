/*
 * Contract for the component showing a project's contents in a window section. It covers project
 * open and close, selection, renaming, expansion, refresh, per-root-folder expansion, item
 * ordering, the filter field and the process filter. The manager installs a viewer before use and
 * uninstalls it before replacing it. ExpansionMemento and SelectionMemento restore state through
 * setExpandedEntities and selectEntity.
 */
package org.alrania.integration.client.ui.interchange.content;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.client.entity.search.ProjectItemOrder;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.util.KeyUtils;

public interface ProjectContentViewer extends WindowSectionContent {

	/**
	 * Ctrl+Shift+R key stroke, built through KeyUtils.
	 */
	KeyStroke ACTIVATOR_KEY = KeyUtils.getCtrlShiftDown(KeyEvent.VK_R);
	
	void newProjectOpened(IntegrationProject project);
	
	void projectClosed();
	
	WindowSectionContent getWindowContent();
	
	void selectRoot();
	
	void selectEntity(IntegrationEntity entity);
	
	List<IntegrationEntity> getSelectedEntities();
	
	void renameEntity(IntegrationEntity entity);
	
	List<IntegrationEntity> getExpandedEntities();
	
	/**
	 * Takes a list like the one from getExpandedEntities; ExpansionMemento passes a saved one back
	 * on the EDT.
	 */
	void setExpandedEntities(List<IntegrationEntity> entities);
	
	void refresh(Folder folder);
	
	/**
	 * Called by the manager right after creation, once a ViewActivationListener has been added.
	 */
	void install();

	/**
	 * Called during a type switch, after the viewer's content has been removed from the section.
	 */
	void uninstall();

	void expand(RootFolder folder);
	
	void expandAll(RootFolder folder);
	
	void collapseAll(RootFolder folder);
	
	<T extends IntegrationEntity> ProjectItemOrder<T> getItemOrder(EntityType type, Class<T> entityClass);
	
	void giveFocusToFilterField();
	
	void setProcessFilter(ProcessFilter processFilter);
}
