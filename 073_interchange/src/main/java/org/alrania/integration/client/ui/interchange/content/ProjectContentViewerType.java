/*
 * The two viewer kinds the manager's createNewViewer accepts.
 */
package org.alrania.integration.client.ui.interchange.content;

public enum ProjectContentViewerType {
	
	TREE,
	
	MULTI_TREE;
}
