/*
 * Builds a fixed, star-shaped graph around one entity: an edge from each depending object into it
 * and an edge from it to each required object, with built-in entities left out of both sides.
 * Queries are delegated to a DefaultGraphModel filled once in the constructor. getDependsOn and
 * getRequiredBy give the layout the neighbours for its left and right columns, and getNodes adds
 * the center so it can be laid out even with no edges. Nothing changes after construction, so the
 * model keeps no listeners.
 */
package org.alrania.integration.client.ui.entity.dependencies.graph;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.model.DefaultGraphModel;
import org.alrania.ui.graph.model.GraphModel;
import org.alrania.ui.graph.model.GraphModelListener;

final class DependencyGraphModel implements GraphModel {

    private final IntegrationEntity entity;
    private final DefaultGraphModel impl;

    public DependencyGraphModel(IntegrationEntity entity, ProjectDependencies dependencies) {
        this.entity = entity;

        impl = new DefaultGraphModel();

        // Built-in entities are dropped from both sides, so they never appear as nodes.
        Predicate<IntegrationEntity> notBuiltIn = Predicates.not(EntityFilters.BUILT_IN);

        // add an edge from each depending object to the entity
        for (IntegrationEntity depending : dependencies.getDependingObjects(entity).filter(notBuiltIn)) {
            // If B depends on A, the edge runs B to A, so B is returned by getDependsOn and placed
            // in the left column.
            impl.addEdge(depending, entity);
        }

        // add an edge from the entity to each required object
        for (IntegrationEntity required : dependencies.getRequiredObjects(entity).filter(notBuiltIn)) {
            impl.addEdge(entity, required);
        }
    }

    /**
     * Returns the entity this graph is based on.
     */
    public IntegrationEntity getEntity() {
        return entity;
    }

    /**
     * Returns an iterable of the {@link IntegrationEntity}s that have an edge to this graph's
     * {@link #getEntity() entity}.
     */
    public Iterable<IntegrationEntity> getDependsOn() {
        // A lazy view over the incoming edges, evaluated again on each iteration.
        return Iterables.transform(impl.getIncomingEdges(entity), new Function<GraphEdge, IntegrationEntity>() {
            @Override
            public IntegrationEntity apply(GraphEdge e) {
                return (IntegrationEntity) e.from();
            }
        });
    }

    /**
     * Returns an iterable of the {@link IntegrationEntity}s that have an edge from this graph's
     * {@link #getEntity() entity}.
     */
    public Iterable<IntegrationEntity> getRequiredBy() {
        return Iterables.transform(impl.getOutgoingEdges(entity), new Function<GraphEdge, IntegrationEntity>() {
            @Override
            public IntegrationEntity apply(GraphEdge e) {
                return (IntegrationEntity) e.to();
            }
        });
    }

    @Override
    public boolean contains(Object node) {
        return impl.contains(node);
    }

    @Override
    public Collection<? extends GraphEdge> getEdges() {
        return impl.getEdges();
    }

    @Override
    public Collection<? extends Object> getNodes() {
        // Here the inner model gains nodes only through addEdge, so without this an entity with no
        // non-built-in dependencies would be missing from the node set.
        Set<Object> nodes = Sets.newHashSet(impl.getNodes());
        nodes.add(this.entity);
        return nodes;
    }

    @Override
    public Collection<? extends GraphEdge> getIncomingEdges(Object node) {
        return impl.getIncomingEdges(node);
    }

    @Override
    public Collection<? extends GraphEdge> getOutgoingEdges(Object node) {
        return impl.getOutgoingEdges(node);
    }

    @Override
    public boolean isGroup(Object node) {
        // The graph is flat: no node is a group and none has a parent.
        return false;
    }

    @Override
    public Object getParentOf(Object node) {
        return null;
    }

    /**
     * Listeners are not kept because the model never changes; the graph is recentered by swapping
     * in a new model instead.
     */
    @Override
    public void addModelListener(GraphModelListener listener) {}

    @Override
    public void removeModelListener(GraphModelListener listener) {}
}
