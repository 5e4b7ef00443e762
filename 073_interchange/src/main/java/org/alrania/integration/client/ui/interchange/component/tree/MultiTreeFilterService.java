/*
 * Keeps the multi-tree's sections in step with the current filter, which is either a name filter
 * from the filter field or a compound filter that adds a process filter to it. Changes to the
 * field go through applyNewNameFilter, and changes to the process filter go through
 * setProcessFilter. Both end in applyFilter, which stores the filter and its types, rebuilds the
 * layout when the types change, gives each section its tree filter, and updates the project
 * section's expansion mode. While a non-empty filter is active, a FilterRefresher rebuilds the
 * name filter when the project changes. A ProcessFilterManager reapplies the filter when the
 * process filter changes or entities are added.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.entity.ProcessFilterListener;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.KongaTreeFilter;

/**
 * An implementation of the multi-tree content viewer filtering aspects, hiding
 * the details from the view.
 */
final class MultiTreeFilterService
{
    private final ProjectSection projectSection;
    /**
     * Copied once, so the sections stay fixed in the order given even if the passed iterable
     * changes later.
     */
    private final ImmutableList<MultiTreeSection> categories;
    private final MultiTreeContentViewer contentViewer;
    private final MultiTreeNameFilterField filterField;
    /**
     * Set only while a non-empty filter is applied: applyFilter creates it and disposes it again.
     */
    private FilterRefresher filterRefresher;
    /**
     * Last filter given to applyFilter; it is null before the first call, and getVisibleSections
     * then shows all sections.
     */
    private MultiTreeFilter currentFilter;
    /**
     * Set only while setProcessFilter has been given a non-null process filter.
     */
    private ProcessFilterManager processFilterManager;

    /**
     * Starts with all types, so the first applyFilter rebuilds the layout only if its filter gives
     * a different type set.
     */
    private Set<EntityType> visibleTypes = EntityType.allTypes();

    public MultiTreeFilterService(
            MultiTreeContentViewer contentViewer,
            ProjectSection projectSection,
            Iterable<MultiTreeSection> sections)
    {
        this.contentViewer = contentViewer;
        this.projectSection = projectSection;
        this.categories = ImmutableList.copyOf(sections);
        // Each change to the filter field's text or rule arrives here as a freshly built name
        // filter.
        this.filterField = new MultiTreeNameFilterField(new Receiver<MultiTreeNameFilter>() {
            public void handle(MultiTreeNameFilter nameFilter) {
                applyNewNameFilter(nameFilter);
            }
        });
        filterField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                MultiTreeFilterService.this.contentViewer.inactivateOtherSections(null);
            }
        });
    }

    private void applyNewNameFilter(MultiTreeNameFilter nameFilter)
    {
        /*
         * If the current filter is a compound filter it may have a process
         * filter included with it. In that case only its name filter is
         * replaced.
         * 
         * Otherwise the name filter passed in is used.
         */
        if (currentFilter instanceof CompoundMultiTreeFilter)
        {
            // The compound filter is changed in place, so its process filter is kept and the same
            // object is reapplied.
            CompoundMultiTreeFilter filter = (CompoundMultiTreeFilter) currentFilter;
            filter.setNameFilter(nameFilter);
            applyFilter(filter);
        }
        else
        {
            applyFilter(nameFilter);
        }
    }

    private void applyFilter(MultiTreeFilter filter)
    {
        // Must be called on the event thread; this is checked only when assertions are enabled.
        assert EventQueue.isDispatchThread();

        Set<EntityType> oldVisibleTypes = visibleTypes;
        visibleTypes = filter.getAllTypes();
        currentFilter = filter;

        // Objects.equal is null-safe and compares the sets by content, so a new filter with the
        // same types does not rebuild the layout.
        if (!Objects.equal(oldVisibleTypes, visibleTypes)) {
            contentViewer.rebuildLayout();
        }

        for (MultiTreeSection section : categories) {
            applyNewFilterToSection(filter, section);
        }

        // Computed after the sections above were expanded or collapsed, so the mode reflects the
        // new state.
        projectSection.setExpansionMode(getExpansionMode());

        // An empty filter needs no live refresh. A non-empty one gets a single refresher, which is
        // created once and then reused by later non-empty filters.
        if (filter.isEmpty()) {
            disposeFilterRefresher();
        } else if (filterRefresher == null) {
            filterRefresher = new FilterRefresher(contentViewer.getProject());
        }
    }

    /**
     * A section whose category has no matching type is collapsed and gets a null tree filter. A
     * matching section is expanded only when the filter is non-empty, so an empty filter leaves
     * its expansion state as it was.
     */
    private void applyNewFilterToSection(
            MultiTreeFilter filter, MultiTreeSection section)
    {
        ContentViewerCategory category = section.getCategory();
        KongaTreeFilter treeFilter = null;
        if (filter.hasMatchingType(category)) {
            if (!filter.isEmpty()) {
                section.expand();
            }
            treeFilter = filter.getTopLevelFilter(category);
        } else {
            section.collapse();
        }
        // Set even when null, which clears any tree filter a collapsed section had before.
        section.setTreeFilter(treeFilter);
    }

    public void setProject(IntegrationProject newProject) {
        filterField.setProject(newProject);
    }

    public MultiTreeNameFilterField getFilterField() {
        return filterField;
    }

    public List<MultiTreeSection> getVisibleSections()
    {
        /*
         * If the filter is null or empty, then all the sections should be
         * visible.
         */
        if (currentFilter == null || currentFilter.isEmpty()) {
            // With no filter, this returns the immutable list itself. Otherwise it returns a new
            // list of only the sections the filter accepts.
            return categories;
        }

        List<MultiTreeSection> result = Lists.newArrayList();
        for (MultiTreeSection section : categories) {
            if (section.isAcceptedByFilter(currentFilter)) {
                result.add(section);
            }
        }
        return result;
    }

    /**
     * Returns COLLAPSE as soon as one visible section is expanded, and EXPAND when none is; for
     * example, two visible sections that are both collapsed give EXPAND.
     */
    ExpansionMode getExpansionMode() {
        for (MultiTreeSection section : getVisibleSections()) {
            if (section.isExpanded()) {
                return ExpansionMode.COLLAPSE;
            }
        }
        return ExpansionMode.EXPAND;
    }

    public void disposeFilterRefresher() {
        if (filterRefresher != null) {
            filterRefresher.dispose();
            filterRefresher = null;
        }
    }

    public void setProcessFilter(ProcessFilter filter)
    {
        // The previous manager is disposed first, so at most one listens to the project at a time.
        if (processFilterManager != null) {
            processFilterManager.dispose();
            processFilterManager = null;
        }

        // Built from the field's current text, so the compound filter matches what the field shows
        // now.
        MultiTreeNameFilter nameFilter = filterField.getFilter();

        MultiTreeFilter projectFilter;
        if (filter == null)
        {
            // With no process filter, only the name filter is applied, and any earlier compound
            // filter is dropped.
            projectFilter = nameFilter;
        }
        else
        {
            ContentViewerProcessFilter treeProcessFilter = new ContentViewerProcessFilter(filter);
            processFilterManager = new ProcessFilterManager(
                    contentViewer.getProject(), treeProcessFilter);
            projectFilter = new CompoundMultiTreeFilter(treeProcessFilter, nameFilter);
        }

        applyFilter(projectFilter);
    }

    /**
     * The name filter holds the entities that matched when it was built. So each entity add,
     * revive, delete or move, and each name change, rebuilds the filter from the field and applies
     * it again.
     */
    private final class FilterRefresher implements ProjectListener, PropertyChangeListener, Disposable
    {
        private final IntegrationProject project;
        private final ProjectPropertyChangeSupport propChangeDispatcher;

        public FilterRefresher(IntegrationProject project) {
            this.project = project;
            this.propChangeDispatcher = new ProjectPropertyChangeSupport(project, /*valuesOnly*/ false);
            propChangeDispatcher.addPropertyChangeListener("Name", this);
            project.addProjectListener(this);
        }

        public void dispose() {
            project.removeProjectListener(this);
            propChangeDispatcher.dispose();
        }

        public void propertyChange(PropertyChangeEvent evt) {
            refreshFilter();
        }

        private void refreshFilter()
        {
            // Project events may arrive off the event thread, and applyFilter asserts the dispatch
            // thread, so the work is posted there.
            UiUtils.runOnEventThread(new Runnable() {
                public void run() {
                    MultiTreeNameFilter filter = filterField.getFilter();
                    // Goes through applyNewNameFilter so that a compound filter keeps its process
                    // filter.
                    applyNewNameFilter(filter);
                }
            });
        }

        @Override
        public void entitiesAdded(IntegrationProjectEvent event) {
            refreshFilter();
        }

        @Override
        public void entitiesRevived(IntegrationProjectEvent event) {
            refreshFilter();
        }

        @Override
        public void entitiesDeleted(IntegrationProjectEvent event) {
            refreshFilter();
        }

        @Override
        public void entitiesMoved(IntegrationProjectEvent event) {
            refreshFilter();
        }


    }

    /**
     * Keeps a process filter current: entities added to the project become extra items of the
     * process filter, and each change reapplies the current filter.
     */
    private final class ProcessFilterManager
        extends ProjectListener.Adapter
        implements ProcessFilterListener, Disposable
    {
        private final IntegrationProject project;
        private final ContentViewerProcessFilter processFilter;

        public ProcessFilterManager(IntegrationProject project, ContentViewerProcessFilter processFilter) {
            this.project = project;
            this.processFilter = processFilter;
            processFilter.addProcessFilterListener(this);
            project.addProjectListener(this);
        }

        public void filterChanged(ProcessFilter filter) {
            // The current filter object is unchanged; reapplying it recomputes each section's tree
            // filter from its updated state.
            applyFilter(currentFilter);
        }

        public void dispose() {
            project.removeProjectListener(this);
        }

        @Override
        public void entitiesAdded(final IntegrationProjectEvent event)
        {
            if (processFilter != null) {
                // Adding the items and reapplying run together on the event thread, so the
                // sections are filtered with the new items included.
                UiUtils.runOnEventThread(new Runnable() {
                    public void run() {
                        processFilter.addAdditionalItems(event.getEntities());

                        applyFilter(currentFilter);
                    }
                });
            }
        }
    }
}
