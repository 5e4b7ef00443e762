/*
 * Lays out a search screen with search fields and options on the left and a sorted list of matches
 * on the right, and runs each search off the event thread. Items come from a Supplier: either a
 * live query of a project's root folder that is re-read on every search, or a fixed copy of a list
 * made at construction. One SearchAction is wired to both the option controls and the fields. It
 * builds a predicate from them and starts a SearchJob, which filters and sorts in the background
 * and stores the result in the model. A ListBinding mirrors that model property into the result
 * list.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityListDecorRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.name.NameSorter;

/**
 * Provides an entity search built up from the fields of a {@link SearchFieldsPanel}, and
 * lists the matching items. Replacing values in the matching items can be enabled with
 * {@link #enableReplace(EntityPersistor)}.
 */
public final class EntitySearchPanel implements UiProvider {

	/**
	 * Holds the matching items and the options; search results are written here and the result
	 * list is fed from it.
	 */
	private final AdvancedEntitySearchModel model;
	
	private final Supplier<List<IntegrationEntity>> allItems;
	private final SearchOptionsUi optionsUi;
	private final SearchFieldsPanel searchFieldsPanel;
	private final KongaList resultList;
	
	private final Action searchAction;
	
	/**
	 * Creates a panel for an entity search that works on the entities contained in a
	 * project.
	 * 
	 * @param project
	 * 		project on which a search should be conducted.
	 * @param entityType
	 * 		the type of entity to search for.
	 * @param searchFieldsPanel
	 * 		panel providing all elements available for a search.
	 */
	public EntitySearchPanel(final IntegrationProject project, final EntityType entityType, SearchFieldsPanel searchFieldsPanel) {
		this(toSupplier(project, entityType), searchFieldsPanel);
	}
	
	/**
	 * The supplier queries the project on every get(), so each search sees items added or removed
	 * after the panel was built.
	 */
	private static Supplier<List<IntegrationEntity>> toSupplier(final IntegrationProject project, final EntityType entityType) {
		return new Supplier<List<IntegrationEntity>>() {
			
			@Override
			public List<IntegrationEntity> get() {
				return project.getRootFolder(entityType).getAllItemsRecursively();
			}
					
		};
	}
	
	/**
	 * Creates a panel for an entity search that works on a static list of entity items.
	 * 
	 * @param items
	 * 		items to search on.
	 * @param searchFieldsPanel
	 * 		panel providing all elements available for a search.
	 */
	public EntitySearchPanel(List<? extends IntegrationEntity> items, SearchFieldsPanel searchFieldsPanel) {
		this(toSupplier(items), searchFieldsPanel);
	}
	
	/**
	 * The list is copied once, so later changes to the caller's list are not seen by searches.
	 */
	private static Supplier<List<IntegrationEntity>> toSupplier(List<? extends IntegrationEntity> items) {
		return Suppliers.ofInstance(Lists.newArrayList(items));
	}
	
	private EntitySearchPanel(Supplier<List<IntegrationEntity>> allItems, SearchFieldsPanel searchFieldsPanel) {
		this.allItems = allItems;
		this.searchFieldsPanel = searchFieldsPanel;

		// Before any search has run, the model holds every item, so the result list starts out
		// unfiltered.
		model = new AdvancedEntitySearchModel();
		model.setMatchingItems(allItems.get());
		optionsUi = new SearchOptionsUi(model);
		resultList = createResultList();
		
		// The action has to exist before it is handed to the options UI and the fields panel
		// below.
		searchAction = new SearchAction();
		
		optionsUi.addSearchAction(searchAction);
		searchFieldsPanel.setSearchAction(searchAction);
		
		// Binding comes last so that syncUi pushes the already filled model into the list.
		bindProperties();
	}

	private KongaList createResultList() {
		KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
		listFactory.setCellRenderer(new IntegrationEntityListDecorRenderer());
		listFactory.setVisibleRowCount(15);
		
		KongaList list = listFactory.newList();
		list.setDefaultAction(new OpenMatchingItemsAction());
		
		return list;
	}
	
	private void bindProperties() {
		// The binding orders the list by name, ignoring case, and syncUi fills the list from the
		// property's current value right away.
		ListBinding binding = new ListBinding(model.getMatchingItemsProperty(), resultList);
		binding.setListOrder(NameSorter.ignoreCase());
		binding.syncUi();
	}
	
	/**
	 * Call to use this instance as a target for a {@link ReplaceService}. 
	 * 
	 * @param persistor
	 * 		persistor to replace items under.
	 */
	public void enableReplace(EntityPersistor persistor) {
		Preconditions.checkNotNull(persistor, "persistor");
		
		// The replace service receives this panel's model and its search action.
		ReplaceServiceImpl replaceService = new ReplaceServiceImpl(model, persistor, searchAction);
		searchFieldsPanel.setReplaceService(replaceService);
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		UiProvider leftPanel = layoutSearchFields();
		UiProvider rightPanel = layoutResultList();
		
		// Places the two columns side by side with a horizontal gap of 10.
		Horizontal.grid().of(new Object[] {leftPanel, rightPanel})
			.withHGap(10)
			.decorate(canvas);
	}	

	private UiProvider layoutSearchFields() {
		KongaScrollPane fieldsPanel = new KongaScrollPane(searchFieldsPanel);
		fieldsPanel.makeInconspicuous();

		BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 10);
		return layout
				.center(fieldsPanel)
				.south(layoutOptions())
				.withBorder(StyleSheet.getDefaultTitleBorder("Search Parameters"));
	}

	private JComponent layoutOptions() {
		JPanel options = InvisiblePanel.of(optionsUi);
		options.setBorder(StyleSheet.getDefaultTitleBorder("Options"));
		return options;
	}

	private UiProvider layoutResultList() {
		return new BorderLayoutBuilder()
				.center(resultList)
				.withBorder(StyleSheet.getDefaultTitleBorder("Matching Items"))
				.withPreferredSize(new Dimension(150, 100));
	}
	
	@Override
	public void requestFocus() {
		searchFieldsPanel.requestFocus();
	}
	
	private final class SearchAction extends AbstractAction {
		
		public SearchAction() {
			super("Search");
		}
		
		@Override
		public void actionPerformed(ActionEvent ev) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					// This runs on the event dispatch thread after the triggering event has
					// finished, so the options and the fields are read from Swing state on that
					// thread. Each field captures its value while the filter is built.
					SearchOptions options = optionsUi.getOptions();
					Predicate<IntegrationEntity> filter = searchFieldsPanel.getSearcher(options);
					
					// Every trigger starts a new job and none is cancelled, so when searches
					// overlap, the job that finishes last sets the matches.
					new SearchJob(filter).execute();
				}
			};
			
			EventQueue.invokeLater(r);
		}
		
	}
	
	private final class SearchJob extends SwingWorker<List<IntegrationEntity>, Void> {
		
		private final Predicate<IntegrationEntity> filter;

		public SearchJob(Predicate<IntegrationEntity> filter) {
			this.filter = filter;
		}

		@Override
		protected List<IntegrationEntity> doInBackground() throws Exception {
			// Runs on a worker thread, including the supplier's project query. The filtered view
			// is copied so that the predicate is applied once, here, and not lazily later.
			List<IntegrationEntity> matches = Lists.newArrayList(Collections2.filter(allItems.get(), filter));
			Collections.sort(matches, NameSorter.ignoreCase());
			return matches;
		}
		
		@Override
		protected void done() {
			try {
				// done() runs on the event thread, so the model and, through the binding, the list
				// are updated there.
				List<IntegrationEntity> matches = get();
				model.setMatchingItems(matches);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that get() cleared.
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				// If filtering threw an exception, the stack trace is printed and the model keeps
				// its previous matches.
				e.printStackTrace();
			}
		}
	}
	
	private class OpenMatchingItemsAction extends AbstractSingleTypeSelectionAction<IntegrationEntity> {

		public OpenMatchingItemsAction() {
			super(IntegrationEntity.class);
		}

		protected void run(List<IntegrationEntity> items) {
			for (IntegrationEntity item : items) {
				// Opens a page for each selected item.
				UiCompanion.of(item).openPage();
			}
		}
		
	}
	
}
