package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.List;

public class NetSuiteSearchAdvancedProperties {
    
    /**
     * Starts as NetSuiteSearchBasic, which hasNoValue() treats as the empty state.
     */
    private NetSuiteSearchCategory searchType; // Basic, Advanced, ...
    private final List<String> customSearchSubtypes;
    /**
     * Stays null until set; hasSearchRows() reports false for null.
     */
    private NetSuiteSearchRowPropertyies searchRows;
    
    public NetSuiteSearchAdvancedProperties() {
        setSearchType(NetSuiteSearchCategory.NetSuiteSearchBasic);
        customSearchSubtypes = Lists.newArrayList();
        this.searchRows = null;
    }
    public NetSuiteSearchRowPropertyies getNetSuiteSearchRowPropertyies() {
        return searchRows;
    }
    public boolean hasSearchRows() {
        if (searchRows == null) {
            return false;
        }
        return searchRows.hasSearchRows();
    }
    public void setNetSuiteSearchRowPropertyies(final NetSuiteSearchRowPropertyies searchRows) {
        this.searchRows = searchRows;
    }
    /**
     * True only for a basic search with no subtypes. The formatter then writes nothing. Search
     * rows are not consulted here.
     */
    public boolean hasNoValue() {
        if (!this.searchType.isSearchBasic()){
            return false;
        }
        return customSearchSubtypes.isEmpty();
    }
    public void addCustomSearchObject(final String subType) {
        customSearchSubtypes.add(subType);
    }
    public boolean hasCustomSearchObjects(){
        return !this.customSearchSubtypes.isEmpty();
    }
    /**
     * Returns the live list that addCustomSearchObject appends to.
     */
    public List<String> getCustomSearchObjects(){
        return this.customSearchSubtypes;
    }
    public void setNetSuiteSearchType(final NetSuiteSearchCategory type) {
        setSearchType(type);
    }
    public NetSuiteSearchCategory getSearchType() {
        return searchType;
    }
    public void setSearchType(NetSuiteSearchCategory type) {
        this.searchType = type;
    }
    /**
     * Returns NetSuite Advanced Property element associated with this object. 
     * @return String
     */
    public String toXml() {
        // Builds a new formatter on each call, because a formatter appends to its own buffer.
        return new NetSuiteSearchAdvancedPropertiesFormatter(this).toXml();
    }
    
    @Override
    public String toString() {
        // An example output is "NetSuiteSearchBasic[]".
        return searchType.name() + customSearchSubtypes;
    }
    /**
     * Returns a hash code value for this object. This method is supported for
     * the benefit of hash tables such as those provided by
     * {@link java.util.HashMap HashMap}.
     *
     * @return a hash code value for this object
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(searchType, customSearchSubtypes, rowsXml());
    }

    /**
     * Search rows have no equals of their own, so they are compared by their XML form.
     */
    private String rowsXml() {
        return new NetSuiteSearchRowPropertyiesFormatter(searchRows).toXml();
    }

    /**
     * Returns {@code true} if the specified object is the same as this
     * object.
     *
     * @param object the object to compare this object against
     *
     * @return <tt>true</tt> if the given object is the same as this
     * object, <tt>false</tt> otherwise
     */
    @Override
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof NetSuiteSearchAdvancedProperties)) {
            return false;
        }
        NetSuiteSearchAdvancedProperties asp = (NetSuiteSearchAdvancedProperties) object;
        if (this.searchType != asp.searchType) {
            return false;
        }
        return this.customSearchSubtypes.equals(asp.customSearchSubtypes)
                && rowsXml().equals(asp.rowsXml());
    }
}
