package org.alrania.integration.data.script.de;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;

import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.ExpressionSource;

/**
 * Interface for an object that encapsulates knowledge of the all the data
 * elements (a.k.a. variables) referenced anywhere in a project.
 * 
 * This structure is built by calling {@link #scanProject(IntegrationProject)},
 * which resets all previous content.
 * 
 */
public interface GlobalDataElements {

	/**
	 * A stub object that represents a GlobalDataElements structure that always
	 * returns empty/ignores all input.
	 */
	static final GlobalDataElements EMPTY = new GlobalDataElements() {

		// Every mutator in this stub ignores its arguments, including null ones, and fires no
		// listener.
		@Override
		public void updateReferences(ExpressionSource source, Set<DataElementReference> references) {
			// no-op
		}

		@Override
		public void scanProject(IntegrationProject p) {
			// no-op
		}

		@Override
		public void removeListener(ExpressionSource source, GlobalDataElementsListener listener) {
			// no-op
		}

		@Override
		public void removeListener(GlobalDataElementsListener listener) {
			// no-op
		}

		@Override
		public void remove(ExpressionSource source) {
			// no-op
		}

		@Override
		public void parseExpression(ExpressionSource entity, String expression) {
			// no-op
		}

		@Override
		public Set<DataElementReference> getReferences(String name) {
			return Collections.emptySet();
		}

		@Override
		public SortedSet<String> getAllDataElementsWithPrefix() {
			// A new mutable set on each call, ordered case-insensitively so names differing only
			// in case count once; callers may add to it without affecting later calls.
			return Sets.<String>newTreeSet(String.CASE_INSENSITIVE_ORDER);
		}

		@Override
		public SortedSet<String> getAllDataElements() {
			return Sets.<String>newTreeSet(String.CASE_INSENSITIVE_ORDER);
		}

		@Override
		public void addListener(ExpressionSource source, GlobalDataElementsListener listener) {
			// no-op
		}

		@Override
		public void addListener(GlobalDataElementsListener listener) {
			// no-op
		}

		@Override
		public void setProcessFilter(ProcessFilter filter) {
			// no-op
		}

		@Override
		public ProcessFilter getProcessFilter() {
			// The stub has no filter, so callers of getProcessFilter must handle null.
			return null;
		}
		
	};
	
	/**
	 * Rebuilds this structure; that is, this method clears all old contents and
	 * parses every expression in the project all over again.
	 * 
	 * @param p
	 */
	void scanProject(IntegrationProject p);
	
	
	void parseExpression(final ExpressionSource source, final String expression);
	void updateReferences(final ExpressionSource source, final Set<DataElementReference> references);
	void remove(final ExpressionSource source);
	SortedSet<String> getAllDataElements();
	
	/**
	 * Gets all of the data elements, but filtered so only the ones matching the
	 * current entity type are returned. Thus, if a user selects a batch script
	 * element, we only return data elements that are used in a batch script.
	 */
	SortedSet<String> getAllDataElementsWithPrefix();
	
	Set<DataElementReference> getReferences(final String name);
	
	/**
	 * Notifies the given listener whenever anything in this object changes.
	 * 
	 * @param listener
	 */
	void addListener(GlobalDataElementsListener listener);
	
	/**
	 * Removes a listener that was added by a previous call of
	 * addListener(GlobalDataElementsListener).
	 * 
	 * @param listener
	 */
	void removeListener(GlobalDataElementsListener listener);
	/**
	 * Listener tied to one expression source; unregister it with the matching two-argument
	 * removeListener, not the one-argument form.
	 */
	void addListener(final ExpressionSource source, GlobalDataElementsListener listener);
	void removeListener(final ExpressionSource source, GlobalDataElementsListener listener);
	
	/**
	 * Filters the set of returned data elements to only the ones that match
	 * this process area.
	 * 
	 * @param filter The new filter.
	 */
	void setProcessFilter(final ProcessFilter filter);
	/**
	 * May return null; the EMPTY stub always does.
	 */
	ProcessFilter getProcessFilter();
}
