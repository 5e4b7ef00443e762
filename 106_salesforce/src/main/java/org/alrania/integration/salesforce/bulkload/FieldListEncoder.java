/*
 * Turns a list of schema fields into one string and back: each field is encoded with "&" as its
 * inner separator and the results are joined with "|", while decoding splits on "|", decodes each
 * piece and drops pieces that decode to null.
 */
package org.alrania.integration.salesforce.bulkload;

import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import org.alrania.integration.salesforce.wsdl.FieldEncoder;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class FieldListEncoder {

    private FieldListEncoder() {}

    public static String encode(Iterable<SObjectSchema.Field> fields) {
        Iterable<String> encoded = Iterables.transform(fields, FieldEncoder.encodeFunction("&"));
        return Joiner.on("|").join(encoded);
    }

    public static ImmutableList<SObjectSchema.Field> decode(String encoded) {
        // Null or empty input gives an empty list, since splitting "" would yield one empty piece
        // to decode.
        if (Strings.isNullOrEmpty(encoded)) {
            return ImmutableList.of();
        }
        return FluentIterable.from(Splitter.on("|").split(encoded))
                             .transform(FieldEncoder.decodeFunction("&"))
                             .filter(Predicates.notNull())
                             .toImmutableList();
    }
}
