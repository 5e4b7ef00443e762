/*
 * Writes an array of object class definitions to an XML file and reads them back as small
 * immutable ClassDefImpl instances. Each definition becomes a Class child under an
 * ObjectClassDefinitions root and carries the oid, name, desc, obsolete and type values.
 * Persisting logs I/O failures instead of throwing them. Restoring skips and logs entries that
 * cannot be rebuilt, and returns an empty array when the file cannot be loaded or parsed.
 */
package org.alrania.integration.ldap.client.cache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;
import org.alrania.integration.ldap.structure.LdapUtils;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassType;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.xml.sax.SAXException;

final class ObjectClassDefinitionPersistor {

    private static final String ROOT =
        "ObjectClassDefinitions";

    private static final String CLASS_DEFINITION =
        "Class";

    private static final String OID =
        "oid";

    private static final String NAME =
        "name";

    private static final String DESCRIPTION =
        "desc";

    private static final String OBSOLETE =
        "obsolete";

    private static final String TYPE =
        "type";


    /**
     * The file is written only after the whole tree is built, so a RuntimeException while building
     * (for example from a null element) leaves the existing file untouched. Such an exception
     * propagates, because only IOException is caught here.
     */
    static void persist(ObjectClassDefinition[] defs, File file) {
        try {
            XmlPersistor persistor;
            persistor = XmlPersistor.newRoot(ROOT);
            for(ObjectClassDefinition def : defs) {
                persistDefinition(def, persistor);
            }
            persistor.store(file);
        }
        catch(IOException e) {
            logPersistError(e);
        }
    }

    private static void logPersistError(Exception e)
    {
        String msg;
        msg =
            "Failed to store object class definitions in local cache";
        ErrorLog.log(ObjectClassDefinition.class, msg, e);
    }

    private static void persistDefinition(
        ObjectClassDefinition def,
        Persistor persistor) {

        Persistor sub;
        sub = persistor.createChild(CLASS_DEFINITION);
        // The type is saved by enum constant name. If a constant is renamed, entries saved under
        // the old name are restored as STRUCTURAL.
        sub.putString(OID, def.getOid().toString());
        sub.putString(NAME, def.getName());
        sub.putString(DESCRIPTION, def.getDescription());
        sub.putBoolean(OBSOLETE, def.isObsolete());
        sub.putString(TYPE, def.getType().name());
    }

    /**
     * Entries are returned in file order. The result is never null.
     */
    static ObjectClassDefinition[] restore(File file) {
        try {
            XmlPersistor persistor;
            persistor = XmlPersistor.load(file);
            List<ObjectClassDefinition> defs;
            defs = new ArrayList<ObjectClassDefinition>();
            for(Persistor child : persistor.getChildren(CLASS_DEFINITION)) {
                try {
                    defs.add(restoreDefinition(child));
                }
                catch(RuntimeException e) {
                    // Ignore invalid entry and log it.
                    String msg;
                    msg = "Invalid data encountered in LDAP object class cache, stored in the file " + file;
                    ApplicationLog.getMainLogger().severe(msg);
                }
            }
            return defs.toArray(new ObjectClassDefinition[defs.size()]);
        }
        catch(IOException e) {
            logRestoreError(e);
        }
        catch(SAXException e) {
            logRestoreError(e);
        }
        return new ObjectClassDefinition[0];
    }

    private static void logRestoreError(Exception e)
    {
        String msg;
        msg =
            "Failed to restore object class definitions from local cache";
        ErrorLog.log(ObjectClassDefinition.class, msg, e);
    }

    private static ObjectClassDefinition restoreDefinition(Persistor persistor) {
        String oid;
        oid = persistor.getString(OID);
        String name;
        name = persistor.getString(NAME);
        String desc;
        desc = persistor.getString(DESCRIPTION);
        ObjectClassType type;
        try {
            // valueOf throws NullPointerException for a missing value and IllegalArgumentException
            // for an unknown name; both are RuntimeExceptions.
            type = ObjectClassType.valueOf(persistor.getString(TYPE));
        }
        catch(RuntimeException e) {
            // Fall back to STRUCTURAL when the type is missing or unknown.
            type = ObjectClassType.STRUCTURAL;
        }
        boolean obsolete;
        obsolete = persistor.getBoolean(OBSOLETE);
        return new ClassDefImpl(oid, name, type, desc, obsolete);
    }

    private ObjectClassDefinitionPersistor() {}

    /**
     * Equality and hashing use the OID only, so two definitions with the same OID but different
     * names or types are equal. equals accepts any ObjectClassDefinition implementation.
     */
    private static class ClassDefImpl implements ObjectClassDefinition {

        private final NumericOid oid;
        private final String name;
        private final ObjectClassType type;
        private final String description;
        private final boolean isObsolete;

        public ClassDefImpl(
            String oidNumber,
            String name,
            ObjectClassType type,
            String description,
            boolean isObsolete) {
    
            // The OID and type are required. The name may be null, and a null description is
            // stored as an empty string.
            checkArg(oidNumber, "oid");
            checkArg(type, "type");
            oid = new NumericOid(oidNumber);
            this.name = name;
            this.type = type;
            this.description = (description != null ? description : "");
            this.isObsolete = isObsolete;
        }
    
        public String getDescription() {
            return description;
        }
    
        public String getName() {
            return name;
        }
    
        public NumericOid getOid() {
            return oid;
        }

        public ObjectClassType getType() {
            return type;
        }

        public boolean isObsolete() {
            return isObsolete;
        }
    
        public boolean equals(Object other) {
            if(other == this) {
                return true;
            }

            if(other instanceof ObjectClassDefinition == false) {
                return false;
            }

            return oid.equals(((ObjectClassDefinition) other).getOid());
        }

        public int hashCode() {
            return oid.hashCode();
        }

        public String toString() {
            return LdapUtils.getRepresentation(this);
        }

        /**
         * Throws NullPointerException with the argument's name as its message.
         */
        private static void checkArg(Object arg, String name) {
            if(arg != null) {
                return;
            }

            throw new NullPointerException(name);
        }
    }
}
