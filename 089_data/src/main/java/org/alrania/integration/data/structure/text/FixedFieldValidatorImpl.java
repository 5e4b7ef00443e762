/*
 * Checks that fixed-width fields cover the line from position 1 onward with no gaps or overlaps,
 * reporting warnings only; an empty list yields no issues.
 */
package org.alrania.integration.data.structure.text;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

final class FixedFieldValidatorImpl implements TextStructureValidator {

    private final ImmutableList<Field> fields;

    public FixedFieldValidatorImpl(Iterable<Field> fields) {
        this.fields = ImmutableList.copyOf(fields);
    }

    @Override
    public Collection<? extends ValidationIssue> validate() {
        List<ValidationIssue> issues = Lists.newArrayList();

        if(!fields.isEmpty()) {
            collectValidationErrors(issues);
        }

        return issues;
    }

    private void collectValidationErrors(List<ValidationIssue> issues) {
        Field firstField = fields.get(0);
        // The first field has no predecessor, so it is checked against position 1 instead.
        if(firstField.getBeginPosition() != 1) {
            issues.add(ValidationIssue.FACTORY.createWarning("The first field does not begin at position 1."));
        }

        Field previousField = firstField;
        int fieldCount = fields.size();
        for(int i = 1; i < fieldCount; i++) {
            Field field = fields.get(i);
            // Each field must begin right after the previous end: after an end of 10, a begin of
            // 12 leaves a gap and a begin of 9 overlaps; the message numbers fields from 1.
            if(field.getBeginPosition() != (previousField.getEndPosition() + 1)) {
                StringBuilder message = new StringBuilder("Field #");
                message.append(i + 1).append(": ");
                message.append("this field is unconnected or overlapped to the previous field.");
                issues.add(ValidationIssue.FACTORY.createWarning(message.toString()));
            }
            
            previousField = field;
        }
    }
}
