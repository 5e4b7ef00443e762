/*
 * Checks a list of fields for naming problems and reports each one as a fatal ValidationIssue. An
 * empty list yields a single issue. Otherwise one pass sorts each field as blank, illegal,
 * duplicate or first use, and the issues are listed as duplicates, then illegal names, then
 * blanks.
 */
package org.alrania.integration.data.structure.text;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.KongaListUtils;

/**
 * Validates the fields of a structured text.
 */
final class FieldValidatorImpl implements TextStructureValidator {

    private final ImmutableList<Field> fields;

    /**
     * Constructs a validator with a iterable collection of fields.
     */
    FieldValidatorImpl(Iterable<Field> fields) {
        // Copies the list, so later changes to the source collection are not seen; the Field
        // objects themselves are shared.
        this.fields = ImmutableList.copyOf(fields);
    }

    @Override
    public Collection<ValidationIssue> validate() {
        return fields.isEmpty() ? KongaListUtils.asList(ValidationIssue.FACTORY.createFatal("No fields have been defined."))
                                : validateFields();
    }

    private Collection<ValidationIssue> validateFields() {
        Set<String> names = Sets.newHashSet();
        Set<String> namesInUse = Sets.newHashSet();
        List<String> invalidNames = Lists.newArrayList();
        List<Integer> blanks = Lists.newArrayList();

        collectProblems(names, namesInUse, invalidNames, blanks);

        List<ValidationIssue> issues = Lists.newArrayList();
        if(!namesInUse.isEmpty() || !invalidNames.isEmpty() || !blanks.isEmpty()) {
            issues.addAll(getIssues(namesInUse, invalidNames, blanks));
        }

        return issues;
    }

    private void collectProblems(Set<String> names, Set<String> namesAlreadyInUse, List<String> invalidNames, List<Integer> blanks) {
        int fieldCount = fields.size();
        for(int i = 0; i < fieldCount; i++) {
            Field field = fields.get(i);
            String name = field.getName();
            // Blank fields are recorded by their 1-based position, so the third field is recorded
            // as 3.
            if(StringUtils.isBlank(name)) {
                blanks.add(i + 1);
            }
            else {
                // Only spaces and tabs are stripped, so " A" and "A" count as the same name.
                String cleanName = StringUtils.strip(name, " \t");
                if(TextStructureNameUtils.isFieldNameIllegal(cleanName)) {
                    // Reported under the unstripped name; illegal names are never added to names,
                    // so each repeat of one is reported as illegal, not as a duplicate.
                    invalidNames.add(field.fieldName);
                }
                else if(names.contains(cleanName)) {
                    // Kept in a set, so a name used three times yields a single duplicate issue.
                    namesAlreadyInUse.add(cleanName);
                }
                else {
                    names.add(cleanName);
                }
            }
        }
    }

    private List<ValidationIssue> getIssues(Collection<String> namesAlreadyInUse, Collection<String> invalidNames, Collection<Integer> blanks) {
        List<ValidationIssue> issues = Lists.newArrayList();

        // Duplicates come from a hash set, so their order among themselves is not fixed.
        for(String name : namesAlreadyInUse) {
            issues.add(ValidationIssue.FACTORY.createFatal("Duplicate name: " + name));
        }

        for(String name : invalidNames) {
            issues.add(ValidationIssue.FACTORY.createFatal("Illegal name: " + name));
        }

        for(Integer i : blanks) {
            issues.add(ValidationIssue.FACTORY.createFatal("Field without name: " + i));
        }

        return issues;
    }
}
