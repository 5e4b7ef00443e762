/*
 * Returns one of three fixed icons chosen only by the requested size and ignores the category. All
 * three icons are checked for null at construction, so getIcon never returns null for the three
 * known sizes.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Preconditions;

import javax.swing.Icon;

import org.alrania.integration.uidelegate.entity.EntityIcons;

/**
 * An all-purpose, fixed-size-icon icon provider.
 */
public final class SimpleIconProvider implements TopLevelEntityCategory.IconProvider {

	private final Icon small;

	private final Icon medium;

	private final Icon large;

	public SimpleIconProvider(Icon small, Icon medium, Icon large) {
		this.small  = Preconditions.checkNotNull(small);
		this.medium = Preconditions.checkNotNull(medium);
		this.large  = Preconditions.checkNotNull(large);
	}

	@Override
	public Icon getIcon(EntityIcons.Size size, EntityIcons.Category category) {
		switch (size) {
		case SMALL:
			return small;
		case MEDIUM:
			return medium;
		case LARGE:
			return large;
		default:
			// Any size other than SMALL, MEDIUM or LARGE fails with an AssertionError.
			throw new AssertionError();
		}
	}

}
