/*
 * Runs TextDocumentValidator over simple comma-delimited documents built from single fields. It
 * checks the messages for illegal names, repeated names and validations without effect. It also
 * checks that a range rule follows a field's type and survives the flat row form of the structure.
 * The field and document helpers fix every argument except the names, types and validations under
 * test.
 */
package org.alrania.integration.data.entity.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.integration.data.structure.text.validation.Operator;
import org.alrania.integration.data.structure.text.validation.Range;
import org.alrania.integration.data.structure.text.validation.StringOptions;
import org.alrania.integration.data.structure.text.validation.ValidationRule;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.junit.Test;

public class TextStructureValidationTest {

    /**
     * A required field whose value must lie between 1 inclusive and 10 exclusive, so 1 through 9
     * for integers. It serves both as a field's rule and as the expected result of the row round
     * trip.
     */
    private static final FieldValidation QTY_IN_RANGE = FieldValidation.builder()
        .setRequired(true)
        .setStringOptions(StringOptions.DEFAULT)
        .setRule(new ValidationRule(Operator.fromName("Between"), new Range("1", Range.BoundType.CLOSED, "10", Range.BoundType.OPEN)))
        .build();

    private static Field field(String name, FieldDataType type, FieldValidation validation) {
        // A null validation becomes Optional.absent(), so fields without a rule carry no
        // validation at all.
        Field f = new Field(0, name, type.name(), "", "", 0, false);
        f.setValidation(Optional.fromNullable(validation));
        return f;
    }

    private static TextDocument delimitedDocument(Field... fields) {
        TextDocument doc = new TextDocument("Orders");
        doc.setDocType(TextDocument.SIMPLE_DELIMITED);
        SimpleTextStructure structure = new SimpleTextStructure("Orders", false);
        structure.setFieldList(Lists.newArrayList(fields));
        doc.setStructure(structure);
        doc.setDelimiter(FieldDelimiter.COMMA);
        return doc;
    }

    private static List<String> validate(TextDocument doc) {
        final List<String> messages = Lists.newArrayList();
        new TextDocumentValidator(doc, new ValidationMessageCollector() {
            public ValidationContext context() {
                return null;
            }
            public void addMessage(String message, ValidationStatus status) {
                messages.add(status + ": " + message);
            }
        }).run();
        return messages;
    }

    @Test
    public void reportsIllegalAndRepeatedFieldNamesAndRulesWithoutEffect() {
        // Unique legal names, one of them with an effective rule, produce no messages.
        assertEquals(Lists.newArrayList(), validate(delimitedDocument(
            field("Qty", FieldDataType.Integer, QTY_IN_RANGE), field("Name", FieldDataType.String, null))));

        // These fields hold three faults: the second Name repeats the first, 1st starts with a
        // digit, and the second Name carries a validation built with nothing set. Index 0 must be
        // an INVALID message naming Name, but its exact wording is not fixed. Index 1 is the
        // illegal name and index 2 the warning.
        List<String> messages = validate(delimitedDocument(
            field("Name", FieldDataType.String, null),
            field("1st", FieldDataType.String, null),
            field("Name", FieldDataType.String, FieldValidation.builder().build())));
        assertEquals(3, messages.size());
        assertEquals("INVALID: Illegal name: 1st", messages.get(1));
        assertEquals("WARNING: Field \"Name\": Validation is enabled, but has no effect.", messages.get(2));
        assertTrue(messages.get(0), messages.get(0).startsWith("INVALID: ") && messages.get(0).contains("Name"));
    }

    @Test
    public void rangeRuleKeepsOnlyOnNumericFieldsAndSurvivesTheServerRows() {
        // transformToType keeps the range rule when the field becomes Double and drops it when the
        // field becomes String, so a numeric range follows a field only to numeric types.
        assertEquals(QTY_IN_RANGE.getRule(), QTY_IN_RANGE.transformToType(FieldDataType.Double).getRule());
        assertFalse(QTY_IN_RANGE.transformToType(FieldDataType.String).getRule().isPresent());

        List<String[]> validationRows = Lists.newArrayList();
        // getFlatDefinition adds one validation row for the single field. That row is read back as
        // key/values under the column names, skipping column 0, and fromKeyValues must rebuild a
        // validation equal to QTY_IN_RANGE.
        delimitedDocument(field("Qty", FieldDataType.Integer, QTY_IN_RANGE)).getDataStructure().getFlatDefinition(validationRows);
        String[] columns = TextDocument.getDocumentFieldValidationColumnNames();
        StringKeyValuePairs row = new StringKeyValuePairs();
        for (int i = 1; i < columns.length; ++i) {
            row.put(columns[i], validationRows.get(0)[i]);
        }
        assertEquals(QTY_IN_RANGE, FieldValidation.fromKeyValues(row));
    }
}
