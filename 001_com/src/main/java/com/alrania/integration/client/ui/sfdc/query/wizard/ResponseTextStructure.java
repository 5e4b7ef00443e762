package com.alrania.integration.client.ui.sfdc.query.wizard;

import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;

/**
 * A context-dependent response structure which represents one of many possible
 * target data structures in the Transform Response step of the Import Query
 * From Salesforce wizard.
 * 
 */
public interface ResponseTextStructure {
	/**
	 * Returns the new text document that will be added to the project upon
	 * wizard completion.
	 */
	public TextDocument getTextDocument();

	/**
	 * Configures the given transformation to target this structure.
	 */
	public void applyTo(Transformation transformation);
}
