/*
 * Inserts dragged Salesforce objects and fields into a query text component through the base
 * inserter. Objects are inserted by their local name, and fields by their names together with the
 * owning object's local name, in list order.
 */
package com.alrania.integration.client.ui.sfdc.query.v4;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.soql.AbstractSoqlInputInserter;

import java.util.List;

import javax.swing.text.JTextComponent;

import org.alrania.integration.salesforce.SObject;

public final class QueryAreaInserter extends AbstractSoqlInputInserter {

    
    public QueryAreaInserter(JTextComponent text, String fieldName) {
        super(text, fieldName);
    }
    
    public void insertSObject(SObject sObject) {
        insertObjectName(sObject.getLocalName());
    }
    
    public void insertFields(SObject sObject, List<SObject.Field> fields) {
        insertFieldNames(sObject.getLocalName(), getFieldNames(fields));
    }

    
    /**
     * Keeps the list order and duplicates; an empty list gives an empty list of names.
     */
    private static List<String> getFieldNames(List<SObject.Field> fields) {
        List<String> names = Lists.newArrayList();
        for(SObject.Field field : fields) {
            names.add(field.getName());
        }
        return names;
    }
    
}
