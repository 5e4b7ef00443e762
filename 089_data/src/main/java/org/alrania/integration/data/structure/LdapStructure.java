package org.alrania.integration.data.structure;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.ldap.LdapSearchParameters;
import org.alrania.integration.data.structure.ldap.LdapSearchParametersPersistor;
import org.alrania.integration.data.structure.ldap.LdapStructureEntryPersistor;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.system.annotations.InternalConstructor;
import org.alrania.system.annotations.InternalMethod;
import org.alrania.util.persist.Persistor;

/**
 * LDAP data structure with class entries, plus search parameters per object class OID that only
 * source structures may use. Fields are read and written under getDataLock(), and property change
 * events are fired after that lock is released.
 */
public final class LdapStructure extends DataStructure {

    public static final String CLASS_ENTRIES = "classEntries"; //$NON-NLS-1$
    public static final String SEARCH_PARAMS = "searchParams"; //$NON-NLS-1$
    public static final String CLASS_NAMES_PROPERTY = "classNames"; //$NON-NLS-1$
    public static final String SELECTED_ATTRIBUTES = "selectedAttributes"; //$NON-NLS-1$

    private LdapLocation location;
    /**
     * Never null: setEntriesImpl stores an empty array for null and otherwise a copy of the
     * caller's array.
     */
    private LdapStructureEntry[] entries;
    /**
     * Keyed by target object class OID. It may only be read or changed through the
     * search-parameter methods when checkSourceStructure allows it.
     */
    private Map<NumericOid, LdapSearchParameters> searchParams;

    @InternalConstructor
    public LdapStructure() {
        // This constructor leaves the location null. getName then uses the base name, and
        // checkSourceStructure allows every action.
        super(DataStructureType.LDAP);
        searchParams = Maps.newHashMap();
        setEntriesImpl(null);
    }

    /**
     * Constructor.
     *
     * @param loc LDAP location (cannot be <code>null</code>).
     */
    public LdapStructure(LdapLocation loc) {
        this(loc, null);
    }

    /**
     * Constructor.
     *
     * @param loc LDAP location (cannot be <code>null</code>).
     * @param classEntries contains the LDAP structure entries
     */
    public LdapStructure(LdapLocation loc, LdapStructureEntry[] classEntries) {
        super(DataStructureType.LDAP);

        Preconditions.checkNotNull(loc, "loc"); //$NON-NLS-1$

        location = loc;
        searchParams = Maps.newHashMap();
        setEntriesImpl(classEntries);
    }

    /**
     * Returns this only for the very same location instance. An equal but distinct location still
     * gives a new structure, with a copy of the entry array and of the search parameters.
     */
    public LdapStructure withNewLocation(LdapLocation loc) {
        Preconditions.checkNotNull(loc);
        synchronized (getDataLock()) {
            if (loc == location) {
                return this;
            }
            LdapStructure other = new LdapStructure(loc, entries);
            other.searchParams = Maps.newHashMap(searchParams);
            return other;
        }
    }

    @Override
    public String getName() {
        synchronized (getDataLock()) {
            // The name follows the current location's server. Only when there is no location is
            // the base name used.
            if (location != null) {
                String srv = location.getServer();
                if (srv.length() > 0) {
                    return "LDAP - " + srv; //$NON-NLS-1$
                } else {
                    return "LDAP - " + "[server not specified]"; //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        return super.getName();
    }

    /**
     * Returns the LDAP location.
     *
     * @return location.
     */
    public LdapLocation getLdapLocation() {
        synchronized (getDataLock()) {
            // Returns a clone so callers cannot change this structure's location through it;
            // getUnprotectedLdapLocation returns the live object.
            return (location == null) ? null : location.clone();
        }
    }

    /**
     * Returns the LDAP location itself, not a copy of it.
     */
    public LdapLocation getUnprotectedLdapLocation() {
        synchronized (getDataLock()) {
            return location;
        }
    }

    /**
     * Sets the LDAP location.
     *
     * @param loc LDAP location (cannot be <code>null</code>).
     */
    @InternalMethod
    public void setLdapLocation(LdapLocation loc) {
        Preconditions.checkNotNull(loc, "loc"); //$NON-NLS-1$
        synchronized (getDataLock()) {
            // Unlike setClassEntries, no property change is fired here.
            location = loc;
        }
    }

    /**
     * Returns the LDAP class information.
     *
     * @return LDAP class entries (may be empty, never <code>null</code>).
     */
    public LdapStructureEntry[] getClassEntries() {
        synchronized (getDataLock()) {
            // Only the array is copied; the entry objects are shared with this structure.
            return entries.clone();
        }
    }

    /**
     * Returns a map of all object class OIDs and their corresponding extended
     * attribute info objects.
     *
     * @return Mapping of object class OIDs to
     *         {@link LdapStructureAttribute} extended attribute info objects.
     */
    public Multimap<NumericOid, LdapStructureAttribute> getExtendedAttributeInfo() {
        Multimap<NumericOid, LdapStructureAttribute> objectClassToAttrInfos = HashMultimap.create();
        synchronized (getDataLock()) {
            for (LdapStructureEntry entry : entries) {
                Set<LdapStructureAttribute> attrInfos = entry.getExtendedAttributes();
                objectClassToAttrInfos.putAll(entry.getOid(), attrInfos);
            }
        }
        return objectClassToAttrInfos;
    }

    /**
     * Returns the extended attribute info of all LDAP classes in the structure.
     *
     * @return All extended attribute info objects in the structure.
     */
    public Set<LdapStructureAttribute> getExtendedAttributes() {
        Set<LdapStructureAttribute> attrInfos = Sets.newHashSet();
        synchronized (getDataLock()) {
            for (LdapStructureEntry entry : entries) {
                attrInfos.addAll(entry.getExtendedAttributes());
            }
        }
        return attrInfos;
    }

    /**
     * Returns the LDAP auxiliary class information for all object classes of the
     * structure entries.
     *
     * @return Mapping of object class OIDs to auxiliary class OIDs.
     */
    public Map<NumericOid, NumericOid[]> getAuxClassInfo() {
        Map<NumericOid, NumericOid[]> aux = Maps.newHashMap();
        LdapStructureEntry[] allEntries = entries;
        for (LdapStructureEntry entry : allEntries) {
            synchronized (getDataLock()) {
                aux.put(entry.getOid(), entry.getAuxiliaryClasses());
            }
        }
        return aux;
    }

    /**
     * Returns the selected attribute names of all LDAP entries.
     *
     * @return The selected attribute names, or <code>null</code> if no entry has any.
     */
    public Set<String> getSelectedAttributeNames() {
        // Null means no entry returned attribute names. An entry returning an empty array yields
        // an empty set instead.
        Set<String> names = null;
        synchronized (getDataLock()) {
            for (LdapStructureEntry entry : entries) {
                String[] entryAtrrs = entry.getAttributeNames();
                if (entryAtrrs != null) {
                    if (names == null) {
                        names = Sets.newHashSet();
                    }
                    names.addAll(Sets.newHashSet(entryAtrrs));
                }
            }
        }
        return names;
    }

    /**
     * Returns the LDAP class information for the given OID, or <code>null</code>
     * if no entry exists for the specified OID.
     *
     * @param oid object class OID.
     * @return the corresponding {@link LdapStructureEntry}
     */
    public LdapStructureEntry getClassEntry(NumericOid oid) {
        synchronized (getDataLock()) {
            for (LdapStructureEntry entry : entries) {
                NumericOid entryOid = entry.getOid();
                // If OIDs repeat, the first matching entry is returned.
                if (entryOid.equals(oid)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Sets the LDAP class information.
     *
     * @param classInfo class information (<code>null</code> clears the entries).
     */
    public void setClassEntries(LdapStructureEntry[] classInfo) {
        LdapStructureEntry[] oldValue;
        // Entries are swapped under the lock and the event is fired after it, so listeners never
        // run while holding the data lock.
        synchronized (getDataLock()) {
            oldValue = entries;
            setEntriesImpl(classInfo);
        }
        firePropertyChange(CLASS_ENTRIES, oldValue, classInfo);
    }

    /**
     * Returns the current object class OIDs used by this structure.
     *
     * @return LDAP object class OIDs (never <code>null</code>).
     */
    public NumericOid[] getObjectClassOids() {
        // Includes each entry's auxiliary class OIDs as well. The set drops OIDs shared between
        // entries, and the result has no defined order.
        Set<NumericOid> oids = Sets.newHashSet();
        synchronized (getDataLock()) {
            for (LdapStructureEntry entry : entries) {
                collectClassOids(entry, oids);
            }
        }

        NumericOid[] result = new NumericOid[oids.size()];
        return oids.toArray(result);
    }

    /**
     * Returns the structural object class OIDs used by this structure.
     *
     * @return the structural object class OIDs (never <code>null</code>).
     */
    public NumericOid[] getStructuralObjectClassOids() {
        // Only the entries' own OIDs are used, without auxiliary classes; duplicates are dropped.
        Set<NumericOid> structuralOids = Sets.newHashSet();
        synchronized (getDataLock()) {
            for (LdapStructureEntry entry : entries) {
                NumericOid oid = entry.getOid();
                structuralOids.add(oid);
            }
        }

        NumericOid[] result = new NumericOid[structuralOids.size()];
        return structuralOids.toArray(result);
    }

    /**
     * Checks if at least one LDAP class has auxiliary class OIDs.
     *
     * @return <code>true</code> if the structure has auxiliary class OIDs.
     */
    public boolean hasAuxiliaryClasses() {
        synchronized (getDataLock()) {
            for (LdapStructureEntry entry : entries) {
                if (entry.hasAuxiliaryClasses()) {
                     return true;
                 }
            }
        }
        return false;
    }

    public void addSearchParameters(NumericOid oid, LdapSearchParameters params) {
        LdapSearchParameters oldValue;

        synchronized (getDataLock()) {
            // This throws for non-source structures before the map is touched.
            checkSourceStructure("addSearchParameters"); //$NON-NLS-1$
            oldValue = searchParams.put(oid, params);
        }

        // put returns the previous value, or null if none. The event fires only when the value
        // really changed; the comparison is null-safe.
        if (!equals(oldValue, params)) {
            firePropertyChange(SEARCH_PARAMS, oldValue, params);
        }
    }

    /**
     * Return the LDAP search parameters for the target LDAP class OID.
     * applicable for source structures only.
     *
     * @param oid target class OID.
     * @return LDAP search parameters.
     */
    public LdapSearchParameters getSearchParameters(NumericOid oid) {
        synchronized (getDataLock()) {
            checkSourceStructure("getSearchParameters"); //$NON-NLS-1$
            return searchParams.get(oid);
        }
    }

    public void clearSourceParameters() {
        int previousSize;
        synchronized (getDataLock()) {
            checkSourceStructure("clearSourceParameters"); //$NON-NLS-1$
            previousSize = searchParams.size();
            searchParams.clear();
        }

        // The event fires only if parameters were actually removed. Its old and new values are
        // fixed, distinct strings, not the maps.
        if (previousSize != 0) {
            firePropertyChange(SEARCH_PARAMS, "0", "1"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public StructureNature getStructureNature() {
        return StructureNature.Tree;
    }

    @Override
    public boolean isCompatibleWith(DataLocation loc) {
        return loc instanceof LdapLocation;
    }

    @Override
    public boolean isChunkable() {
        // Chunkable only with exactly one class entry. getClassEntries copies the array on each
        // call.
        return getClassEntries().length == 1;
    }

    @Override
    public LdapStructure clone() {
        synchronized (getDataLock()) {
            LdapStructure s = (LdapStructure) super.clone();
            // A new map and a new array keep later parameter or entry-list changes from reaching
            // the other structure. The entry objects are still shared.
            s.searchParams = Maps.newHashMap(searchParams);
            s.entries = new LdapStructureEntry[entries.length];
            System.arraycopy(entries, 0, s.entries, 0, entries.length);
            return s;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        synchronized (getDataLock()) {
            if (super.equals(obj)) {
                // The cast relies on super.equals returning true only for another LdapStructure.
                return equals((LdapStructure) obj);
            }
            return false;
        }
    }

    private boolean equals(LdapStructure other) {
        // Location, entries and search parameters must all match; a null location equals only a
        // null location.
        if (LdapStructure.equals(location, other.location)) {
            // Entries are compared as sets, so order and repeats don't matter. hashCode uses the
            // same set form to stay consistent with equals.
            Set<LdapStructureEntry> ours = Sets.newHashSet(entries);
            Set<LdapStructureEntry> others = Sets.newHashSet(other.entries);
            return ours.equals(others) && searchParams.equals(other.searchParams);
        }
        return false;
    }

    @Override
    public int hashCode() {
        synchronized (getDataLock()) {
            int result = 17;
            result = 31 * result + super.hashCode();
            result = 31 * result + ((location != null) ? location.hashCode() : 0);
            result = 31 * result + Sets.newHashSet(entries).hashCode();
            result = 31 * result + searchParams.hashCode();
            return result;
        }
    }

    @Override
    public void writeTo(Persistor p) {
        synchronized (getDataLock()) {
            // The write order differs from the restore order. This works because restore looks
            // children up by name.
            persistEntries(p);
            persistSearchParams(p);
            super.writeTo(p);
        }
    }

    private void persistEntries(Persistor p) {
        LdapStructureEntryPersistor pers = new LdapStructureEntryPersistor();
        for (LdapStructureEntry entry : entries) {
            Persistor ePers = p.createChild("LdapStructureEntry"); //$NON-NLS-1$
            pers.writeTo(entry, ePers);
        }
    }

    private void persistSearchParams(Persistor p) {
        LdapSearchParametersPersistor searchParamsPersistor = new LdapSearchParametersPersistor();
        for (Map.Entry<NumericOid, LdapSearchParameters> entry : searchParams.entrySet()) {
            Persistor entryPersistor = p.createChild("SearchParams"); //$NON-NLS-1$
            // The OID is stored as its string form; restoreSearchParams parses it back with new
            // NumericOid(String).
            entryPersistor.putString("oid", entry.getKey().toString()); //$NON-NLS-1$

            Persistor paramsPersistor = entryPersistor.createChild("Data"); //$NON-NLS-1$
            searchParamsPersistor.writeTo(entry.getValue(), paramsPersistor);
        }
    }

    @Override
    public void restoreFrom(Persistor p) {
        synchronized (getDataLock()) {
            super.restoreFrom(p);
            restoreEntries(p);
            restoreSearchParams(p);
        }
    }

    private void restoreEntries(Persistor p) {
        List<LdapStructureEntry> entryList = Lists.newArrayList();
        LdapStructureEntryPersistor pers = new LdapStructureEntryPersistor();
        for (Persistor entryPers : p.getChildren("LdapStructureEntry")) { //$NON-NLS-1$
            LdapStructureEntry entry = pers.restoreFrom(entryPers);
            entryList.add(entry);
        }
        // Replaces the entries wholesale. With no "LdapStructureEntry" children the result is an
        // empty array, never null.
        entries = entryList.toArray(new LdapStructureEntry[entryList.size()]);
    }

    private void restoreSearchParams(Persistor p) {
        LdapSearchParametersPersistor searchParamsPersistor = new LdapSearchParametersPersistor();

        // Built in a separate map and assigned at the end, so an exception while reading leaves
        // the previous parameters in place.
        Map<NumericOid, LdapSearchParameters> newSearchParams = Maps.newHashMap();

        for (Persistor pp : p.getChildren("SearchParams")) { //$NON-NLS-1$
            NumericOid oid = new NumericOid(pp.getString("oid")); //$NON-NLS-1$
            LdapSearchParameters params = searchParamsPersistor.restoreFrom(pp.getFirstChild("Data")); //$NON-NLS-1$

            // If an oid repeats, the last parameters read win.
            newSearchParams.put(oid, params);
        }

        searchParams = new HashMap<NumericOid, LdapSearchParameters>(newSearchParams);
    }

    private void setEntriesImpl(LdapStructureEntry[] classEntries) {
        if (classEntries == null) {
            entries = new LdapStructureEntry[0];
        } else {
            // Defensive copy: later changes to the caller's array don't reach this structure.
            entries = classEntries.clone();
        }
    }

    private static void collectClassOids(LdapStructureEntry entry, Set<NumericOid> oids) {
        oids.add(entry.getOid());
        for (NumericOid aux : entry.getAuxiliaryClasses()) {
            oids.add(aux);
        }
    }

    private static boolean equals(Object left, Object right) {
        // Null-safe equality, where two nulls count as equal.
        return (left != null) ? left.equals(right) : right == null;
    }

    private void checkSourceStructure(String action) {
        // With no location every action is allowed. With a location, a null source id marks a
        // non-source structure and the action is rejected.
        if ((location != null) && location.getSourceId() == null) {
            throw new UnsupportedOperationException(
                action + " is applicable for source structures only"); //$NON-NLS-1$
        }
    }
}
