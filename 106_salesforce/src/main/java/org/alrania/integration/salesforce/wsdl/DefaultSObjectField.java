/*
 * Mutable description of one SObject field. The name, type and SOAP type are fixed at
 * construction, while the label, permission flags, picklist, relationship name and referenced
 * object types can be set afterwards. The copy constructors take every property from another
 * Field. BooleanAttributes packs the five flags into an int and applies them back to a field.
 * Equality and hashing use the fixed values, the flags, the relationship name and the references,
 * but not the label or picklist.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;

public final class DefaultSObjectField implements Field {
    private static final long serialVersionUID = -8043409629763914923L;

    private final String name;
    /**
     * Volatile properties make a value written by a setter visible to other threads that read it
     * without locks.
     */
    private volatile String label;
    private final Type type;
    private final SoapType soapType;
    private boolean externalId;
    private boolean idLookup;
    /**
     * New fields are creatable, updateable and filterable until a setter says otherwise.
     */
    private volatile boolean createable = true;
    private volatile boolean updateable = true;
    private volatile boolean filterable = true;
    private volatile String relationshipName;
    private volatile Picklist picklist = Picklist.EMPTY;
    /**
     * Synchronized so that addReferenceTo can run alongside reads; getReferenceTo hands out
     * copies.
     */
    private final List<String> referenceTo = Collections.synchronizedList(new ArrayList<String>());

    public DefaultSObjectField(String name, Type type, SoapType soapType) {
        this(name, type, soapType, false, false);
    }

    /**
     * The picklist starts as Picklist.EMPTY, the relationship name as null and the reference list
     * empty.
     */
    public DefaultSObjectField(String name, Type type, SoapType soapType, boolean externalId, boolean idLookup) {
        this.name = name;
        label = name; // label is sane default, override later
        this.type = type;
        this.soapType = soapType;
        this.externalId = externalId;
        this.idLookup = idLookup;
    }

    public DefaultSObjectField(Field template) {
        this(template, template.getName());
    }

    /**
     * Copies the template, but under the given name.
     */
    public DefaultSObjectField(Field template, String name) {
        this.name = name;
        label = template.getLabel();
        type = template.getType();
        soapType = template.getSoapType();
        externalId = template.isExternalId();
        idLookup = template.isIdLookup();
        createable = template.isCreateable();
        updateable = template.isUpdateable();
        filterable = template.isFilterable();
        relationshipName = template.getRelationshipName();
        // The template's references are appended in its order, which matters because equals
        // compares the lists in order.
        referenceTo.addAll(template.getReferenceTo());
        picklist = template.getPicklist();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        // A null or empty label falls back to the name, so setLabel(null) or setLabel("") restores
        // the default display text.
        return StringUtils.isEmpty(label) ? name : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public SoapType getSoapType() {
        return soapType;
    }

    public void setExternalId(boolean externalId) {
        this.externalId = externalId;
    }

    @Override
    public boolean isExternalId() {
        return externalId;
    }

    public void setIdLookup(boolean idLookup) {
        this.idLookup = idLookup;
    }

    @Override
    public boolean isIdLookup() {
        return idLookup;
    }

    @Override
    public boolean isCreateable() {
        return createable;
    }

    public void setCreateable(boolean createable) {
        this.createable = createable;
    }

    @Override
    public boolean isUpdateable() {
        return updateable;
    }

    public void setUpdateable(boolean updateable) {
        this.updateable = updateable;
    }

    /**
     * Set whether the field can be used in WHERE clauses. Threadsafe.
     * 
     * @param filterable value to set
     */
    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    /**
     * Return whether the field can be used in WHERE clauses. Threadsafe.
     * 
     * @return <code>true</code> if can be used in WHERE clauses; otherwise, <code>false</code>
     */
    @Override
    public boolean isFilterable() {
        return filterable;
    }

    @Override
    public Picklist getPicklist() {
        return picklist;
    }

    public void setPicklist(Picklist picklist) {
        // Null is rejected; Picklist.EMPTY stands for no picklist.
        this.picklist = Preconditions.checkNotNull(picklist);
    }

    @Override
    public List<String> getReferenceTo() {
        // Returns a fresh copy, so changes made by the caller never reach this field.
        return Lists.newArrayList(referenceTo);
    }

    public void addReferenceTo(String referenceTo) {
        this.referenceTo.add(referenceTo);
    }

    @Override
    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int hashCode() {
        // Leaves out the label and picklist, as equals does, so relabelled copies still hash and
        // compare equal.
        return Objects.hashCode(
            name, type, soapType, externalId, idLookup, filterable,
            createable, updateable,
            relationshipName, referenceTo);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // Any Field implementation can match, compared through its getters; the reference lists
        // must match in order.
        if (obj instanceof Field) {
            Field that = (Field) obj;
            return name.equals(that.getName()) &&
                type == that.getType() &&
                soapType == that.getSoapType() &&
                externalId == that.isExternalId() &&
                idLookup == that.isIdLookup() &&
                filterable == that.isFilterable() &&
                createable == that.isCreateable() &&
                updateable == that.isUpdateable() &&
                Objects.equal(relationshipName, that.getRelationshipName()) &&
                referenceTo.equals(that.getReferenceTo());
        }
        return false;
    }

    /**
     * Bit 0 is externalId, bit 1 idLookup, bit 2 createable, bit 3 updateable and bit 4
     * filterable. For example, false, true, true, false, true packs to 2 + 4 + 16 = 22, and
     * deserializeFromInt(22) restores the same five flags.
     */
    public static final class BooleanAttributes extends AbstractBooleanAttributes {
        public BooleanAttributes(Field field) {
            this(
                field.isExternalId(),
                field.isIdLookup(),
                field.isCreateable(),
                field.isUpdateable(),
                field.isFilterable());
        }

        // Visible for unit tests
        @VisibleForTesting
        BooleanAttributes(
                boolean externalId, boolean idLookup,
                boolean createable, boolean updateable, boolean filterable) {
            this(new boolean[] { externalId, idLookup, createable, updateable, filterable });
        }

        @VisibleForTesting
        BooleanAttributes(boolean[] values) {
            super(values);
            // Only the five-flag layout is valid, and this check runs only when assertions are
            // enabled.
            assert values.length == 5;
        }

        /**
         * Sets all five flags on the target, overwriting its current values; the name, type and
         * other properties stay untouched.
         */
        public void applyTo(DefaultSObjectField field) {
            field.setExternalId(values[0]);
            field.setIdLookup(values[1]);
            field.setCreateable(values[2]);
            field.setUpdateable(values[3]);
            field.setFilterable(values[4]);
        }

        public static BooleanAttributes deserializeFromInt(int bits) {
            // Bits above bit 4 are ignored when decoding.
            boolean[] values = deserializeArray(bits, 5);
            return new BooleanAttributes(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            // Only another field BooleanAttributes matches; the schema variant with the same bits
            // does not.
            if (obj instanceof BooleanAttributes) {
                BooleanAttributes that = (BooleanAttributes) obj;
                return Arrays.equals(values, that.values);
            }
            return false;
        }
    }
}
