/*
 * Collects custom field object entries from the configuration XML. Each customfieldobject element
 * is handled in three stages. Its start clears the captured values, and the end of each named
 * child stores that child's text. Its own end then builds a NetSuiteCustomFieldObject from what
 * was captured and appends it to list, which the parser reads once parsing is done.
 */
package org.alrania.integration.server.netsuite.config;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.design.netsuite.config.NetSuiteCustomFieldObject;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;
import org.xml.sax.Attributes;

public class NetSuiteCustomFieldObjectHandler {

    private String objectName;
    private String getCustomizationType;
    private String appliesToObject;
    private String appliesToObjectColumn;
    private String objectColumnName;

    List<NetSuiteCustomFieldObject> list;

    @RelativePathRoot
    public final String pathRoot;

    NetSuiteCustomFieldObjectHandler(String _pathRoot) {
        list = Lists.newArrayList();
        // When built by the parser this gives
        // config/searchconfig/customfieldobjects/customfieldobject.
        pathRoot = _pathRoot + NetSuiteConfigConstants.CUSTOMFIELDOBJECT;
    }

    @StartElementHandler("/")
    public void startCustomizationRef(Attributes attrs1) {
        // The reset means a child missing from this entry is passed on as null instead of keeping
        // the previous entry's value.
        objectName = null;
        getCustomizationType = null;
        appliesToObject = null;
        appliesToObjectColumn = null;
        objectColumnName = null;
    }

    @EndElementHandler("objectName")
    public void objectName(String name) {
        this.objectName = name;
    }

    @EndElementHandler("getCustomizationType")
    public void getCustomizationType(String name) {
        this.getCustomizationType = name;
    }

    @EndElementHandler("appliesToObject")
    public void appliesToObject(String name) {
        this.appliesToObject = name;
    }

    @EndElementHandler("appliesToObjectColumn")
    public void appliesToObjectColumn(String name) {
        this.appliesToObjectColumn = name;
    }

    @EndElementHandler("objectColumnName")
    public void objectColumnName(String name) {
        this.objectColumnName = name;
    }

    @EndElementHandler("/")
    public void endCustomField(String textFromEndElement) {
        // Children that never appeared are passed as null; no value is checked here.
        NetSuiteCustomFieldObject cfo = new NetSuiteCustomFieldObject(objectName,
                getCustomizationType, appliesToObject, appliesToObjectColumn, objectColumnName);
        list.add(cfo);
    }
}
