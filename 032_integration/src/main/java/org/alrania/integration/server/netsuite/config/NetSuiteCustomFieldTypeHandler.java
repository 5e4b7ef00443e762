/*
 * Collects custom field type entries from the configuration XML using the same start, child, end
 * pattern. A customfieldtype start clears the four captured values. The type, fieldtype,
 * fieldtypesearch and fieldtypesearchcolumn children store their text. The entry's end appends a
 * NetSuiteCustomFieldType to list for the parser to read.
 */
package org.alrania.integration.server.netsuite.config;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldType;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;
import org.xml.sax.Attributes;

public class NetSuiteCustomFieldTypeHandler {
    private String fieldType;
    private String customFieldType;
    private String customFieldTypeSearch;
    private String customFieldTypeSearchColumn;

    List<NetSuiteCustomFieldType> list;

    @RelativePathRoot
    public final String pathRoot;

    NetSuiteCustomFieldTypeHandler(String _pathRoot) {
        list = Lists.newArrayList();
        // When built by the parser this gives
        // config/searchconfig/customfieldtypes/customfieldtype.
        pathRoot = _pathRoot + NetSuiteConfigConstants.CUSTOMFIELDTYPE;
    }

    @StartElementHandler("/")
    public void startCustomField(Attributes attrs) {
        // Clearing here keeps one entry's values from carrying into the next when a child is left
        // out.
        fieldType = null;
        customFieldType = null;
        customFieldTypeSearch = null;
        customFieldTypeSearchColumn = null;
    }

    @EndElementHandler("type")
    public void endType(String fieldType) {
        this.fieldType = fieldType;
    }

    @EndElementHandler("fieldtype")
    public void endCustomFieldType(String fieldType) {
        this.customFieldType = fieldType;
    }

    @EndElementHandler("fieldtypesearch")
    public void endCustomFieldTypeSearch(String fieldType) {
        this.customFieldTypeSearch = fieldType;
    }

    @EndElementHandler("fieldtypesearchcolumn")
    public void endCustomFieldTypeSearchColumn(String fieldType) {
        this.customFieldTypeSearchColumn = fieldType;
    }

    @EndElementHandler("/")
    public void endCustomField(String textFromEndElement) {
        NetSuiteCustomFieldType cft = new NetSuiteCustomFieldType(fieldType,
                customFieldType, customFieldTypeSearch, customFieldTypeSearchColumn);
        list.add(cft);
    }
}
