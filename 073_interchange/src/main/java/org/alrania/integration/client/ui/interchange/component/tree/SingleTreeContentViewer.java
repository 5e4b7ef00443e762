/*
 * Shows an integration project as one "Design" tree inside a window section. It also exposes tree
 * selection as active objects. install must run before newProjectOpened, because opening a project
 * hands its operation-node service to the preference listeners created there. newProjectOpened
 * builds the per-project services and the filter function, and projectClosed tears them down. The
 * text filter field and setProcessFilter both feed one SingleTreeFilterFunction, whose combined
 * result goes to dynamicTree.setFilter. Calls that change the tree are mostly queued onto the
 * event thread.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Function;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.ui.widget.tree.ActiveObjectProvidingTree;
import org.alrania.application.ui.widget.tree.TreeFocusRootResource;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.application.ui.window.AbstractWindowElement;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.integration.client.entity.search.ProjectItemOrder;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.DecorateDeployDirtyAction;
import org.alrania.integration.client.ui.entity.search.ProjectItemTreeOrder;
import org.alrania.integration.client.ui.entity.tree.DynamicProjectTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.NodeToEntity;
import org.alrania.integration.client.ui.entity.tree.TreeValidationService;
import org.alrania.integration.client.ui.entity.validation.DecorateInvalidItemsAction;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.ProcessFilterInstaller;
import org.alrania.integration.client.ui.interchange.content.ExpansionMemento;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;
import org.alrania.integration.client.ui.interchange.content.SelectionMemento;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.entity.ProcessFilterListener;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class SingleTreeContentViewer extends AbstractWindowElement
		implements ProjectContentViewer, ActiveObjectProvider,
		WindowSectionContent {

	/**
	 * Null while no project is open; giveFocusToFilterField checks it before showing the filter
	 * field.
	 */
	private IntegrationProject project;

	private final DynamicProjectTree dynamicTree;
	private final ActiveObjectProvidingTree activeObjects;
	private final TreeValidationService validationService;
	private TreePreferenceListeners treePreferenceListeners;
	private OperationNodeContentService opNodeContentService;
	private ConnectOperationNodeService connectOpNodeService;

	private final WindowSection winSection;
	private final TreePanel treePanel;
	/**
	 * Makes activated and deactivated idempotent, so the panel sees each transition only once.
	 */
	private boolean active;
	private final ShowTreeFilterAction showFilterAction;
	/**
	 * Created per project in newProjectOpened and nulled on close; TreePanelImpl and
	 * ProcessFilterService read it directly.
	 */
	private SingleTreeFilterFunction filterFunction;
	private final ProcessFilterInstaller processFilterInstaller;
	/**
	 * Non-null only while a process filter is applied; it is disposed whenever the filter is
	 * replaced or the project closes.
	 */
	private ProcessFilterService processFilterService;
	private ProcessFilterHeader processFilterHeader;

	public SingleTreeContentViewer(WindowSection winSection,
			DynamicProjectTree tree, ProcessFilterInstaller processFilterInstaller) {
		super("project.single-tree");
		this.winSection = winSection;
		this.dynamicTree = tree;
		this.processFilterInstaller = processFilterInstaller;
		this.treePanel = new TreePanelImpl(tree.getAdaptee());
		this.treePanel.setRootVisible(true);
		this.showFilterAction = new ShowTreeFilterAction(this);

		this.activeObjects = new ActiveObjectProvidingTree(getId(), tree
				.getAdaptee());
		// The raw cast bridges the Function generics when installing NodeToEntity as the
		// active-object converter.
		this.activeObjects.setActiveObjectConverter((Function) new NodeToEntity());
		this.validationService = new TreeValidationService();
		// The tree shares this service; its validation model is set per project when one opens and
		// cleared when it closes.
		this.dynamicTree.getAdaptee().setValidationService(validationService);
		// This must follow the creation of showFilterAction, because that action is placed in the
		// dropdown.
		setDropDownActions();
		addResource(new TreeFocusRootResource(treePanel, activeObjects));
	}

	@Override
	public WindowSection getWindowSection() {
		return winSection;
	}

	@Override
	public String getTitle() {
		return "Design";
	}

	@Override
	public Icon getIcon() {
		return ClientIcons.INTEGRATION_24;
	}

	@Override
	public void decorate(JComponent component) {
		BorderLayoutBuilder.from(component).center(treePanel);
	}

	@Override
	public boolean isDetachable() {
		return false;
	}

	@Override
	public WindowSectionContent getWindowContent() {
		return this;
	}

	@Override
	public void newProjectOpened(final IntegrationProject project) {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				SingleTreeContentViewer.this.project = project;
				dynamicTree.setProject(project);
				final ManagedProject managedProject = ProjectUtils.getManagedProject(project);
				opNodeContentService = new OperationNodeContentService(
						managedProject, dynamicTree.getModel());
				connectOpNodeService = new ConnectOperationNodeService(
						project, dynamicTree.getModel());
				// Operation nodes are inserted only after both services are built on the tree
				// model for the new project.
				connectOpNodeService.insertOperationNodes();
				treePreferenceListeners.setOpNodeContentService(opNodeContentService);
				// A fresh filter function per project means no text filter string carries over
				// from a previous project.
				filterFunction = new SingleTreeFilterFunction(project);
				showFilterAction.setEnabled(true);
				validationService.setModel(managedProject.getValidationModel());
			}
		});
	}

	@Override
	public void projectClosed() {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				project = null;
				dynamicTree.setProject(null);
				validationService.setModel(null);
				opNodeContentService.dispose();
				connectOpNodeService.dispose();
				// The filter field must be hidden before filterFunction is nulled, since
				// TreePanelImpl.hideFilterField calls filterFunction.removePathFilter.
				treePanel.hideFilterField();
				if (processFilterService != null) {
					processFilterService.dispose();
					processFilterService = null;
				}
				showFilterAction.setEnabled(false);
				// This clears whatever filter hideFilterField applied, leaving the tree unfiltered
				// until the next project.
				dynamicTree.setFilter(null);
				filterFunction = null;
			}
		});
	}

	@Override
	public void renameEntity(final IntegrationEntity e) {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				getTree().renameIntegrationEntity(e);
			}
		});
	}

	@Override
	public List<IntegrationEntity> getSelectedEntities() {
		return getTree().getSelectedEntities();
	}

	@Override
	public void selectRoot() {
		IntegrationEntityTree tree = getTree();
		tree.makeNodeSelected(tree.getModel().getRoot(), false);
		tree.requestFocusInWindow();
	}

	@Override
	public void selectEntity(final IntegrationEntity e) {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				getTree().displayIntegrationEntity(e);
			}
		});
	}

	@Override
	public List<IntegrationEntity> getExpandedEntities() {
		List<IntegrationEntity> list = new ArrayList<IntegrationEntity>();
		// The raw double cast treats each expanded node as an IntegrationEntityTreeNode, and its
		// user object is collected in the tree's order. Unlike the setters, this reads the tree on
		// the calling thread.
		for (IntegrationEntityTreeNode node : (List<IntegrationEntityTreeNode>) (List) getTree().getExpandedNodes()) {
			list.add(node.getUserObject());
		}
		return list;
	}

	@Override
	public void setExpandedEntities(final List<IntegrationEntity> entities) {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				// A set is used so that membership checks do not depend on list order or
				// duplicates.
				getTree().makeExpanded(Sets.newHashSet(entities));
			}
		});
	}

	@Override
	public void refresh(final Folder f) {
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				getTree().refresh(f);
			}
		});
	}

	@Override
	public void giveFocusToFilterField() {
		if (treePanel.isShowingFilterField()) {
			treePanel.giveFocusToFilterField();
		} else {
			// ctrl+shift+F pressed with focus elsewhere
			if (project != null) {
				if (processFilterService != null) {
					// Before showing the field, the current process filter is reattached so the
					// text filter is combined with it, not applied alone.
					filterFunction.setProcessFilter(processFilterService.processFilter);
				}
				treePanel.showFilterField(filterFunction);
			}
		}
	}

	public IntegrationEntityTree getTree() {
		return dynamicTree.getAdaptee();
	}

	@Override
	public void install() {
		IntegrationEntityTree tree = getTree();
		// These listeners must exist before a project opens, because newProjectOpened hands them
		// the operation-node service.
		treePreferenceListeners = new TreePreferenceListeners(tree);
	}

	@Override
	public void uninstall() {
		dynamicTree.dispose();
		treePreferenceListeners.dispose();
		treePreferenceListeners = null;
	}

	@Override
	public void activated() {
		if (active) {
			return;
		}
		active = true;
		treePanel.activated();
	}

	@Override
	public void deactivated() {
		if (!active) {
			return;
		}
		active = false;
		treePanel.deactivated();
	}

	@Override
	public void collapseAll(RootFolder f) {
		// A null folder collapses the whole tree. For any other folder, a missing node is silently
		// ignored.
		if (f == null) {
			getTree().collapseAll();
		} else {
			KongaTreeNode node = getTree().getNodeForEntity(f);
			if (node != null) {
				getTree().collapsePath(getTree().getPath(node));
			}
		}
	}

	@Override
	public void expand(RootFolder f) {
		KongaTreeNode node = getTree().getNodeForEntity(f);
		if (node != null) {
			getTree().makeNodeExpanded(node);
		}
	}
	
	@Override
	public void expandAll(RootFolder f) {
		// A null folder expands the whole tree; otherwise only the subtree under the folder's node
		// is expanded, if that node exists.
		if (f == null) {
			getTree().expandAll();
		} else {
			KongaTreeNode node = getTree().getNodeForEntity(f);
			if (node != null) {
				getTree().expandAllUnder(node);
			}
		}
	}

	@Override
	public String getProviderId() {
		return activeObjects.getProviderId();
	}

	@Override
	public boolean isActive() {
		return activeObjects.isActive();
	}

	@Override
	public List<?> getActiveObjects() {
		return activeObjects.getActiveObjects();
	}

	@Override
	public void addActiveObjectListener(ActiveObjectProviderListener listener) {
		activeObjects.addActiveObjectListener(listener);
	}

	@Override
	public void removeActiveObjectListener(ActiveObjectProviderListener listener) {
		activeObjects.removeActiveObjectListener(listener);
	}

	@Override
	public <T extends IntegrationEntity> ProjectItemOrder<T> getItemOrder(
			EntityType entityType, Class<T> entityTypeClass) {
		// The raw cast adapts the tree-based order to the generic element type the caller asked
		// for.
		return (ProjectItemOrder) new ProjectItemTreeOrder(getTree(), entityType,
				entityTypeClass);
	}
	
	private void setDropDownActions() {
		DecorateInvalidItemsAction decorateAction = new DecorateInvalidItemsAction(getTree());
		decorateAction.setPreference(InvalidItemsIndicatorPreference.INSTANCE);
		
		DecorateDeployDirtyAction decorateDeployDirtyAction = new DecorateDeployDirtyAction(getTree());
		decorateDeployDirtyAction.setPreference(DeployDirtyIndicatorPreference.INSTANCE);
		
		// In the dropdown, the two decoration toggles, each backed by its stored preference, are
		// followed by the filter action.
		treePanel.setDropdownActions(new Action[]{decorateAction, decorateDeployDirtyAction, showFilterAction});
	}

	@Override
	public void setProcessFilter(ProcessFilter f) {
		// Both mementos are taken before the filter changes, since refiltering alters which nodes
		// are shown, expanded and selected.
		ExpansionMemento expansionMemento = new ExpansionMemento(this);
		SelectionMemento selectionMemento = new SelectionMemento(this);

		// if there was an old filter, dispose of it
		if (processFilterService != null) {
			processFilterService.dispose();
			processFilterService = null;
		}

		// With no project open, only the old service is disposed; no filter is built and the
		// header is left alone.
		if (filterFunction == null) {
			return;
		}
		if (f != null) {
			processFilterService = new ProcessFilterService(project, f);
			filterFunction.setProcessFilter(processFilterService.processFilter);
			// Here the panel is told not to drop the filter when the field closes;
			// TreePanelImpl.hideFilterField then removes only the path part, so the process filter
			// stays.
			treePanel.setRemoveFilterWhenFilterFieldClosed(false);
		} else {
			filterFunction.setProcessFilter(null);
			treePanel.setRemoveFilterWhenFilterFieldClosed(true);
		}
		KongaTreeFilter filter = filterFunction.getCurrentFilter();
		dynamicTree.setFilter(filter);
		
		// Expansion is restored in both cases, but selection only when the process filter is
		// removed.
		expansionMemento.restore();
		
		if (f == null) {
			selectionMemento.restore();
			processFilterHeader.dispose();
			processFilterHeader = null;
			treePanel.setAdditionalTitleComponent(null);
		} else {
			processFilterHeader = new ProcessFilterHeader(f,
					new ProcessFilterRemover(processFilterInstaller));
			treePanel.setAdditionalTitleComponent(processFilterHeader);
		}
	}

	/**
	 * Keeps the tree filter in step with a live process filter. It wraps the source filter in a
	 * ContentViewerProcessFilter and recomputes the outer tree filter whenever the source filter
	 * changes or the project adds entities. It reads the outer filterFunction, which stays
	 * non-null while the service lives, because projectClosed disposes the service before nulling
	 * it.
	 */
	private class ProcessFilterService extends ProjectListener.Adapter
			implements Disposable, ProcessFilterListener {

		private final IntegrationProject project;
		private final ContentViewerProcessFilter processFilter;
		private final ProcessFilter sourceFilter;

		public ProcessFilterService(IntegrationProject project,
				ProcessFilter processFilter) {
			this.project = project;
			this.processFilter = new ContentViewerProcessFilter(processFilter);
			this.sourceFilter = processFilter;
			project.addProjectListener(this);
			processFilter.addFilterListener(this);
		}

		@Override
		public void filterChanged(ProcessFilter processFilter) {
			updateFilter();
		}

		private void updateFilter() {
			KongaTreeFilter filter = filterFunction.getCurrentFilter();
			dynamicTree.setFilter(filter);
		}

		@Override
		public void dispose() {
			project.removeProjectListener(this);
			// Both listeners are removed, so a replaced service no longer refilters the tree.
			sourceFilter.removeFilterListener(this);
		}

		@Override
		public void entitiesAdded(IntegrationProjectEvent e) {
			// The new entities are handed to the wrapped filter before the tree filter is rebuilt,
			// so the rebuilt filter sees them.
			processFilter.addAdditionalItems(e.getEntities());
			updateFilter();
		}
	}

	private class TreePanelImpl extends TreePanel {

		public TreePanelImpl(KongaTree tree) {
			super("Project Tree", tree);
		}

		@Override
		public void hideFilterField() {
			// Selection is captured before the field closes and restored after refiltering, so
			// removing the text filter keeps the user's selection.
			SelectionMemento selectionMemento = new SelectionMemento(SingleTreeContentViewer.this);

			super.hideFilterField();
			
			KongaTreeFilter filter =
					SingleTreeContentViewer.this.filterFunction.removePathFilter();
			dynamicTree.setFilter(filter);

			selectionMemento.restore();
		}
	}
}
