/*
 * Keeps an index from each expression source to the data element references found in its
 * expressions, and tells listeners when the index changes. scanProject attaches property-change
 * and project listeners to a project, clears the index and rescans every script and transformation
 * by handing this object to ScriptVariables or TransformationVariables. After that, script edits,
 * mapping edits, added, revived and deleted entities update the index one source at a time. All
 * reads and writes of the index hold a single lock, queries can be narrowed by an optional process
 * filter, and listener callbacks are fired after that lock is released.
 */
package org.alrania.integration.data.script.de;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.entity.ProcessFilterListener;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.script.ScriptVariables;
import org.alrania.integration.data.entity.transformation.TransformationVariables;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.ExpressionSource;
import org.alrania.integration.dataelement.GlobalDE;

public final class DefaultGlobalDataElements implements GlobalDataElements {

	/**
	 * Project currently watched; it is replaced only when scanProject receives a different
	 * instance, together with projectListener and updater.
	 */
	private IntegrationProject project;
	private ProjectListenerImpl projectListener;
	/**
	 * Non-null once a project has been scanned, which means listeners are attached and must be
	 * detached before switching to another project.
	 */
	private ProjectPropertyChangeSupport updater;

	/**
	 * Guarded by lock for every read and write; a source with no references has no key at all.
	 */
	private final SetMultimap<ExpressionSource, DataElementReference> references = HashMultimap
			.create();
	private final Object lock = new Object();

	private final Listeners listeners = new Listeners();

	/**
	 * When non-null, queries keep only references whose source matches this filter; it is read and
	 * written without taking lock.
	 */
	private ProcessFilter processFilter;
	private ProcessFilterListener processFilterListener;

	public DefaultGlobalDataElements() {
	}

	/**
	 * Calling again with the same project keeps the attached listeners and only rebuilds the
	 * index.
	 */
	public void scanProject(IntegrationProject project) {
		synchronized (lock) {
			if (project != this.project) {
				// updater is set only by an earlier call, so this.project is non-null here as
				// well.
				if (updater != null) {
					/*
					 * Remove previous listeners.
					 */
					this.project.removeProjectListener(projectListener);
					updater.dispose();
				}

				this.updater = new ProjectPropertyChangeSupport(project, false);
				updater.addPropertyChangeListener(
						"script", new ScriptUpdater());
				updater.addPropertyChangeListener("Transformation#Mappings",
						new TransformationUpdater());

				project.addProjectListener(this.projectListener = new ProjectListenerImpl());
				this.project = project;
			}

			// Cleared even for the same project, so sources of entities that no longer exist do
			// not survive a rescan.
			references.clear();

			// Each scanned source would otherwise fire its own change event; fireChange returns
			// early while blocked, and one rebuilt event replaces them all.
			listeners.setBlocked(true);
			for (Script script : project.getAllEntitiesOfClass(Script.class)) {
				scanScript(script);
			}

			for (Transformation transformation : project
					.getAllEntitiesOfClass(Transformation.class)) {
				scanTransformation(transformation);
			}
			listeners.setBlocked(false);
		}

		// Fired after the synchronized block, so listener callbacks never run while holding lock.
		listeners.fireRebuilt();
	}

	/**
	 * A new ScriptVariables is created for every scan, bound to this object.
	 */
	private void scanScript(Script script) {
		ScriptVariables variables = new ScriptVariables(this);
		variables.scanScript(script);
	}

	private void scanTransformation(Transformation transformation) {
		TransformationVariables variables = new TransformationVariables(this);
		variables.scanTransformation(transformation);
	}

	/**
	 * A null result from the parser leaves the index untouched; a non-null set replaces whatever
	 * the source had before.
	 */
	@Override
	public void parseExpression(ExpressionSource source, String expression) {
		parseExpression(source, expression, new ExpressionParser(source));
	}

	private void parseExpression(ExpressionSource source, String expression,
			ExpressionParser expressionParser) {
		Set<DataElementReference> refs = expressionParser
				.extractDataElementReferences(expression);
		if (refs != null) {
			updateReferences(source, refs);
		}
	}

	@Override
	public void remove(ExpressionSource source) {
		boolean changed = false;

		synchronized (lock) {
			changed = !references.removeAll(source).isEmpty();
		}

		if (changed) {
			listeners.fireChange(source);
		}
	}

	/**
	 * Compares the new set with the current set view before replacing. For example current {A, B}
	 * and new {B, A} are equal as sets, so nothing changes and no event fires; an empty new set
	 * for an unknown source also fires nothing, while an empty set for a known source removes its
	 * key.
	 */
	public void updateReferences(ExpressionSource source,
			Set<DataElementReference> newRefs) {
		Preconditions.checkNotNull(source, "source");
		Preconditions.checkNotNull(newRefs, "newRefs");

		synchronized (lock) {
			/*
			 * Only send a change notification if there was a change.
			 */
			if (Objects.equal(newRefs, references.get(source))) {
				return;
			}
			references.replaceValues(source, newRefs);
		}

		// Notified after the lock is released, like every other change event.
		listeners.fireChange(source);
	}

	/**
	 * Names are deduplicated case-insensitively, so "Foo" and "foo" from different sources appear
	 * once, spelled as first added.
	 */
	public SortedSet<String> getAllDataElements() {
		SortedSet<String> dataElements = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);

		collect(new DeCollector(), dataElements);

		return dataElements;
	}
	
	/**
	 * Unlike getAllDataElements, the prefixed result uses natural, case-sensitive order.
	 */
	public SortedSet<String> getAllDataElementsWithPrefix() {
		SortedSet<String> result = Sets.newTreeSet();
		for (String de : getAllDataElements()) {
			result.add(GlobalDE.forScript(de));
		}
		return result;
	}

	/**
	 * The process filter is not applied here; an unknown source yields an empty set.
	 */
	public SortedSet<String> getDataElements(ExpressionSource source) {
		SortedSet<String> dataElements = Sets.newTreeSet(String.CASE_INSENSITIVE_ORDER);

		synchronized (lock) {
			for (DataElementReference ref : references.get(source)) {
				dataElements.add(ref.getDataElement());
			}
		}

		return dataElements;
	}

	/**
	 * Names are matched ignoring case and the process filter is applied.
	 */
	public Set<DataElementReference> getReferences(String dataElementName) {
		Set<DataElementReference> result = Sets.newHashSet();
		collect(new NameQuery(dataElementName), result);
		return result;
	}

	public void addListener(GlobalDataElementsListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GlobalDataElementsListener listener) {
		listeners.remove(listener);
	}

	public void addListener(ExpressionSource source,
			GlobalDataElementsListener listener) {
		listeners.add(source, listener);
	}

	public void removeListener(ExpressionSource source,
			GlobalDataElementsListener listener) {
		listeners.remove(source, listener);
	}

	/**
	 * Runs the query over every reference of every source under lock; null results are skipped.
	 */
	private <T> void collect(ReferenceQuery<T> query, Set<T> set) {
		synchronized (lock) {
			for (DataElementReference ref : references.values()) {
				collectDataElementFromReference(ref, query, set);
			}
		}
	}

	private <T> void collectDataElementFromReference(
			DataElementReference ref, ReferenceQuery<T> query, Set<T> set) {
		if (applyProcessFilter(ref)) {
			T name = query.apply(ref);
			if (name != null) {
				set.add(name);
			}
		}
	}

	/**
	 * With no filter set, every reference passes.
	 */
	private boolean applyProcessFilter(DataElementReference ref) {
		if (processFilter != null) {
			return ref.getSource().matches(processFilter);
		}
		return true;
	}

	/**
	 * A single filter listener, created once and reused, moves from the old filter to the new one;
	 * passing the same instance does nothing and null clears filtering. All listeners get a
	 * rebuilt event, then only global listeners learn of the new filter.
	 */
	public void setProcessFilter(ProcessFilter processFilter) {
		if (processFilter == this.processFilter) {
			return;
		}

		if (this.processFilter != null) {
			this.processFilter.removeFilterListener(processFilterListener);
		}

		if (processFilter != null) {
			if (processFilterListener == null) {
				processFilterListener = new ProcessFilterListenerImpl();
			}
			processFilter.addFilterListener(processFilterListener);
		}

		this.processFilter = processFilter;

		listeners.fireRebuilt();
		listeners.fireNewProcessFilter(processFilter);
	}

	public ProcessFilter getProcessFilter() {
		return processFilter;
	}

	private class ProcessFilterListenerImpl implements ProcessFilterListener {
		/**
		 * A change inside the filter alters every query result, so it is reported as a rebuild.
		 */
		public void filterChanged(ProcessFilter filter) {
			listeners.fireRebuilt();
		}
	}

	/**
	 * Registered for the "script" property; the event source is cast to Script and rescanned.
	 */
	private class ScriptUpdater implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			scanScript((Script) evt.getSource());
		}
	}

	/**
	 * Registered for "Transformation#Mappings"; the event source is cast to Transformation and
	 * rescanned.
	 */
	private class TransformationUpdater implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			scanTransformation((Transformation) evt.getSource());
		}
	}

	private class ProjectListenerImpl implements ProjectListener {
		@Override
		public void entitiesDeleted(IntegrationProjectEvent event) {
			// Only deleted scripts and transformations can own sources.
			for (final IntegrationEntity e : event
					.filter(EntityFilters.oneOfTypes(EntityType.Transformation, EntityType.Script))) {
				remove(e);
			}
		}

		/**
		 * Removes every source that originates in the entity. The predicate records each matching
		 * source in removed as a side effect; add returns true for a new element, so it never
		 * stops a removal. Removing a key through keySet also drops its references.
		 */
		private void remove(final IntegrationEntity e) {
			final Set<ExpressionSource> removed = Sets.newHashSet();

			synchronized (lock) {
				Iterables.removeIf(references.keySet(),
						new Predicate<ExpressionSource>() {
							@Override
							public boolean apply(ExpressionSource source) {
								return source.originatesIn(e) && removed.add(source);
							}
						});
			}

			/*
			 * Fire change notifications without holding up the lock.
			 */
			for (ExpressionSource source : removed) {
				listeners.fireChange(source);
			}
		}

		@Override
		public void entitiesMoved(IntegrationProjectEvent event) {
			/*
			 * Nothing to do here.
			 */
		}

		@Override
		public void entitiesAdded(IntegrationProjectEvent event) {
			scanAll(event);
		}

		@Override
		public void entitiesRevived(IntegrationProjectEvent event) {
			/*
			 * Rescan the revived entities for data element references.
			 */
			scanAll(event);
		}

		/**
		 * Transformations are scanned before scripts.
		 */
		private void scanAll(IntegrationProjectEvent event) {
			for (Transformation trans : event.filter(Transformation.class)) {
				scanTransformation(trans);
			}
			for (Script script : event.filter(Script.class)) {
				scanScript(script);
			}
		}
	}

	private static class DeCollector implements ReferenceQuery<String> {
		@Override
		public String apply(DataElementReference ref) {
			return ref.getDataElement();
		}
	}

	/**
	 * Returns the reference when its name matches ignoring case, otherwise null, which collect
	 * skips.
	 */
	private static class NameQuery implements ReferenceQuery<DataElementReference> {
		private final String name;

		public NameQuery(String name) {
			this.name = name;
		}

		@Override
		public DataElementReference apply(DataElementReference ref) {
			if (ref.getDataElement().equalsIgnoreCase(name)) {
				return ref;
			} else {
				return null;
			}
		}
	}

	private interface ReferenceQuery<T> extends Function<DataElementReference, T> {
	}

	/**
	 * Global listeners receive every event; individual listeners are keyed by source. The global
	 * list is copy-on-write, while the individual map is guarded by its own monitor, separate from
	 * the outer lock.
	 */
	private static class Listeners {
		private final List<GlobalDataElementsListener> global = new CopyOnWriteArrayList<GlobalDataElementsListener>();
		private final Map<ExpressionSource, List<GlobalDataElementsListener>> individual = Maps.newHashMap();

		/**
		 * Only fireChange honours this flag; rebuilt and filter events are always sent.
		 */
		private boolean blocked;

		public Listeners() {
		}

		public void setBlocked(boolean blocked) {
			this.blocked = blocked;
		}

		public void add(GlobalDataElementsListener listener) {
			global.add(listener);
		}

		public void remove(GlobalDataElementsListener listener) {
			global.remove(listener);
		}

		/**
		 * The per-source list is created on first registration.
		 */
		public void add(ExpressionSource source,
				GlobalDataElementsListener listener) {
			synchronized (individual) {
				List<GlobalDataElementsListener> listeners = individual
						.get(source);
				if (listeners == null) {
					listeners = new CopyOnWriteArrayList<GlobalDataElementsListener>();
					individual.put(source, listeners);
				}
				listeners.add(listener);
			}
		}

		public void remove(ExpressionSource source,
				GlobalDataElementsListener listener) {
			synchronized (individual) {
				List<GlobalDataElementsListener> listeners = individual
						.get(source);
				if (listeners == null) {
					return;
				}

				listeners.remove(listener);
				// An emptied list is dropped, so the map holds only sources that still have
				// listeners.
				if (listeners.isEmpty()) {
					individual.remove(source);
				}
			}
		}

		public void fireChange(ExpressionSource source) {
			if (blocked) {
				return;
			}

			// Listeners are copied into a snapshot and called outside the monitor; a listener
			// registered both globally and for this source is called twice.
			List<GlobalDataElementsListener> listeners = Lists.newArrayList(global);
			synchronized (individual) {
				List<GlobalDataElementsListener> listenersForSource = individual
						.get(source);
				if (listenersForSource != null) {
					listeners.addAll(listenersForSource);
				}
			}

			for (GlobalDataElementsListener listener : listeners) {
				listener.dataElementStoreChanged();
			}
		}

		/**
		 * Every individual listener of every source receives the rebuilt event, along with the
		 * global listeners.
		 */
		public void fireRebuilt() {
			List<GlobalDataElementsListener> listeners = Lists.newArrayList(global);
			synchronized (individual) {
				for (List<GlobalDataElementsListener> listenersForSource : individual
						.values()) {
					listeners.addAll(listenersForSource);
				}
			}

			for (GlobalDataElementsListener listener : listeners) {
				listener.dataElementStoreRebuilt();
			}
		}

		/**
		 * Individual listeners are not told about filter changes.
		 */
		public void fireNewProcessFilter(ProcessFilter filter) {
			for (GlobalDataElementsListener listener : global) {
				listener.processFilterChanged(filter);
			}
		}
	}
}
