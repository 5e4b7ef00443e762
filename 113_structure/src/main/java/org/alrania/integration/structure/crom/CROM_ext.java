/*
 * Base for the type-specific extension attached to a CROM node. Each getter returns a neutral
 * default (false, 0, null or an empty string), and each setter, add method and writeXml does
 * nothing, so a subclass overrides only the members of its own data type and callers may call any
 * member on any extension without checking its kind. clone wraps Object.clone, which gives a
 * shallow copy.
 */
package org.alrania.integration.structure.crom;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import org.alrania.integration.structure.mapping.StringIndexMap;

/**
 * Each CROM node may have a set of specific extensions. A CROMExtension is inserted
 * into the general CROM node if extra information is specific to Text, Ldap, Xml or Db datatypes. 
 * The Common Object Meta Data (CROM) defines the tree for any heterogeneous type structure.
 * 
 */
public abstract class CROM_ext implements Cloneable {

    public int getDbDecimalDigits() {
        return 0;
    }

    public boolean isXml()                      { return false; }
    
    public boolean isMapped()                   { return false; }

    //---- Xml Attribute ----------------------------------------------
    
    public boolean hasDerivedTypes()            { return false;}
    public boolean hasSubstitutionGroup()       { return false;}
 
    /**
     * Default null, not an empty set, so callers should test hasDerivedTypes or
     * hasSubstitutionGroup before iterating.
     */
    public Set<String> getTypeExtensions()       { return null; }
    public Set<String> getSubsitutionGroup()     { return null; }
    public boolean getNSQualify()               { return false; }
    
    /**
     * Default is an empty string, while CROM_Xml returns null when no namespace was set, so
     * callers may see either for "no namespace".
     */
    public String getNamespace()                { return ""; }
    public String getSchemaType()               { return null; }
    public String getSchemaTypeExpandedName()   { return null; }
    public String getSchemaTypeNamespace() {
        return "";
    }
	public String getNumQual() {
		return "";
	}
	public String getStrQual() {
		return "";
	}

	public void setSourceExpr(String sourceExpr) {
	}
	public String getSourceExpr() { return null; };

	public void setValueType(String valueType) {
	}
	public String getValueType() { return null; };

	public void setSqlTableName(String sqlTableName) {
	}
	public String getSqlTableName() { return null; };

	public void setDbSchema(String dbSchema){
	}
	public String getDbSchema() { return null; };

	public void setLinkToPrimaryKey(String linkToPkey) {
	}
	public String getLinkToPrimaryKey() { return null; };
	
	public void setSqlFilter(String sqlFilter) {
	}
	public String getSqlFilter() { return null; };

	public void setSqlOrderBy(String sqlOrderBy) {
	}
	public String getSqlOrderBy() { return null; };

	public String getValue() { return null; };

	/**
	 * Setters below are no-ops in this base class, so a value set on an extension that does not
	 * override them is silently dropped.
	 */
	public boolean isAbstract() { return false; }
    public void setNamespace(String namestpace) {
    }
    public void setNSQualify(boolean nSQualify) {
    }
    public void setSchemaType(String schemaType) {
    }
    public void setSchemaTypeNamespace(String schemaTypeNamespace) {
    }
	public void setStrQual(String strQual) {
	}
	public void setNumQual(String numQual) {
	}

    //---- Ldap Attribute ---------------------------------------------
    // no methods required so far
    
    //---- Db Attribute -----------------------------------------------
	public short getFieldPos()              { return 0; }
    public short getFieldLength()           { return 0; }
    public int   getIdentPos() { return 0; }
    public int   getIdentLength() { return 0; }
    public int   getDbColType()             { return 0; }
	public String getDomain() 				{ return null; }
	public int getDbColSize() {
		return 0;
	}
	public String getDelimiter() {
		return "";
	}
	public String getFormat() {
		return null;
	}
	public String getDefaultValue() {
		return null;
	}
    
    //---- Setter and Getter related to or required for Xml, Ldap and Db
    public void setValue(String sValue) {
    }

	//---- Xml Attribute ----------------------------------------------
    public void addTypeExtension(String sDerivedType) {
    }
    public void addSubstitutionGroup(String sSubName) {
    }
    //---- Db Attribute -----------------------------------------------
	public void setFieldPos(short i_pos) {
	}
	public void setFieldLength(short i_len) {
	}
    public void setIdentPos(int i_pos) {
    }
    public void setIdentLength(int i_len) {
    }
    public void setDomain(String domain) {
	}
	public void setDbColType(int i_datatype) {
	}
    public void setDbColSize(int i_colsize) {
    }
    public void setDbDecimalDigits(int i_decimaldigits) {
    }
	public void setDelimiter(String delimiter) {
	}
	public void setFormat(String format) {
	}
	public void setDefaultValue(String defaultValue) {
	}
	public void setFKCounter(int fKCounter) {
		
	}
    
    /**
     * Shallow copy; a subclass holding mutable fields must override this and copy them, as
     * CROM_Xml does.
     */
    public CROM_ext clone() {
        try {
            return (CROM_ext)super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here.
            throw new RuntimeException("Will not happen because we implement Cloneable");
        }
    }
    
    /**
     * Writes nothing for extensions without fields; subclasses override to emit their own element.
     */
    public void writeXml(Writer out, StringIndexMap stringTable) throws IOException {
        // nop extension has no fields 
    }

    /**
     * Clear substitution groups and type extensions 
     */
	public void clearSubstitutionGroupContainer() {
		// nop 
		
	}
}
