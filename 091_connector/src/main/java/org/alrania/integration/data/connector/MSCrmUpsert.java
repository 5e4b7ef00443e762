/*
 * Defines the upsert-kind MSCRM function, with entity type MSCrmUpsert and function type UPSERT.
 * Its deprecated key-name accessors keep a list of names as one comma-joined string under
 * mscrmupsert_keys: the setter joins and trims, and the getter splits and drops blanks. All three
 * accessors hold the data lock while touching that property.
 */
package org.alrania.integration.data.connector;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.MSCrmUpsertId;
import org.alrania.integration.mscrm.FunctionType;

/**
 * Takes care of reading/writing function data from/to the database, for
 * Connectware MSCRM Upsert Function.
 */
public final class MSCrmUpsert extends MSCrmFunction {

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@IdProperty
	public static final String MSCRM_UPSERT_ID = "mscrmupsert_id";

	@SuppressWarnings("UseOfObsoleteCollectionType")
	@NameProperty
	public static final String MSCRM_UPSERT_NAME = "mscrmupsert_name";

	/**
	 * Used both to join names in the setter and as the split pattern in the getter.
	 */
	public static final String MSCRM_UPSERT_KEY_SEPERATOR = ",";

	public MSCrmUpsert(String functionName) {
		super(null, functionName, EntityType.MSCrmUpsert);
	}

	public MSCrmUpsert(MSCrmUpsertId id, String functionName) {
		super(id, functionName, EntityType.MSCrmUpsert);
	}

	@Override
	public MSCrmUpsertId getID() {
		return (MSCrmUpsertId)super.getID();
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.UPSERT;
	}

	public String[] getPropertyKeys() {
		return getPropertyKeys(MSCRM_UPSERT_ID, MSCRM_UPSERT_NAME);
	}

	@Deprecated
	public List<String> getUpsertKeyNames() {
		// Every call returns a new list, so callers may change it without touching the stored
		// value.
		List<String> keyNames = new ArrayList<String>();
		synchronized (getDataLock()) {
			String storedKeyNames = getProperty("mscrmupsert_keys");
			if (storedKeyNames == null || storedKeyNames.trim().length() == 0) {
				return keyNames;
			}
			// For a stored " a, ,b " the trimmed split gives "a", " ", "b", and the loop keeps "a"
			// and "b".
			String[] splitKeyNames = storedKeyNames.trim().split(
					MSCRM_UPSERT_KEY_SEPERATOR);
			if (splitKeyNames == null || splitKeyNames.length == 0) {
				return keyNames;
			}
			for (String splitKeyName : splitKeyNames) {
				if (splitKeyName != null && splitKeyName.trim().length() != 0) {
					keyNames.add(splitKeyName.trim());
				}
			}
		}
		return keyNames;
	}

	@Deprecated
	public void setUpsertKeyNames(List<String> nameList) {
		synchronized (getDataLock()) {
			// A null or empty list returns early and leaves the stored value as it was, so this
			// setter cannot clear the keys.
			if (nameList == null || nameList.size() == 0) {
				return;
			}
			String stuffToBeSaved = "";
			for (int i = 0; i < nameList.size(); i++) {
				String curName = nameList.get(i);
				// A null element throws NullPointerException here before anything is stored; ["a
				// ", " b"] becomes "a,b".
				stuffToBeSaved += curName.trim();
				if (i != nameList.size() - 1) { // if it's not the last loop
					// iteration
					stuffToBeSaved += MSCRM_UPSERT_KEY_SEPERATOR;
				}
			}
			// The old value is read before the write so the change event can carry both values.
			String oldValue = getProperty("mscrmupsert_keys");
			setProperty("mscrmupsert_keys", stuffToBeSaved.trim());
			// The event fires only when the joined string differs from the stored one.
			if (!stuffToBeSaved.equals(oldValue)) {
				firePropertyChange("mscrmupsert_keys", oldValue, stuffToBeSaved);
			}
		}
	}

	@Deprecated
	public String getUpsertRequestXml() {
		synchronized (getDataLock()) {
			// Returns the raw comma-joined key string, not a split list.
			return getProperty("mscrmupsert_keys");
		}
	}

}
