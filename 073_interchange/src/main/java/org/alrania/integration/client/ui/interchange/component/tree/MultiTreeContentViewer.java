/*
 * Shows an open project as a column of tree sections, one per group of entity types, below a
 * project header, a name filter field and, while one is set, a process filter header. The
 * constructor gets the category sections from a factory and maps each entity type to its section,
 * and most per-entity calls (select, rename, refresh, expand, item order) find their section
 * through that map. Opening or closing a project runs on the event thread: it rewires every
 * section, the filter service and the validation model, then starts a background count of items
 * per section, and later add, revive and delete events start partial recounts. The project switch
 * uses the validation service that install creates, and the Layout exists only after decorate.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multiset;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.SupportedLookAndFeel;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.client.entity.search.ProjectItemOrder;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.entity.search.ProjectItemTreeOrder;
import org.alrania.integration.client.ui.entity.tree.TreeValidationService;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.ProcessFilterInstaller;
import org.alrania.integration.client.ui.interchange.content.ExpansionMemento;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;
import org.alrania.integration.client.ui.interchange.content.SelectionMemento;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.project.validation.ValidationModelEvent;
import org.alrania.integration.data.project.validation.ValidationModelListener;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.panel.KongaPanel;

/**
 * Shows the project's items in one tree section per category.
 * 
 * 
 */
public final class MultiTreeContentViewer extends AbstractWindowSectionContent implements ProjectContentViewer {

	private IntegrationProject project;

	private final ProjectSection projectSection;
	/**
	 * Filled in section order, so iteration follows the order of the sections, then the order of
	 * each section's types; several types can share one section, and if a type is listed by two
	 * sections the later put wins.
	 */
	private final LinkedHashMap<EntityType, MultiTreeSection> categoryTrees = Maps.newLinkedHashMap();
	private final ImmutableList<MultiTreeSection> sections;
	private final MultiTreeFilterService filter;
	private final ActiveObjectService activeObjectService;
	private final ProcessFilterInstaller processFilterInstaller;
	/**
	 * Created by install and disposed by uninstall; installValidationModel calls setModel on it,
	 * so it must exist before a project is set.
	 */
	private TreeValidationService validationService;
	/**
	 * Non-null only while a process filter is set; Layout.layoutTop reads it to decide whether the
	 * header row is shown.
	 */
	private ProcessFilterHeader processFilterHeader;
	/**
	 * Null until decorate runs, so rebuildLayout and setProcessFilter skip the rebuild before
	 * then.
	 */
	private Layout layout;

	/**
	 * One shared instance, so the listener that setProject removes from the old project is the
	 * same object it added.
	 */
	private final ItemCountTrigger itemCountTrigger = new ItemCountTrigger();

	public MultiTreeContentViewer(WindowSection section,
			MultiTreeSectionFactory factory, ProcessFilterInstaller processFilterInstaller) {
		super("project.multi-tree", section);
		this.processFilterInstaller = processFilterInstaller;

		activeObjectService = section.getWindow().getActiveObjectService();

		this.sections = factory.createCategorySections(this);

		for (MultiTreeSection categorySection : sections) {
			for (EntityType type : categorySection.getEntityTypes()) {
				categoryTrees.put(type, categorySection);
			}
		}

		// Built after the category sections because it receives the finished list.
		projectSection = factory.createProjectSection(this, sections);

		filter = new MultiTreeFilterService(this, projectSection, sections);

		configureFilterField();

		// Pushes the filter service's expansion mode to the project section once the filter
		// service exists.
		updateExpansionMode();
	}

	private void configureFilterField() {
		final MultiTreeNameFilterField field = filter.getFilterField();

		// Key up from the filter field moves selection to the project section at the top.
		field.setKeyUpHandler(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				projectSection.setSelected(true);
			}
		});
		// Key down focuses the first visible section that already has a selection; if none has
		// one, selectRoot selects the first visible section.
		field.setKeyDownHandler(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (MultiTreeSection section : filter.getVisibleSections()) {
					if (section.hasSelection()) {
						section.requestFocus();
						return;
					}
				}
				selectRoot();
			}
		});
	}

	void updateExpansionMode() {
		projectSection.setExpansionMode(getExpansionMode());
	}

	public IntegrationProject getProject() {
		return project;
	}

	public String getTitle() {
		return "Design";
	}

	public Icon getIcon() {
		return ClientIcons.INTEGRATION_24;
	}

	public void decorate(JComponent component) {
		layout = new Layout();
		layout.decorate(component);
	}

	/**
	 * Rebuilds the layout of the tree sections of this content viewer.
	 */
	void rebuildLayout() {
		if (layout != null) {
			layout.rebuildSections();
		}
	}

	@Override
	public void newProjectOpened(IntegrationProject project) {
		setProject(project);
	}

	private void setProject(final IntegrationProject project) {
		// The whole switch is deferred to the event thread, even when called from it, so the
		// trees, filter and counts change together there.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Detaches the count listener from the previous project first, so its events no
				// longer trigger recounts.
				if (MultiTreeContentViewer.this.project != null) {
					MultiTreeContentViewer.this.project.removeProjectListener(itemCountTrigger);
				}

				MultiTreeContentViewer.this.project = project;

				filter.disposeFilterRefresher();
				projectSection.setProject(project);
				for (MultiTreeSection section : sections) {
					section.setProject(project);
				}

				// With no project, each section's count drops to zero and the project section's
				// active objects become an empty list instead of being counted.
				if (project == null) {
					clearItemCounts();
					activeObjectService.setActiveObjects(projectSection, Lists.newArrayList());
				} else {
					countAllItems(project);
					project.addProjectListener(itemCountTrigger);
				}
				filter.setProject(project); // after the trees
				installValidationModel(project);
				projectSection.setExpansionMode(getExpansionMode());
			}
		});
	}

	private void clearItemCounts() {
		for (MultiTreeSection section : categoryTrees.values()) {
			section.setItemCount(0);
		}
	}

	private void countAllItems(IntegrationProject project) {
		assert project != null;
		// Counting runs on a worker thread; the section counts change only later, in
		// ItemCounter.onSuccess on the event thread.
		new ItemCounter(project).execute();
	}

	private void installValidationModel(IntegrationProject project) {
		ValidationModel model = null;

		// With a null project the model stays null, the indicators are not updated and the service
		// is given the null model.
		if (project != null) {
			model = ProjectUtils.getManagedProject(project).getValidationModel();
			updateValidationIndicators(model);
		}
		validationService.setModel(model);
	}

	private void updateValidationIndicators(ValidationModel model) {
		projectSection.updateValidationIndicator();

		for (MultiTreeSection section : sections) {
			section.updateValidationIndicator(model);
		}
	}

	@Override
	public void projectClosed() {
		setProject(null);
	}

	public WindowSectionContent getWindowContent() {
		return this;
	}

	public void selectRoot() {
		// This local list holds only the sections the filter currently shows, not the field of the
		// same name.
		List<MultiTreeSection> sections = filter.getVisibleSections();
		if (!sections.isEmpty()) {
			sections.get(0).setSelected(true);
		}
	}

	public void selectEntity(final IntegrationEntity entity) {
		// The section is chosen by the entity's item type; an entity whose type has no section is
		// ignored.
		final MultiTreeSection section = getSectionFor(entity);

		if (section != null) {
			UiUtils.runOnEventThread(new Runnable() {
				public void run() {
					section.selectEntity(entity);
				}
			});
		}
	}

	private MultiTreeSection getSectionFor(IntegrationEntity entity) {
		EntityType type = EntityUtils.getItemType(entity);
		return categoryTrees.get(type);
	}

	public List<IntegrationEntity> getSelectedEntities() {
		List<IntegrationEntity> result = Lists.newArrayList();

		// Only visible sections add to the result, in display order; selections in sections hidden
		// by the filter are left out.
		for (MultiTreeSection tree : filter.getVisibleSections()) {
			tree.collectSelectedItems(result);
		}
		return result;
	}

	public List<IntegrationEntity> getExpandedEntities() {
		List<IntegrationEntity> result = Lists.newArrayList();

		for (MultiTreeSection tree : filter.getVisibleSections()) {
			tree.collectExpandedItems(result);
		}
		return result;
	}

	public void setExpandedEntities(List<IntegrationEntity> entities) {
		// Unlike the collecting methods, this goes to every section, visible or not.
		for (MultiTreeSection section : sections) {
			section.restoreExpansionState(entities);
		}
	}

	public void renameEntity(IntegrationEntity entity) {
		// The project itself belongs to no category section, so its rename goes to the project
		// section.
		if (entity instanceof IntegrationProject) {
			projectSection.renameProject((IntegrationProject) entity);
		} else {
			MultiTreeSection section = getSectionFor(entity);
			if (section != null) {
				section.rename(entity);
			}
		}
	}

	public void refresh(Folder folder) {
		MultiTreeSection section = getSectionFor(folder);
		if (section != null) {
			section.refresh(folder);
		}
	}

	public void install() {
		validationService = installValidationService();

		activeObjectService.addActiveObjectProvider(projectSection);

		for (MultiTreeSection section : sections) {
			activeObjectService.addActiveObjectProvider(section);
		}
	}

	private TreeValidationService installValidationService() {
		TreeValidationService validationService = new TreeValidationService();

		// Each time validation runs, the project indicator and every section indicator are
		// refreshed from the event's model.
		validationService.addValidationListener(new ValidationModelListener() {
			public void validationWasPerformed(ValidationModelEvent e) {
				updateValidationIndicators(e.getSource());
			}
		});
		projectSection.setValidationService(validationService);

		for (MultiTreeSection section : sections) {
			section.tree.setValidationService(validationService);
		}
		return validationService;
	}

	public void uninstall() {
		activeObjectService.removeActiveObjectProvider(projectSection);
		validationService.dispose();

		for (MultiTreeSection section : sections) {
			activeObjectService.removeActiveObjectProvider(section);
			section.uninstall();
		}
	}

	public void expand(RootFolder rootFolder) {
		// Only opens the section; expandAll also expands the tree inside it.
		getSectionFor(rootFolder).expand();
	}

	public void expandAll(RootFolder rootFolder) {
		// A null root folder means every section.
		if (rootFolder == null) {
			expandAll();
		} else {
			expandSectionCompletely(getSectionFor(rootFolder));
		}
	}

	private void expandAll() {
		for (MultiTreeSection section : sections) {
			expandSectionCompletely(section);
		}
	}

	private void expandSectionCompletely(MultiTreeSection section) {
		section.expand();
		section.expandTree();
	}

	public void collapseAll(RootFolder rootFolder) {
		if (rootFolder == null) {
			collapseAll();
		} else {
			collapseSection(getSectionFor(rootFolder));
		}
	}

	private void collapseAll() {
		for (MultiTreeSection section : sections) {
			collapseSection(section);
		}
	}

	private void collapseSection(MultiTreeSection section) {
		section.collapse();
		section.collapseTree();
	}

	ExpansionMode getExpansionMode() {
		return filter.getExpansionMode();
	}

	public <T extends IntegrationEntity> ProjectItemOrder<T> getItemOrder(EntityType type,
			Class<T> clazz) {
		// Only types mapped to a section can have an order; any other type gives
		// IllegalArgumentException.
		MultiTreeSection section = categoryTrees.get(type);
		if (section == null) {
			throw new IllegalArgumentException("Cannot create a ProjectItemOrder for the type "
					+ type);
		}
		return new ProjectItemTreeOrder<T>(section.tree, type, clazz);
	}

	public void giveFocusToFilterField() {
		filter.getFilterField().requestFocus();
	}

	/**
	 * With a null argument every category section is inactivated; the project section is
	 * inactivated in all cases.
	 */
	void inactivateOtherSections(@Nullable MultiTreeSection sectionToRetain) {
		for (MultiTreeSection section : sections) {
			if (section != sectionToRetain) {
				section.inactivate();
			}
		}
		projectSection.inactivate();
	}

	/**
	 * Unlike inactivateOtherSections, this leaves the project section as it is.
	 */
	void inactivateAllSections() {
		for (MultiTreeSection section : sections) {
			section.inactivate();
		}
	}

	void moveToNextSection(MultiTreeSection section) {
		List<MultiTreeSection> visibleSections = filter.getVisibleSections();
		// indexOf returns -1 for a section not shown, which does nothing. With visible sections A,
		// B, C, calling from B selects C and calling from C does nothing.
		int index = visibleSections.indexOf(section);

		if ((index >= 0) && (index < visibleSections.size() - 1)) {
			visibleSections.get(index + 1).setSelected(true);
		}
	}

	void moveToPreviousSection(MultiTreeSection section, boolean scroll) {
		List<MultiTreeSection> visibleSections = filter.getVisibleSections();
		int index = visibleSections.indexOf(section);

		// Moving up from the first visible section returns focus to the filter field; scroll
		// chooses entering the previous section from its bottom instead of just selecting it.
		if (index == 0) {
			giveFocusToFilterField();
		} else if (index > 0) {
			MultiTreeSection previousSection = visibleSections.get(index - 1);
			if (scroll) {
				previousSection.moveIntoFromBelow();
			} else {
				previousSection.setSelected(true);
			}
		}
	}

	public void setProcessFilter(ProcessFilter processFilter) {
		// The filter changes first, so the mementos and the rebuilt layout below both see the
		// sections the new filter shows.
		filter.setProcessFilter(processFilter);

		SelectionMemento selectedEntities = new SelectionMemento(this);
		ExpansionMemento expandedEntities = new ExpansionMemento(this);

		if (processFilter == null) {
			processFilterHeader.dispose();
			processFilterHeader = null;
		} else {
			processFilterHeader = new ProcessFilterHeader(processFilter, new ProcessFilterRemover(
					processFilterInstaller));
		}
		// The full rebuild is needed because the header row may have appeared or disappeared.
		if (layout != null) {
			layout.rebuildAll();
		}
		// Expansion is restored in both cases, but the earlier selection comes back only when the
		// process filter is removed.
		expandedEntities.restore();

		if (processFilter == null) {
			selectedEntities.restore();
		}
	}

	/**
	 * Recounts after entities are added, revived or deleted; other project events are left to the
	 * adapter.
	 */
	private class ItemCountTrigger extends ProjectListener.Adapter {

		@Override
		public void entitiesAdded(IntegrationProjectEvent e) {
			doCount(e);
		}

		public void entitiesRevived(IntegrationProjectEvent e) {
			doCount(e);
		}

		public void entitiesDeleted(IntegrationProjectEvent e) {
			doCount(e);
		}

		private void doCount(IntegrationProjectEvent e) {
			new ItemCounter(e).execute();
		}
	}

	/**
	 * Counts are gathered per section off the event thread and applied in onSuccess on it.
	 */
	private class ItemCounter extends KongaSwingWorker<Multiset<MultiTreeSection>, Void> {

		private final IntegrationProject project;
		private final IntegrationProjectEvent evt;

		public ItemCounter(IntegrationProject project) {
			this.project = project;
			this.evt = null;
		}

		/**
		 * Event-based counts only recount the sections showing the types of the entities in the
		 * event. Other sections keep their previous count.
		 */
		public ItemCounter(IntegrationProjectEvent evt) {
			// The project comes from the event, so onSuccess can still drop the result if the
			// viewer has moved on to another project.
			this.project = evt.getSource();
			this.evt = evt;
		}

		@Override
		protected Multiset<MultiTreeSection> doInBackground() throws Exception {
			// The multiset adds the sizes of all types that share a section, e.g. a section with
			// types X holding 3 entities and Y holding 2 ends with count 5.
			Multiset<MultiTreeSection> counts = HashMultiset.create();

			Predicate<EntityType> typeFilter = getTypeFilter();

			for (EntityType type : Iterables.filter(categoryTrees.keySet(), typeFilter)) {
				int size = project.getAllEntitiesOfType(type).size();
				counts.add(categoryTrees.get(type), size);
			}
			return counts;
		}

		/**
		 * For a full count every type passes. For an event, it first finds each section touched by
		 * the event's entities, then admits every type of those sections, so a touched section is
		 * recounted in full: adding one X entity recounts both X and Y, giving 6 rather than only
		 * X's 4.
		 */
		private Predicate<EntityType> getTypeFilter() {
			if (evt == null) {
				return Predicates.alwaysTrue();
			}
			Set<MultiTreeSection> affected = new HashSet<MultiTreeSection>();
			for (IntegrationEntity entity : evt.getEntities()) {
				affected.add(categoryTrees.get(entity.getEntityType()));
			}
			Set<EntityType> types = new HashSet<EntityType>();
			for (EntityType type : categoryTrees.keySet()) {
				if (affected.contains(categoryTrees.get(type))) {
					types.add(type);
				}
			}
			return Predicates.in(types);
		}

		@Override
		protected void onSuccess(Multiset<MultiTreeSection> counts) {
			// A result computed for a project that is no longer shown is discarded.
			if (project != MultiTreeContentViewer.this.project) return;

			// The same filter is rebuilt here so only recounted sections change; a section with no
			// entries gets count 0 from the multiset.
			for (EntityType type : Iterables.filter(categoryTrees.keySet(), getTypeFilter())) {
				MultiTreeSection section = categoryTrees.get(type);
				section.setItemCount(counts.count(section));
			}
		}
	}

	/**
	 * Builds a north panel holding the project section, the optional process filter header and the
	 * filter field, and a scrollable center holding the visible sections.
	 */
	private class Layout {

		private final BorderLayoutBuilder layout = new BorderLayoutBuilder();
		private final BorderLayoutBuilder sectionsLayout;

		/**
		 * Shown in place of the sections when the filter leaves none visible.
		 */
		private final Border borderWhenEmpty = createBorderWhenEmpty();

		public Layout() {
			layoutTop();
			sectionsLayout = createEmptySectionsLayout();

			JComponent center = layoutTrees();
			sectionsLayout.north(center).center(new JLabel(" ")); // fills up excess space

			// The scroll pane wraps the whole sections panel, including the filler label, so a
			// long list of sections scrolls.
			KongaScrollPane scroll = new KongaScrollPane(sectionsLayout);

			layout.center(scroll);
		}

		private Border createBorderWhenEmpty() {
			TitledBorder border = new TitledBorder(Empty.border(10, 0, 0, 0), "No items match the filter");
			border.setTitleFont(TextStyles.DefaultItalic.getFont());
			border.setTitleColor(Color.GRAY);
			border.setTitlePosition(TitledBorder.ABOVE_TOP);
			border.setTitleJustification(TitledBorder.LEFT);
			return border;
		}

		private void layoutTop() {
			OneColumnPanel panel = new OneColumnPanel();
			panel.setWeightX(1);
			panel.add(projectSection);

			if (processFilterHeader != null) {
				panel.add(processFilterHeader);
			}

			int bottom = 0;
			// The bottom inset is 2 only when the system look and feel is installed on Windows,
			// otherwise 0.
			if (SupportedLookAndFeel.SYSTEM.isInstalled() && SystemUtils.IS_OS_WINDOWS) {
				bottom = 2;
			}
			panel.withInsets(1, 5, bottom, 5);
			panel.add(filter.getFilterField());

			layout.north(panel);
		}

		private BorderLayoutBuilder createEmptySectionsLayout() {
			KongaPanel panel = new KongaPanel();
			panel.setPainter(StyleSheet.LEFT_TO_RIGHT_GRADIENT);

			BorderLayoutBuilder builder = BorderLayoutBuilder.from(panel);
			builder.withBorder(Empty.border(5, 10, 0, 10));
			return builder;
		}

		private JComponent layoutTrees() {
			OneColumnPanel trees = new OneColumnPanel().withInsets(0, 0, 10, 0);
			trees.setWeightX(1);

			for (MultiTreeSection section : filter.getVisibleSections()) {
				trees.add(section);
			}

			// When no section is visible, the empty border puts its message where the sections
			// would be.
			if (trees.isEmpty()) {
				trees.withBorder(borderWhenEmpty);
			}
			return trees.deeplyNonOpaque().container();
		}

		public void decorate(JComponent component) {
			BorderLayoutBuilder.from(component).center(layout);
		}

		/**
		 * Rebuilds only the center from the currently visible sections; the north panel stays.
		 */
		public void rebuildSections() {
			sectionsLayout.removeAll();

			JComponent center = layoutTrees();
			sectionsLayout.north(center).center(new JLabel(" ")); // fills up excess space

			// The container is revalidated after the swap so the new section panel is laid out.
			UiUtils.revalidate(layout.container());
		}

		public void rebuildAll() {
			// The old north panel is removed first so layoutTop can add a new one that reflects
			// the current process filter header.
			layout.removeNorth();
			layoutTop();
			rebuildSections();
		}
	}
}
