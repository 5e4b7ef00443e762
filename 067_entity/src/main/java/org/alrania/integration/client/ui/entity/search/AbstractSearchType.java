package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.functors.EntityFilter;

/**
 * Default implementation of a {@link SearchType}.
 * <p>
 * Stores the name and filter, supports type specification.
 *
 */
public abstract class AbstractSearchType implements SearchType {

    private final String name;
    private final EntityFilter filter;
    private final boolean typeSpecific;

    /**
     * Creates a {@link SearchType} that is not type specific and does not
     * filter anything.
     * 
     * @param name
     *            the name of the search type
     */
    protected AbstractSearchType(String name) {
        // A search type built with a name alone accepts every entity and is never type specific.
        this(name, EntityFilter.ACCEPT_ALL, false);
    }

    /**
     * @param name
     *            the name of the search type
     * @param filter
     *            a filter for the searchable entities
     * @param typeSpecific
     *            if the search is type specific
     */
    protected AbstractSearchType(String name, EntityFilter filter, boolean typeSpecific) {
        // A name made only of whitespace is rejected too. Names must be meaningful because saved
        // UI state finds a search type by its name.
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "name cannot be null or empty");
        // After construction the filter is never null, so callers of getFilter need no null check.
        Preconditions.checkNotNull(filter, "filter");

        this.name = name;
        this.filter = filter;
        this.typeSpecific = typeSpecific;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final boolean isEntityTypeSpecific() {
        return typeSpecific;
    }

    @Override
    public final EntityFilter getFilter() {
        return filter;
    }
}
