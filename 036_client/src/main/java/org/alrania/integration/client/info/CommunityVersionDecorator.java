/*
 * Passes the fixed comment community to VersionCommentDecorator.
 */
package org.alrania.integration.client.info;

import org.alrania.application.VersionCommentDecorator;

public class CommunityVersionDecorator extends VersionCommentDecorator {

	public CommunityVersionDecorator() {
		super("community");
	}
}
