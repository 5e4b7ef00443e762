/*
 * Renders a log entry as an XML string. An OperationLogEntry root holds Operation, Status,
 * TimeReported, ShortMessage and Details children, and each detail becomes Caption and Message. A
 * fresh Builder per call drives one XmlStringBuilder, and every addElement is matched by a
 * closeElement in nesting order.
 */
package org.alrania.integration.activity.client.log;

import com.google.common.base.Preconditions;

import org.alrania.xml.XmlStringBuilder;

public final class OperationLogEntryXmlRepresentation implements OperationLogEntryTextRepresentation {

	@Override
	public String getText(OperationLogEntry logEntry) {
		Preconditions.checkNotNull(logEntry, "logEntry");

		return new Builder(logEntry).build();
	}

	private static final class Builder {

		private final OperationLogEntry logEntry;
		private final XmlStringBuilder xml;

		public Builder(OperationLogEntry logEntry) {
			this.logEntry = logEntry;
			this.xml = new XmlStringBuilder();
		}

		public String build() {
			// The root is opened first and closed last, so every child below is written inside it.
			xml.addElement("OperationLogEntry");
			addOperationName();
			addStatus();
			addTimeReported();
			addShortMessage();
			addDetails();
			xml.closeElement();

			return xml.getXml();
		}

		private void addOperationName() {
			xml.addElement("Operation");
			// The GUID attribute comes from the operation id and is added before the element
			// value.
			xml.addAttribute("GUID", logEntry.getOperationId().toString());
			xml.setElementValue(logEntry.getOperationName());
			xml.closeElement();
		}

		private void addStatus() {
			xml.addElement("Status");
			xml.setElementValue(logEntry.getLogStatus().toString());
			xml.closeElement();
		}

		private void addTimeReported() {
			xml.addElement("TimeReported");
			// TimeReported holds the start time in Date.toString form, matching the plain-text
			// output.
			xml.setElementValue(logEntry.getStartTime().toString());
			xml.closeElement();
		}

		private void addShortMessage() {
			xml.addElement("ShortMessage");
			xml.setElementValue(logEntry.getShortMessage());
			xml.closeElement();
		}

		private void addDetails() {
			// Details is written even for an entry without details, and is then empty.
			xml.addElement("Details");

			for (OperationLogMessage detail : logEntry.getDetails()) {
				addDetail(detail);
			}
			xml.closeElement();
		}

		private void addDetail(OperationLogMessage detail) {
			xml.addElement("Detail");
			xml.addElement("Caption");
			xml.setElementValue(detail.getEntryName());
			xml.closeElement();
			xml.addElement("Message");
			xml.setElementValue(detail.getMessage());
			xml.closeElement();
			// This last close ends the Detail element that wraps Caption and Message.
			xml.closeElement();
		}
	}
}
