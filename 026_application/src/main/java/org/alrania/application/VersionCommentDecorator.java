/*
 * Returns a new version with the same four numbers, whose comment is this decorator's fixed text,
 * joined by a hyphen to any existing comment.
 */
package org.alrania.application;

import com.google.common.base.Preconditions;

import org.alrania.util.version.Version;
import org.alrania.util.version.VersionDecorator;

public class VersionCommentDecorator implements VersionDecorator {

	private final String comment;

	public VersionCommentDecorator(String comment) {
		Preconditions.checkNotNull(comment, "comment");
		this.comment = comment;
	}

	@Override
	public final Version apply(Version version) {
		String comment = this.comment;
		// For example, the text "beta" and the comment "r2" give "beta-r2", and an empty comment
		// gives just "beta".
		if(!version.getComment().isEmpty()) {
			comment += "-" + version.getComment();
		}

		return VersionFactory.newVersion(
				version.getMajorVersion(),
				version.getMinorVersion(),
				version.getPatchLevel(),
				version.getBuildNumber(),
				comment);
	}
}
