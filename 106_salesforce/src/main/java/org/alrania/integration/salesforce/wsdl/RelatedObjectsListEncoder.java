/*
 * Turns a collection of related objects into one delimited string and back. Each object's four
 * parts are joined together, and the encoding of each external ID field is left to FieldEncoder.
 * Encoding null or an empty collection gives an empty string, which decode turns back into an
 * empty list.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;

/**
 * Stores a list of related objects as one string. Objects are separated by ";", and each one is
 * its relationship name, field name, object name and external ID fields separated by ",". The
 * external ID fields are separated by "|" and each is encoded by {@link FieldEncoder} with "&".
 */
public final class RelatedObjectsListEncoder {

    private static final String OBJECT_SEPARATOR = ";";
    private static final String PART_SEPARATOR = ",";
    private static final String FIELD_SEPARATOR = "|";
    private static final String FIELD_PART_SEPARATOR = "&";

    /**
     * For example, relationship Acct, field AccountId and object Account with no external IDs
     * encode as "Acct,AccountId,Account," with an empty fourth part. Names are joined as they are,
     * so decode splits them back only if they contain none of the separators.
     */
    public static String encode(Collection<RelatedObject> relatedObjects) {
        if (relatedObjects == null) {
            return "";
        }
        List<String> encoded = Lists.newArrayList();
        for (RelatedObject object : relatedObjects) {
            String fields = Joiner.on(FIELD_SEPARATOR).join(
                Iterables.transform(object.getExternalIds(), FieldEncoder.encodeFunction(FIELD_PART_SEPARATOR)));
            encoded.add(Joiner.on(PART_SEPARATOR).join(
                object.getRelationshipName(), object.getFieldName(), object.getObjectName(), fields));
        }
        return Joiner.on(OBJECT_SEPARATOR).join(encoded);
    }

    /**
     * Null or empty data gives an empty list.
     */
    public static List<RelatedObject> decode(String data) {
        List<RelatedObject> result = Lists.newArrayList();
        if (Strings.isNullOrEmpty(data)) {
            return result;
        }
        for (String object : Splitter.on(OBJECT_SEPARATOR).split(data)) {
            List<String> parts = Lists.newArrayList(Splitter.on(PART_SEPARATOR).split(object));
            // Each object must split into exactly four parts. Guava's splitter keeps a trailing
            // empty part, so an object without external IDs still passes.
            if (parts.size() != 4) {
                throw new IllegalArgumentException("Invalid related object data: " + object);
            }
            List<Field> externalIds = Lists.newArrayList();
            // Empty strings are skipped, so an empty fourth part gives no fields instead of one
            // blank field.
            for (String field : Splitter.on(FIELD_SEPARATOR).omitEmptyStrings().split(parts.get(3))) {
                externalIds.add(FieldEncoder.decode(field, FIELD_PART_SEPARATOR));
            }
            result.add(new RelatedObject(parts.get(0), parts.get(1), parts.get(2), externalIds));
        }
        return result;
    }

    /**
     * Only static methods are offered, so no instances are created.
     */
    private RelatedObjectsListEncoder() {
    }
}
