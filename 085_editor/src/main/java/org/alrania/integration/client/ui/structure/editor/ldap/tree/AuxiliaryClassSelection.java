/*
 * Tracks the auxiliary classes assigned to each structural class and keeps the caller's
 * AttributeContributions map in step with them. setAuxiliaryClasses diffs the old and new aux OIDs
 * and removes the dropped classes' contributions. It then replaces the assignment, records the new
 * structures in a shared OID lookup, and finally adds the contributions of the newly added
 * classes. Adding must follow the lookup update so that new OIDs resolve to their structures. The
 * lookup only grows, so getAuxiliaryClassStructures returns every structure ever assigned through
 * this object, including ones no longer assigned.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.structure.ldap.AttributeContributions;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassStructure;

/**
 * Manages the mapping between structural classes to auxiliary
 * classes.
 * <p>
 * Each call to {@link #setAuxiliaryClasses(NumericOid, ObjectClassStructure[])}
 * triggers a delta processing pass of old aux classes to new aux
 * classes. Effectively, any applied aux classes are always in
 * sync.
 */
final class AuxiliaryClassSelection
{
    /**
     * The caller's map, mutated in place; entries are created here for classes that had none.
     */
    private final Map<NumericOid, AttributeContributions> attributeContributions;

    // mapping between class to aux class
    private final Multimap<NumericOid, NumericOid> assignedAuxClasses;
    // quick lookup of aux class OIDs to structure
    private final Map<NumericOid, ObjectClassStructure> auxClassStructures;

    public AuxiliaryClassSelection(Map<NumericOid, AttributeContributions> attributeContributions)
    {
        this.attributeContributions = attributeContributions;
        assignedAuxClasses = HashMultimap.create();
        auxClassStructures = Maps.newHashMap();
    }

    /**
     * Auxiliary classes for structural class.
     */
    public NumericOid[] getAuxiliaryClassesFor(NumericOid oid)
    {
        if (assignedAuxClasses.containsKey(oid))
        {
            Collection<NumericOid> values = assignedAuxClasses.get(oid);
            // Returns a fresh array. HashMultimap holds no duplicate OIDs per class, and their
            // order is not defined.
            return values.toArray(new NumericOid[values.size()]);
        }
        else
            return new NumericOid[0];
    }

    public ObjectClassStructure[] getAuxiliaryClassStructures()
    {
        return auxClassStructures.values().toArray(
                new ObjectClassStructure[auxClassStructures.size()]);
    }

    public void setAuxiliaryClasses(NumericOid oid, ObjectClassStructure[] auxClasses)
    {
        // For example, with old aux classes {A, B} and new [B, C]: A's contributions are removed,
        // the mapping becomes {B, C}, and C's contributions are added, while B is untouched.
        NumericOid[] oldAuxOids = getAuxiliaryClassesFor(oid); // performs copy on values

        AuxClassDelta delta = new AuxClassDelta(oldAuxOids, auxClasses);
        processRemovedAuxClasses(oid, delta);

        // hard reset of aux class mapping
        assignedAuxClasses.removeAll(oid);
        for (ObjectClassStructure structure : auxClasses)
        {
            // A later structure with the same OID replaces the stored one in the lookup.
            auxClassStructures.put(structure.getOid(), structure);
            assignedAuxClasses.put(oid, structure.getOid());
        }

        processAddedAuxClasses(oid, delta);
    }

    private void processRemovedAuxClasses(NumericOid forOid, AuxClassDelta delta)
    {
        AttributeContributions contributions = attributeContributions.get(forOid);
        // A class with no contributions entry has nothing to remove.
        if (contributions != null)
        {
            for (NumericOid toRemove : delta.toRemove())
                contributions.remove(auxClassStructures.get(toRemove));
        }
    }

    private void processAddedAuxClasses(NumericOid forOid, AuxClassDelta delta)
    {
        // Creates an empty entry for the class even when nothing is added.
        AttributeContributions contributions = getAttributeContributionsCreateIfNotExist(forOid);
        for (NumericOid toAdd : delta.toAdd())
            contributions.add(auxClassStructures.get(toAdd));
    }

    private AttributeContributions getAttributeContributionsCreateIfNotExist(NumericOid forOid)
    {
        AttributeContributions contrib = attributeContributions.get(forOid);
        if (contrib == null)
        {
            contrib = new AttributeContributions();
            attributeContributions.put(forOid, contrib);
        }
        return contrib;
    }

    private static class AuxClassDelta
    {
        private final Set<NumericOid> toAdd;
        private final Set<NumericOid> toRemove;

        public AuxClassDelta(NumericOid[] oldAuxClasses, ObjectClassStructure[] newAuxClasses)
        {
            Set<NumericOid> oids = getNewAuxOids(newAuxClasses);

            // toRemove is the old OIDs minus the new ones.
            toRemove = Sets.newHashSet(oldAuxClasses);
            toRemove.removeAll(oids);

            // toAdd reuses the set of new OIDs, so duplicate OIDs in the input collapse to one.
            toAdd = oids;
            toAdd.removeAll(Sets.newHashSet(oldAuxClasses));
        }

        public Set<NumericOid> toRemove()
        {
            return toRemove;
        }

        public Set<NumericOid> toAdd()
        {
            return toAdd;
        }

        private Set<NumericOid> getNewAuxOids(ObjectClassStructure[] newAuxClasses)
        {
            Set<NumericOid> set = Sets.newHashSet();

            for (ObjectClassStructure structure : newAuxClasses)
            {
                NumericOid oid = structure.getOid();
                set.add(oid);
            }

            return set;
        }
    }
}
