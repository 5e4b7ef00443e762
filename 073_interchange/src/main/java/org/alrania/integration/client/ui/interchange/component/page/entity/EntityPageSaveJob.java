/*
 * Unit of page work that is saved, reverted after saving, undone or redone.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

public interface EntityPageSaveJob {

	String getId();

	String getDescription();

	void save();

	void postSaveRevert();

	void undoWithoutSaving();

	void redoWithoutSaving();
}
