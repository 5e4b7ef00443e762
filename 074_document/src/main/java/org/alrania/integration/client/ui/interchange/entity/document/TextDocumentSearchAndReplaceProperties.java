/*
 * Lists the text-document properties that search and replace can read: the structure kind,
 * delimiter, string qualifier, segment names and field names. Some of them can also be written.
 * The constructor passes them to the base metadata class as one array. Each property casts the
 * entity to TextDocument and derives its value from the document's data structure or delimiter.
 */
package org.alrania.integration.client.ui.interchange.entity.document;

import org.alrania.integration.client.entity.search.AbstractSearchableProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.client.entity.search.StringList;
import org.alrania.integration.client.entity.search.StringListProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.TextStructureType;

final class TextDocumentSearchAndReplaceProperties extends SearchAndReplaceMetaData {

    public TextDocumentSearchAndReplaceProperties() {
        // The string qualifier has no dedicated class here; it is read and written through the key
        // text_qualifier.
        super(new SearchableProperty[] {
                new TextStructureTypeProperty(),
                new DelimiterProperty(),
                new ReplaceableKeyValueStringProperty("String qualifier", "text_qualifier"),
                new SegmentsProperty(),
                new FieldsProperty()});
    }

    private static final class TextStructureTypeProperty
            extends AbstractSearchableProperty<TextStructureType> {

        public TextStructureTypeProperty() {
            super("Simple/Complex", TextStructureType.class);
        }

        @Override
        public TextStructureType getValue(IntegrationEntity entity) {
            // Any structure that is not a SimpleTextStructure, including a null structure, is
            // reported as COMPLEX.
            if (((TextDocument) entity).getDataStructure() instanceof SimpleTextStructure)
                return TextStructureType.SIMPLE;
            else
                return TextStructureType.COMPLEX;
        }
    }

    private static final class DelimiterProperty
            implements ReplaceableProperty<String> {

        @Override
        public String getName() {
            return "Delimiter";
        }

        @Override
        public Class<String> getValueType() {
            return String.class;
        }

        @Override
        public void setValue(IntegrationEntity entity, String value) {
            // Replacement text is turned into a delimiter by FieldDelimiter.fromString, while
            // getValue hands out the escaped form, so a value is read in one notation and parsed
            // back from it.
            FieldDelimiter delimiter = FieldDelimiter.fromString(value);
            ((TextDocument) entity).setDelimiter(delimiter);
        }

        @Override
        public String getValue(IntegrationEntity entity) {
            FieldDelimiter delimiter = ((TextDocument) entity).getDelimiter();
            // A document with no delimiter yields null rather than an empty string.
            return delimiter != null ? delimiter.toEscapedString() : null;
        }
    }

    private static final class SegmentsProperty
            extends StringListProperty {

        public SegmentsProperty() {
            super("Segment names");
        }

        @Override
        public StringList getValue(IntegrationEntity entity) {
            StringList list = new StringList();

            TextStructure dataStructure =
                ((TextDocument) entity).getDataStructure();

            // Only complex structures have segments here, so a simple or null structure gives an
            // empty list, never null.
            if (dataStructure instanceof ComplexTextStructure) {
                for (Segment segment : (ComplexTextStructure) dataStructure) {
                    list.add(segment.getName());
                }
            }

            return list;
        }
    }

    private static final class FieldsProperty
            extends StringListProperty {

        public FieldsProperty() {
            super("Field names");
        }

        @Override
        public StringList getValue(IntegrationEntity entity) {
            StringList list = new StringList();

            TextStructure dataStructure =
                ((TextDocument) entity).getDataStructure();

            // A complex structure contributes the fields of every segment in order; for example,
            // segments A(x, y) and B(z) give x, y, z. A simple structure is iterated directly, and
            // a null structure gives an empty list.
            if (dataStructure instanceof ComplexTextStructure) {
                for (Segment segment : (ComplexTextStructure) dataStructure) {
                    collectFields(segment, list);
                }
            } else if (dataStructure instanceof SimpleTextStructure) {
                collectFields((SimpleTextStructure) dataStructure, list);
            }

            return list;
        }

        /**
         * Both a Segment and a SimpleTextStructure are iterated as Field here, which lets one
         * helper serve both branches.
         */
        private void collectFields(Iterable<Field> fields, StringList list) {
            for (Field field : fields) {
                list.add(field.getName());
            }
        }
    }
}
