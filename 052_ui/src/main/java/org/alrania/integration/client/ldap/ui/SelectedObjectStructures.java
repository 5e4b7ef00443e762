package org.alrania.integration.client.ldap.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;

/**
 * A set of object class structures to be selected for an LDAP structure. Orders the
 * class structures depending whether the request is done in selection order or alphabetically.
 * <p>
 * An object instance is usually created with
 * {@linkplain #SelectedObjectStructures(SelectedObjectClasses) a set of selected classes} as
 * a virtual set of structures whose actual structure is not defined yet. One target structure is
 * defined by {@linkplain #addStructure(NumericOid, ObjectClassStructure)
 * adding it to the class definition it relates to}. At this point, the target structure is all of
 * these structures together.
 */
public final class SelectedObjectStructures {

    private final SelectedObjectClasses classes;

    private final Map<ObjectClassDefinition, ObjectClassStructure> structures;

    /**
     * Constructs a new set of object structures for the specified class
     * definitions.
     *
     * @param selectedClasses the class definitions for which to construct the structures
     */
    public SelectedObjectStructures(SelectedObjectClasses selectedClasses) {
        Preconditions.checkNotNull(selectedClasses, "classes");

        this.classes = selectedClasses;
        // Keys are the definition instances taken from the selected classes. Lookups below use
        // those same instances.
        this.structures = Maps.newHashMap();
    }

    /**
     * Adds the given class structure for the specified class OID. The given class definition
     * must be one of those given in {@link #SelectedObjectStructures(SelectedObjectClasses)
     * the constructor}.
     *
     * @param oid the class OID to which to relate the given structure to
     * @param structure the class structure to be contained
     */
    public void addStructure(NumericOid oid, ObjectClassStructure structure) {
        // A non-null structure's own OID takes precedence over the argument. The argument is used
        // only for a null structure, which stores an explicit null entry.
        oid = structure != null ? structure.getOid() : oid;
        ObjectClassDefinition key = classes.getClassDefinition(oid);
        // An OID that is not among the selected classes throws IllegalArgumentException and adds
        // nothing.
        Preconditions.checkArgument(key != null, "Unknown class: " + oid);
        structures.put(key, structure);
    }

    /**
     * Returns the structures and their corresponding class definitions in selection order. The
     * structures are null if they have not been set.
     */
    public List<Map.Entry<ObjectClassDefinition, ObjectClassStructure>> getStructures() {
        Map<ObjectClassDefinition, ObjectClassStructure> orderedMap = Maps.newLinkedHashMap();
        // Every selected class is listed, in the order given to SelectedObjectClasses, with a null
        // value where no structure was added.
        for (ObjectClassDefinition cl : classes.getClassDefinitions()) {
            orderedMap.put(cl, structures.get(cl));
        }
        return new ArrayList<Map.Entry<ObjectClassDefinition, ObjectClassStructure>>(
                orderedMap.entrySet());
    }

    /**
     * Returns the structures and their corresponding class definitions in alphabetical order. The
     * structures are null if they have not been set.
     */
    public List<Map.Entry<ObjectClassDefinition, ObjectClassStructure>> getStructuresAlphabetically() {
        SortedMap<ObjectClassDefinition, ObjectClassStructure> sortedMap = Maps.newTreeMap(
                // Sort by class name/oid, ignoring case
                new Comparator<ObjectClassDefinition>() {
                    @Override
                    public int compare(ObjectClassDefinition cl1, ObjectClassDefinition cl2) {
                        // A class with no name sorts by its OID text. Because case is ignored,
                        // "person" sorts before "Top".
                        String name1 = cl1.getName() != null ? cl1.getName() : cl1.getOid().toString();
                        String name2 = cl2.getName() != null ? cl2.getName() : cl2.getOid().toString();
                        return name1.compareToIgnoreCase(name2);
                    };
                });
        for (ObjectClassDefinition cl : classes.getClassDefinitions()) {
            sortedMap.put(cl, structures.get(cl));
        }
        return new ArrayList<Map.Entry<ObjectClassDefinition, ObjectClassStructure>>(
                sortedMap.entrySet());
    }

    /**
     * Retrieves the structure for the specified class OID. Returns null if the OID
     * is not valid or no structure has been set for it.
     */
    public ObjectClassStructure getStructure(NumericOid oid) {
        ObjectClassDefinition def = classes.getClassDefinition(oid);
        // An unknown OID and a known OID with no structure both return null.
        if(def != null) {
            return structures.get(def);
        }
        return null;
    }
}
