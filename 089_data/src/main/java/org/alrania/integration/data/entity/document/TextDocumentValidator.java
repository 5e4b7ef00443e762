/*
 * Checks a text document's delimiter, string qualifier and data structure in that order, reporting
 * each problem to the collector instead of throwing. Problems go through fatal() with INVALID
 * status, while field validations that do nothing are reported as warnings. Checks keep running
 * after a failure, except that a missing structure skips the structure checks. Simple structures
 * are checked as one field list; complex ones are checked segment by segment, each non-root
 * segment's fields the same way.
 */
package org.alrania.integration.data.entity.document;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.TextValidatorFactory;
import org.alrania.integration.data.structure.text.ValidationIssue;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;

/**
 * Validates a {@linkplain TextDocument text document}.
 */
public final class TextDocumentValidator {

	private final TextDocument document;
	private final ValidationMessageCollector collector;

	public TextDocumentValidator(TextDocument document, ValidationMessageCollector collector) {
		this.document = Preconditions.checkNotNull(document, "doc"); //$NON-NLS-1$
		this.collector = Preconditions.checkNotNull(collector, "collector"); //$NON-NLS-1$
	}

	/**
	 * Runs the validation and adds messages to the collector, if any.
	 */
	public void run() {		
		validateDelimiter();
		validateStringQualifier();
		validateStructure();
	}

	private void validateDelimiter() {	
		// Fixed-field documents skip all delimiter checks, so a null delimiter is accepted for
		// them.
		if (document.isFixedField()) {
			return;
		}

		FieldDelimiter delimiter = document.getDelimiter();

		if (delimiter == null) {
			fatal(DocumentMessages.getString("TextDocumentValidator.MissingDelimiter")); //$NON-NLS-1$
		} else if (delimiter.equals(FieldDelimiter.NEW_LINE)) {
			// NEW_LINE is judged by its own rule and never reaches isValid().
			validateUseOfNewLineAsDelimiter();
		} else if (!delimiter.isValid()) {
			fatal(DocumentMessages.getString("TextDocumentValidator.InvalidDelimiter")); //$NON-NLS-1$
		}
	}

	private void validateUseOfNewLineAsDelimiter() {
		if (!canHaveNewLineAsDelimiter()) {
			fatal(DocumentMessages.getString("TextDocumentValidator.InvalidUseOfNewLineAsDelimiter")); //$NON-NLS-1$
		}		
	}

	private boolean canHaveNewLineAsDelimiter() {
		// isSimpleDoc() is evaluated first, so the cast only happens for simple documents; one
		// field passes, two fail.
		return document.isSimpleDoc() && ((SimpleTextStructure) document.getDataStructure()).getFieldListSize() == 1;
	}

	private void validateStringQualifier() {
		String qualifier = document.getStringQualifier();

		// Null and empty qualifiers pass; a non-empty one is invalid when getQualifierFromString
		// returns 0.
		if (qualifier != null && qualifier.length() > 0) {
			if (TextDocument.getQualifierFromString(qualifier) == 0) {
				fatal(DocumentMessages.getString("TextDocumentValidator.InvalidStringQualifuer"));				 //$NON-NLS-1$
			}
		}
	}

	private void validateStructure() {
		TextStructure struct = document.getDataStructure();

		if (struct == null) {
			fatal(DocumentMessages.getString("TextDocumentValidator.NoStructure")); //$NON-NLS-1$
			// Without a structure there is nothing for the later checks to inspect.
			return;
		}

		TextValidatorFactory factory = new TextValidatorFactory();

		if (struct instanceof SimpleTextStructure) {
			validateFields((SimpleTextStructure) struct, factory);
		} else {
			// Any structure that is not simple is assumed complex; another TextStructure type
			// would throw ClassCastException.
			validateComplexStructure((ComplexTextStructure) struct, factory);
		}
	}

	private void validateFields(Iterable<Field> fields, TextValidatorFactory factory) {
		for (ValidationIssue issue : factory.createFieldValidator(fields).validate()) {
			fatal(issue.getDescription());
		}

		// Rule checks run even when the field validator reported issues.
		validateValidationRules(fields);
	}

	private void validateValidationRules(Iterable<Field> fields) {
		for (Field field : fields) {
			Optional<FieldValidation> validation = field.getValidation();

			if (validation.isPresent()) {
				// Reported as a WARNING, not INVALID.
				if (!validation.get().hasEffect()) {
					String message = "Field \"" + field.getName() + "\": Validation is enabled, but has no effect.";
					collector.addMessage(message, ValidationStatus.WARNING);
				}
			}
		}
	}

	private void validateComplexStructure(ComplexTextStructure struct, TextValidatorFactory factory) {
		validateSegments(struct, factory);
		validateSegmentFields(struct, factory);
	}

	private void validateSegments(ComplexTextStructure struct, TextValidatorFactory factory) {
		for (ValidationIssue issue : factory.createSegmentValidator(struct).validate()) {
			fatal(issue.getDescription());
		}
	}

	private void validateSegmentFields(ComplexTextStructure struct, TextValidatorFactory factory) {
		for (Segment segment : struct) {
			// The root segment is exempt from the has-fields check and from field validation.
			if (segment.isRoot()) {
				continue;
			}

			if (!segment.hasFields()) {
				// The segment name fills the message pattern; a bad key or pattern yields the
				// "!key!" marker instead.
				fatal(DocumentMessages.getFormattedMessage("TextDocumentValidator.NoFields", new Object[] { segment.getName() })); //$NON-NLS-1$
			} else {
				validateFields(segment, factory);
			}
		}
	}

	private void fatal(String message) {
		collector.addMessage(message, ValidationStatus.INVALID);
	}
}
