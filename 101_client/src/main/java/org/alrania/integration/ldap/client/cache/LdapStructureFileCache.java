/*
 * Keeps one LDAP server's structure cache in a folder on disk. The full object class list goes in
 * classes.xml, an OID-to-display-name properties map in oid_to_name.xml, and each class structure
 * in its own XML file named after the class OID. The constructor creates the folder, deletes files
 * modified before a fixed cutoff, and then loads the OID-name map into memory. Storing class
 * definitions rewrites classes.xml and rebuilds and saves the map, so name lookups follow the last
 * stored list. Class-definition access locks on the classes File object and structure access locks
 * on entryLock, so the two kinds of data do not block each other.
 */
package org.alrania.integration.ldap.client.cache;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;
import java.util.Properties;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.ldap.structure.ClassStructureFilePersistor;
import org.alrania.integration.ldap.structure.ClassStructureXmlPersistor;
import org.alrania.integration.ldap.structure.LdapUtils;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.io.KongaIoUtils;

final class LdapStructureFileCache implements LdapStructureCache {
    
    /**
     * Appended to an OID string to name its structure file; for example, OID 1.2.3 gives
     * 1.2.3.xml.
     */
    private final static String EXTENSION = ".xml";

    private final File cacheFolder;
    private final File objectClassesFile;
    private final File numericOidToNameFile;
    /**
     * In-memory copy of oid_to_name.xml that getObjectClassName reads. It is cleared and refilled
     * whenever object classes are stored.
     */
    private Properties numericOidToNameMapper;
    /**
     * Serialises reads and writes of the per-class structure files.
     */
    private final Object entryLock;

    public LdapStructureFileCache(File folder) {
        cacheFolder = folder;
        // The old-file sweep must run before the map is loaded; otherwise an outdated
        // oid_to_name.xml would be read into memory just before it is deleted.
        cacheFolder.mkdirs();
        deleteOldFormat(cacheFolder);
        objectClassesFile = new File(cacheFolder, "classes.xml");
        numericOidToNameFile = new File(cacheFolder, "oid_to_name.xml");
        numericOidToNameMapper = loadNumericOidToNameMapper();
        entryLock = new Object();
    }

    public ObjectClassDefinition[] getObjectClasses() {
        // objectClassesFile is final, so every caller synchronises on the same monitor.
        synchronized(objectClassesFile) {
            if(objectClassesFile.exists()) {
                return ObjectClassDefinitionPersistor.restore(objectClassesFile);
            }
            return new ObjectClassDefinition[0];
        }
    }

    /**
     * Builds an OID map from the stored list and looks up each requested OID in order. If the
     * stored list holds the same OID twice, the later definition wins. Example: with A and B
     * stored, the request [B, X] gives [B's definition, null].
     */
    public ObjectClassDefinition[] getObjectClasses(NumericOid[] oids) {
        Map<NumericOid, ObjectClassDefinition> objClassMap;
        objClassMap = Maps.newHashMap();
        for (ObjectClassDefinition objClassDef : getObjectClasses()){
            objClassMap.put(objClassDef.getOid(), objClassDef);
        }
        int length;
        length = oids.length;
        ObjectClassDefinition[] objClasses;
        objClasses = new ObjectClassDefinition[length];
        for (int i = 0; i < length; i++)
        {
            objClasses[i] = objClassMap.get(oids[i]);
        }
        return objClasses;
    }

    public void storeObjectClasses(ObjectClassDefinition[] classes) {
        synchronized(objectClassesFile) {
            // A null argument clears the cache: the file is deleted and an empty map is saved.
            if(classes == null) {
                objectClassesFile.delete();
                updateNumericOidToNameMapper(new ObjectClassDefinition[0]);
            }
            else {
                ObjectClassDefinitionPersistor.persist(classes, objectClassesFile);
                updateNumericOidToNameMapper(classes);
            }
        }
    }

    /**
     * Reads only the in-memory map and returns null for an OID that was never stored.
     */
    public String getObjectClassName(NumericOid oid){
        return numericOidToNameMapper.getProperty(oid.toString());
    }

    /**
     * The path is computed outside the lock because it depends only on the OID. The method returns
     * null when no structure file exists.
     */
    public ObjectClassStructure getClassStructure(NumericOid classOid) {
        File entryFile;
        entryFile = getEntryFile(classOid);
        synchronized(entryLock) {
            if(entryFile.exists()) {
                ClassStructureFilePersistor persistor;
                persistor = new ClassStructureXmlPersistor();
                return persistor.load(entryFile);
            }
            return null;
        }
    }

    public void storeClassStructures(ObjectClassStructure[] structs) {
        // The whole batch runs under entryLock, so getClassStructure waits until the batch is
        // finished. Null elements are skipped.
        synchronized(entryLock) {
            for(ObjectClassStructure struct : structs) {
                if(struct != null) {
                    storeClassStructure(struct);
                }
            }
        }
    }

    private void storeClassStructure(ObjectClassStructure struct) {
        File entryFile;
        entryFile = getEntryFile(struct);
        ClassStructureFilePersistor persistor;
        persistor = new ClassStructureXmlPersistor();
        persistor.store(struct, entryFile);
    }

    public String getID() {
        return ID;
    }

    /**
     * A missing file gives an empty map. Load errors are logged rather than thrown, so the
     * constructor still succeeds and lookups fall back to null.
     */
    private Properties loadNumericOidToNameMapper() {
        Properties mapper = new Properties();
        if (!numericOidToNameFile.exists()){
            return mapper;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(numericOidToNameFile);
            mapper.loadFromXML(in);
        }
        catch (FileNotFoundException e) {
            handleNumericOidToNameLoadingFailure(e);
        }
        catch (InvalidPropertiesFormatException e) {
            handleNumericOidToNameLoadingFailure(e);
        }
        catch (IOException e) {
            handleNumericOidToNameLoadingFailure(e);
        }
        finally {
            // The stream is closed in finally on every path, including when opening it failed and
            // in is still null.
            KongaIoUtils.close(in);
        }
        return mapper;
    }

    private void updateNumericOidToNameMapper(ObjectClassDefinition[] objClasses){
        // The map is cleared before refilling, so OIDs absent from the new list no longer resolve.
        // The display name comes from LdapUtils.getRepresentation, the same text
        // ClassDefImpl.toString produces.
        numericOidToNameMapper.clear();
        for (ObjectClassDefinition objClass : objClasses){
            String classOid;
            classOid = objClass.getOid().toString();
            String className;
            className = LdapUtils.getRepresentation(objClass);
            numericOidToNameMapper.setProperty(classOid, className);
        }
        storeNumericOidToNameMapper();
    }

    /**
     * Write failures are only logged, so the in-memory map can be ahead of the file until the next
     * successful store.
     */
    private void storeNumericOidToNameMapper() {
        FileOutputStream out = null;
        try {
            numericOidToNameFile.createNewFile();
            out = new FileOutputStream(numericOidToNameFile);
            numericOidToNameMapper.storeToXML(out, null);
        }
        catch (FileNotFoundException e) {
            handleNumericOidToNameWritingFailure(e);
        }
        catch (IOException e) {
            handleNumericOidToNameWritingFailure(e);
        }
        finally {
            KongaIoUtils.close(out);
        }
    }

    private void handleNumericOidToNameLoadingFailure(Exception caught) {
        ErrorLog.log(LdapStructureFileCache.class, "Failed to load the OID - Name mapper", caught);
    }

    private void handleNumericOidToNameWritingFailure(Exception caught) {
        ErrorLog.log(LdapStructureFileCache.class, "Failed to update the OID - Name mapper", caught);
    }

    private File getEntryFile(ObjectClassStructure typeDef) {
        return getEntryFile(typeDef.getOid());
    }

    private File getEntryFile(NumericOid oid)
    {
        String fileName;
        fileName = oid.toString() + EXTENSION;
        return new File(cacheFolder, fileName);
    }

    /**
     * listFiles returns null when the folder is not a readable directory; then there is nothing to
     * sweep. Only direct children are examined.
     */
    private void deleteOldFormat(File folder){
        File[] files;
        files = folder.listFiles();
        if(files == null) {
            return;
        }
        long cutOff;
        cutOff = getCutOffTimestamp();
        for(File file : files) {
            if(file.lastModified() < cutOff) {
                file.delete();
            }
        }
    }

    /**
     * Built in the default time zone; any file whose last-modified time is earlier than this value
     * is removed by deleteOldFormat.
     */
    private long getCutOffTimestamp(){
        // Cache older than this version is no longer valid.
        Calendar cutOffCal;
        cutOffCal = Calendar.getInstance();
        cutOffCal.set(Calendar.YEAR, 2007);
        cutOffCal.set(Calendar.MONTH, Calendar.JULY);
        cutOffCal.set(Calendar.DATE, 18);
        cutOffCal.set(Calendar.HOUR_OF_DAY, 11);
        cutOffCal.set(Calendar.MINUTE, 30);
        return cutOffCal.getTimeInMillis();
    }
}
