/*
 * Indexes EntityLink objects between main and dependent entities in two tables that always hold
 * the same links. One table is keyed main then dependant, the other dependant then main. There is
 * at most one link per pair. Every removal clears the pair from both tables and disposes the link.
 * Queries return copies of the table contents, so callers can add or remove links while they
 * iterate.
 */
package org.alrania.integration.data.project;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.system.Disposable;

public final class Dependencies implements Disposable
{
    // main entity -> dependent entity
    private final Table<IntegrationEntity, IntegrationEntity, EntityLink>
        mainToDependants = HashBasedTable.create();

    // dependent entity -> main entity
    private final Table<IntegrationEntity, IntegrationEntity, EntityLink>
        dependantToMains = HashBasedTable.create();

    /**
     * Returns null when the pair has no link.
     */
    public EntityLink getLink(IntegrationEntity mainObj, IntegrationEntity dependantObj)
    {
        return mainToDependants.get(mainObj, dependantObj);
    }

    public void addLink(EntityLink link)
    {
        IntegrationEntity mainObj = link.getMainObject();
        IntegrationEntity dependantObj = link.getDependantObject();

        // A new link for an existing pair replaces the old one, and the old one is disposed first.
        EntityLink existingLink = mainToDependants.get(mainObj, dependantObj);
        if (existingLink != null)
        {
            removeLink(existingLink);
        }

        mainToDependants.put(mainObj, dependantObj, link);
        dependantToMains.put(dependantObj, mainObj, link);
    }

    public FluentIterable<EntityLink> getAllLinksFrom(IntegrationEntity mainObj)
    {
        // Copies the row so that later changes to the table do not affect this iteration.
        return FluentIterable.from(ImmutableList.copyOf(mainToDependants.row(mainObj).values()));
    }

    public FluentIterable<EntityLink> getAllLinksTo(IntegrationEntity dependantObj)
    {
        return FluentIterable.from(ImmutableList.copyOf(dependantToMains.row(dependantObj).values()));
    }

    /**
     * True only if obj is the main object of at least one link; being only a dependant does not
     * count.
     */
    public boolean isActive(IntegrationEntity obj)
    {
        return !mainToDependants.row(obj).isEmpty();
    }

    /**
     * Maps each link pointing to the dependant to its other end, which gives the main objects it
     * needs.
     */
    public FluentIterable<IntegrationEntity> getRequiredObjects(final IntegrationEntity dependant)
    {
        return getAllLinksTo(dependant).transform(new Function<EntityLink, IntegrationEntity>()
        {
            @Override
            public IntegrationEntity apply(EntityLink link)
            {
                return link.getOtherObject(dependant);
            }
        });
    }

    public Set<IntegrationEntity> getRequiredObjectsRecursively(IntegrationEntity dependant)
    {
        final Set<IntegrationEntity> set = Sets.newHashSet();
        collectRequiredObjects(dependant, set);
        return set;
    }

    /**
     * Because set.add returns false for entities already seen, cycles end. For example, if A needs
     * B and B needs A, starting at A adds B, then adds A and stops, so the start entity can be in
     * the result.
     */
    private void collectRequiredObjects(IntegrationEntity dependant, Set<IntegrationEntity> set)
    {
        for (IntegrationEntity e : getRequiredObjects(dependant))
        {
            if (set.add(e))
            {
                collectRequiredObjects(e, set);
            }
        }
    }

    public Set<EntityLink> objectDeleted(IntegrationEntity obj)
    {
        Set<EntityLink> removedLinks = Sets.newHashSet();

        Map<IntegrationEntity, EntityLink> row = mainToDependants.row(obj);
        if (!row.isEmpty())
        {
            // Copies the row values before removing them, because removeLink changes the live row
            // view being read.
            ArrayList<EntityLink> links = Lists.newArrayList(row.values());
            removeLinks(links);
            removedLinks.addAll(links);
        }
        row = dependantToMains.row(obj);
        if (!row.isEmpty())
        {
            ArrayList<EntityLink> links = Lists.newArrayList(row.values());
            removeLinks(links);
            removedLinks.addAll(links);
        }

        return removedLinks;
    }

    /**
     * Drops every link where obj is the dependant and adds the links obj now reports. It returns
     * the old links that are not among the new ones, compared by equals. For example, old {L1, L2}
     * and new {L2, L3} give {L1}.
     */
    public Set<EntityLink> updateLinks(IntegrationEntity obj, IntegrationEntityLookup entityLookup)
    {
        Set<EntityLink> oldLinks = Sets.newHashSet(getAllLinksTo(obj));
        removeLinks(oldLinks);

        Set<EntityLink> newLinks = Sets.newHashSet(obj.getLinks(entityLookup));
        for (EntityLink link : newLinks)
        {
            addLink(link);
        }

        oldLinks.removeAll(newLinks);
        return oldLinks;
    }

    private void removeLinks(Iterable<EntityLink> links)
    {
        for (EntityLink link : links)
        {
            removeLink(link);
        }
    }

    private void removeLink(EntityLink link)
    {
        mainToDependants.remove(link.getMainObject(), link.getDependantObject());
        dependantToMains.remove(link.getDependantObject(), link.getMainObject());
        link.dispose();
    }

    /**
     * Disposes the values of both tables before clearing them, which leaves the object empty.
     */
    public void dispose()
    {
        for (EntityLink link : mainToDependants.values())
        {
            link.dispose();
        }
        for (EntityLink link : dependantToMains.values())
        {
            link.dispose();
        }

        mainToDependants.clear();
        dependantToMains.clear();
    }
}
