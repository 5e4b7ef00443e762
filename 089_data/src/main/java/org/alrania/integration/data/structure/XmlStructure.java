/*
 * Describes an XML structure whose settings are stored as properties of the base DataStructure
 * under the string keys declared here. setProperty translates several alternative keys into these
 * canonical keys, and the copy constructor replays another instance's key values through it. The
 * typed getters and setters read and write the canonical keys. The display name and equality come
 * from the file path and root node, and web service request and response structures count as
 * compatible targets.
 */
package org.alrania.integration.data.structure;

import java.io.File;
import java.util.Set;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.location.DataLocation;

/**
 * Defines a XML data structure.
 * 
 */
public final class XmlStructure extends DataStructure {

    public static final String DTD_FILEPATH = "XmlStructure#DtdFilePath";
    public static final String ROOT_NODE = "XmlStructure#RootNode";
    public static final String TARGET_DTD_URL = "XmlStructure#TargetDtdUrl";
    public static final String PROPERTY_XML = "_xml";
    public static final String PROPERTY_DTD_ROOT = "dtd_root";
    public static final String PROPERTY_TARGET_DTD_URL = "target_dtd_url";
    public static final String DO_XML_VALIDATION = "DoXmlValidation";
    public static final String SCHEMA_LOCATION = "SchemaLocation";
    public static final String JBXML_PARSER = "JbXmlParser";

    /**
     * Constructs an empty instance.
     */
    public XmlStructure() {
        super(DataStructureType.XML);
    }

    /**
     * Copy constructor.
     */
    public XmlStructure(XmlStructure other) {
        this();
        StringKeyValuePairs loaded = other.getCopyOfKeyValues();
        // Each pair goes through the overriding setProperty, so alternative keys in the source
        // fill their canonical keys again.
        for (String key : (Set<String>) (Set) loaded.getKeys()) {
            setProperty(key, loaded.get(key));
        }
    }

    @Override
    protected void setProperty(String key, String value) {
        super.setProperty(key,value);
        // The raw key is always stored first, and a matching key also sets a canonical one: for
        // example, source_xml=/in/a.dtd also stores /in/a.dtd under DTD_FILEPATH.
        if (key.equals("source_xml")  || key.equals("target_xml")) {
            setFilePath(value);
        }
        else if (key.equals("sourcedtd_root") || key.equals("targetdtd_root")) {
            setRootNodeName(value);
        }
        else if (key.equals(PROPERTY_TARGET_DTD_URL)) {
            setTargetDtdUrl(value);
        }
        else if (key.equals("use_jbxmlparser")) {
            // The recursive call stores the flag under JBXML_PARSER; that key matches no branch
            // here, so the recursion ends after one level.
            setProperty(JBXML_PARSER, value);
        }
    }

    @Override
    public String getName() {
        String name;
        String filePath = getFilePath();
        // With a path set, the name is its last component, so /in/orders.dtd gives orders.dtd;
        // otherwise the base name is used.
        if (filePath != null) {
            name = new File(filePath).getName();
        }
        else {
            name = super.getName();
        }
        return name;
    }

    public String getFilePath() {
        return getProperty(DTD_FILEPATH);
    }

    public void setFilePath(String path) {
        setStringProperty(DTD_FILEPATH, path);
    }

    public String getRootNodeName() {
        return getProperty(ROOT_NODE);
    }

    public void setRootNodeName(String node) {
        setStringProperty(ROOT_NODE, node);
    }

    public String getTargetDtdUrl() {
        return getProperty(TARGET_DTD_URL);
    }

    public void setTargetDtdUrl(String url) {
        setStringProperty(TARGET_DTD_URL, url);
    }

    /** {@inheritDoc} */
    @Override
    public StructureNature getStructureNature() {
        return StructureNature.Tree;
    }
    
    public void setValidationEnabled(boolean enableChecking) {
        setBooleanProperty(DO_XML_VALIDATION, enableChecking);
    }
    
    public boolean isValidationEnabled() {
        // Defaults to true when the property has never been set.
        return getBooleanProperty(DO_XML_VALIDATION, true);
    }

    public void setSchemaLocation(String schemaLoc) {
        setStringProperty(SCHEMA_LOCATION, schemaLoc);
    }
    
    public String getSchemaLocation() {
        return getProperty(SCHEMA_LOCATION, null);
    }

    public boolean isUsingJbXmlParser() {
        // Defaults to false when unset; the flag can also be set through the use_jbxmlparser key.
        return getBooleanProperty(JBXML_PARSER, false);
    }
    
    public void setUseJbXmlParser(boolean flag) {
        setBooleanProperty(JBXML_PARSER, flag);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCompatibleWith(DataStructure targetStructure) {
        if (super.isCompatibleWith(targetStructure)) {
            return true;
        }
        if (targetStructure == null) return false;
        DataStructureType type = targetStructure.getStructureType();
        // Beyond the base rule, web service request and response targets are accepted.
        return type == DataStructureType.WebServiceRequest ||
               type == DataStructureType.WebServiceResponse;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isCompatibleWith(DataLocation loc) {
    	return loc != null && loc.isFileBased();
    }

	@Override
    public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append("File: ").append(getFilePath());
	    sb.append(" %% Root: ").append(getRootNodeName());
	    sb.append(" %% Target URL: ").append(getTargetDtdUrl());
	    return sb.toString();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (other instanceof XmlStructure) {
			XmlStructure otherStruct = (XmlStructure) other;
			// Only the file path and root node are compared; the target DTD URL, schema location
			// and flags do not affect equality. Only this object's lock is held, not the other's.
			synchronized (getDataLock()) {
				return  areEqual(getFilePath(), otherStruct.getFilePath())
						&&
						areEqual(getRootNodeName(), otherStruct.getRootNodeName());
			}
		}
		return false;
	}
	
	private static boolean areEqual(Object o1, Object o2) {
		return (o1 == null) ? (o2 == null) :  o1.equals(o2);
	}
	
	@Override
	public int hashCode() {
		synchronized (getDataLock()) {
			int hash = 17;
			String filePath = getFilePath();
			// Uses the same two values as equals, and a null adds 0, so with both unset the hash
			// is (17*37+0)*37+0 = 23273.
			hash = hash * 37 + ((filePath == null) ? 0 : filePath.hashCode());
			String rootNode = getRootNodeName();
			hash = hash * 37 + ((rootNode == null) ? 0 : rootNode.hashCode());
			return hash;
		}
	}

}
