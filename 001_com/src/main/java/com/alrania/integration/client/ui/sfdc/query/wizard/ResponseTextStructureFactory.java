package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EnumSet;

import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfquery.QueryResponseTextStructureFactory;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.QualifierMode;
import org.alrania.integration.salesforce.parser.ParsedQuery;

/**
 * Constructs contextual response structures for the Import Query From Salesforce
 * wizard.
 * 
 */
public final class ResponseTextStructureFactory {
	private ParsedQuery parsedQuery;

	/**
	 * Represents the set of things that can be done with this response
	 * structure in the current context.
	 */
	public static enum Capabilities {
		/** The ability to automatically create a target structure. */
		CREATE_TARGET_STRUCTURE,

		/** The ability to include the target structure with a header. */
		TARGET_HEADER;

		private static EnumSet<Capabilities> none() {
			return EnumSet.noneOf(Capabilities.class);
		}

		/**
		 * An invalid query yields no capabilities. A valid query allows creating a target
		 * structure, and a header line only when it has no subqueries. So "valid, one subquery"
		 * yields just CREATE_TARGET_STRUCTURE.
		 */
		private static EnumSet<Capabilities> fromQuery(ParsedQuery query) {
			EnumSet<Capabilities> set = none();

			if (query.isValid()){
				set.add(CREATE_TARGET_STRUCTURE);

				if (!query.hasSubQueries()) {
					set.add(TARGET_HEADER);
				}
			}

			return set;
		}
	}

	private EnumSet<Capabilities> capabilities = Capabilities.none();

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private final Object lock = new Object();
	private ResponseTextStructure lastCreatedStructure;

	/**
	 * Capabilities are computed before the lock is taken, so a null query throws before any state
	 * changes. The event is fired outside the lock, and only when the set actually differs. The
	 * field is replaced rather than mutated, so the old value sent to listeners stays intact.
	 */
	public void setParsedQuery(ParsedQuery parsedQuery) {
		EnumSet<Capabilities> newCapabilities = Capabilities.fromQuery(parsedQuery);
		EnumSet<Capabilities> oldCapabilities;

		synchronized (lock) {
			oldCapabilities = this.capabilities;
			this.parsedQuery = parsedQuery;
			this.capabilities = newCapabilities;
		}

		if (!oldCapabilities.equals(newCapabilities)) {
			changeSupport.firePropertyChange(
					"capabilities",
					oldCapabilities,
					newCapabilities);
		}
	}

	public EnumSet<Capabilities> getCapabilities() {
		synchronized (lock) {
			// Returns a copy so callers cannot change the factory's set.
			return EnumSet.copyOf(capabilities);
		}
	}

	public boolean canCreateStructure() {
		synchronized (lock) {
			return capabilities.contains(Capabilities.CREATE_TARGET_STRUCTURE);
		}
	}

	public boolean isTargetHeaderSupported() {
		synchronized (lock) {
			return capabilities.contains(Capabilities.TARGET_HEADER);
		}
	}

	/**
	 * Creates a new response structure and retains a reference to it.
	 * 
	 * @throws IllegalStateException
	 *             if the {@link Capabilities#CREATE_TARGET_STRUCTURE create
	 *             target structure} ability is not currently
	 *             {@link #getCapabilities available}
	 */
	public ResponseTextStructure createStructure() {
		synchronized (lock) {
			Preconditions.checkState(capabilities.contains(Capabilities.CREATE_TARGET_STRUCTURE));
			TextDocument textDocument = createTextDocument();
			// Each call builds a new document and replaces the previous one; only the most recent
			// is kept.
			lastCreatedStructure = new ResponseStructureImpl(textDocument);
			return lastCreatedStructure;
		}
	}

	/**
	 * Runs under the lock, so it uses the same query the capabilities were computed from. The file
	 * is comma delimited, and values are wrapped in double quotes only when needed.
	 */
	private TextDocument createTextDocument() {
		TextDocument doc = new TextDocument(parsedQuery.getObjectName());
		doc.setDelimiter(FieldDelimiter.COMMA);
		doc.setStringQualifier("\"");
		doc.setQualifierMode(QualifierMode.WHEN_NEEDED);
		doc.setPartOfSalesforceWizard(true);
		doc.setStructure(QueryResponseTextStructureFactory.buildStructure(parsedQuery));
		doc.setTransient(false);
		return doc;
	}

	/**
	 * @see #removeCapabilitiesChangeListener
	 */
	public void addCapabilitiesChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * @see #addCapabilitiesChangeListener
	 */
	public void removeCapabilitiesChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Forgets the last structure created by this factory, typically when it
	 * is no longer applicable (e.g. because the user has started over in the
	 * wizard).
	 */
	public void forgetCreatedStructure() {
		synchronized (lock) {
			lastCreatedStructure = null;
		}
	}

	/**
	 * Returns the last structure created by this factory.
	 * 
	 * @return the last structure or {@code null} if no structure was created or
	 *         it was {@link #forgetCreatedStructure forgotten}
	 */
	public ResponseTextStructure getLastCreatedStructure() {
		synchronized (lock) {
			return lastCreatedStructure;
		}
	}

	private static class ResponseStructureImpl implements ResponseTextStructure {
		private final TextDocument doc;

		public ResponseStructureImpl(TextDocument doc) {
			this.doc = doc;
		}

		@Override
		public TextDocument getTextDocument() {
			return doc;
		}

		@Override
		public void applyTo(Transformation transformation) {
			transformation.setTargetStructureAutoGenerated(true);
			transformation.setOutputStructure(doc.getDataStructure());
			transformation.setTargetTextDocumentId(doc.getID());
		}
	};
}
