/*
 * Carries the payload of a drag from the field list: the SObject that owns the dragged fields and
 * the fields themselves, built from either one field or a list. FieldListTransferHandler creates
 * it from the current selection, and getListOfFieldNames turns the fields into one line of names
 * joined by a comma and a space.
 */
package com.alrania.integration.client.ui.sfdc.soql.v4;

import com.google.common.base.Function;

import java.util.Collections;
import java.util.List;

import org.alrania.collections.Collections2;
import org.alrania.integration.salesforce.SObject;

/**
 * Holds the {@link SObject.Field}s that are being dragged in {@link FieldList}.
 */
public final class DraggedFields {

    public final SObject object;
    public final List<SObject.Field> fields;

    public DraggedFields(SObject object, SObject.Field field) {

        this(object, Collections.singletonList(field));
    }

    public DraggedFields(SObject object, List<SObject.Field> fields) {

        this.object = object;
        this.fields = fields;
    }

    public String getListOfFieldNames() {

        Function<SObject.Field, String> nameGetter = new Function<SObject.Field, String>() {

            @Override
            public String apply(SObject.Field f) {
                return f.getName();
            }
        };

        return Collections2.join(fields, nameGetter, ", ");
    }
}
