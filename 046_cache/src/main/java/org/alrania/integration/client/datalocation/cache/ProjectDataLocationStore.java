package org.alrania.integration.client.datalocation.cache;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DataLocationStore;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Data location store backed by an Integration project.
 *
 * @param <T> the type of the data locations
 */
public final class ProjectDataLocationStore<T extends DataLocation> implements DataLocationStore<T> {

    private final IntegrationProject project;
    private final Class<T> locClass;
    private final EnumSet<SourceTarget> types;
    private final Filter filter;
    private final Converter converter;
    
    /**
     * Stays null until the first locations() or refresh() call.
     */
    private T[] locations;

    /**
     * Constructor.
     * 
     * @param project IP where the locations are derived from
     * @param clazz class of the location type
     * @param types source/target types of the locations to include
     */
    private ProjectDataLocationStore(IntegrationProject project, Class<T> clazz, EnumSet<SourceTarget> types) {
        this.project = Preconditions.checkNotNull(project, "project");
        this.locClass = Preconditions.checkNotNull(clazz, "clazz");
        this.types = Preconditions.checkNotNull(types, "types");
        filter = new Filter();
        converter = new Converter();
    }

    /**
     * Creates a new data location store for all source locations in the specified project.
     * 
     * @param project project for which to create the store
     * @param clazz class of the data location
     * @return new source data location store
     */
    public static <T extends DataLocation> ProjectDataLocationStore<T> allSourceLocations(IntegrationProject project,
            Class<T> clazz) {

        return new ProjectDataLocationStore<T>(project, clazz, EnumSet.of(SourceTarget.Source));
    }

    /**
     * Creates a new data location store for all target locations in the specified project.
     * 
     * @param project project for which to create the store
     * @param clazz class of the data location
     * @return new target data location store
     */
    public static <T extends DataLocation> ProjectDataLocationStore<T> allTargetLocations(IntegrationProject project,
            Class<T> clazz) {

        return new ProjectDataLocationStore<T>(project, clazz, EnumSet.of(SourceTarget.Target));
    }

    /**
     * Creates a new data location store for all source and target locations in the specified project.
     * 
     * @param project project for which to create the store
     * @param clazz class of the data location
     * @return new data location store
     */
    public static <T extends DataLocation> ProjectDataLocationStore<T> allLocations(IntegrationProject project,
            Class<T> clazz) {

        return new ProjectDataLocationStore<T>(project, clazz, EnumSet.allOf(SourceTarget.class));
    }

    @Override
    public T[] locations() {
        // The array is built once and then reused. Later changes to the project show up only after
        // an explicit refresh().
        if (locations == null) {
            refresh();
        }
        return locations;
    }

    /**
     * Updates the locations in this store from the IP.
     */
    public void refresh() {
        // Sources are collected before targets, so a store made by allLocations lists every source
        // location first.
        List<T> temp = new ArrayList<T>();
        if (types.contains(SourceTarget.Source)) {
            collectLocations(Source.class, temp);
        }
        if (types.contains(SourceTarget.Target)) {
            collectLocations(Target.class, temp);
        }

        // Array.newInstance gives an array whose runtime type is locClass, so callers can hold it
        // as T[]. With no matches the result is an empty array, never null.
        locations = temp.toArray((T[]) Array.newInstance(locClass, temp.size()));
    }

    private void collectLocations(Class<? extends IntegrationEntity> entityClass, List<T> dest) {
        Iterables.addAll(
                dest,
                project.getAllEntitiesOfClass(entityClass).filter(filter).transform(converter));
    }

    private final class Filter implements EntityFilter {
        @Override
        public boolean apply(IntegrationEntity input) {
            // Every entity of class Source or Target is cast to Locatable. An entity that is not
            // Locatable throws ClassCastException.
            return isValidLocation(((Locatable) input).getLocation());
        }

        private boolean isValidLocation(DataLocation child) {
            // This is an exact class match, not isInstance, so locations of a subclass of locClass
            // are left out. Entities with no location are skipped.
            return child != null && child.getClass().equals(locClass);
        }
    }

    private final class Converter implements Function<IntegrationEntity, T> {
        @Override
        public T apply(IntegrationEntity input) {
            // This cast cannot fail, because Filter has already passed only locations whose class
            // is exactly locClass.
            return locClass.cast(((Locatable) input).getLocation());
        }
    }
}
