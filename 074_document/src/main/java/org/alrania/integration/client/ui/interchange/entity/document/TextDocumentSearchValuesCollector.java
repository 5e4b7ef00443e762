/*
 * Gathers the names a search can offer for a text document, as one flat list. For each segment of
 * the structure, the list holds the segment name followed by that segment's field names. For
 * example, segments A(x, y) and B(z) give A, x, y, B, z. A segment with no fields adds only its
 * own name.
 */
package org.alrania.integration.client.ui.interchange.entity.document;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.Segment;

final class TextDocumentSearchValuesCollector implements SearchValuesCollector {

    @Override
    public List<String> getValues(IntegrationEntity document) {
        TextStructure structure = ((TextDocument) document).getDataStructure();

        List<String> values = Lists.newArrayList();

        for (Segment segment : structure.getSegmentList()) {
            values.add(segment.getName());
            for (Field field : segment) {
                values.add(field.getName());
            }
        }

        return values;
    }
}
