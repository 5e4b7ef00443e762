package org.alrania.integration.uidelegate.entity.list;

import com.google.common.base.Preconditions;

import java.awt.Color;

import javax.swing.Icon;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * Decorator for entities shown in lists or tables.
 * 
 */

public class IntegrationEntityListDecorator implements ListDecorator {

	private final IntegrationEntity entity;

	/**
	 * Defaults to false, so the default icon is shown until validation status is switched on.
	 */
	private boolean indicateValidationStatus;

	public IntegrationEntityListDecorator(final IntegrationEntity entity) {
		// A null entity is rejected here, so the other methods can use the field without checking
		// it.
		this.entity = Preconditions.checkNotNull(entity);
	}

	public void setIndicateValidationStatus(final boolean enable) {
		indicateValidationStatus = enable;
	}

	/**
	 * Decorates the list element with the icon, tooltip and name given by
	 * {@link #getEntity()}.
	 * <p>
	 * The text color is controlled by {@link #getTextColor()} and icon by
	 * {@link #getIcon()}.
	 */
	@Override
	public void decorate(final ListDecor decor, final boolean isSelected) {
		decor.setText(entity.getName());
		decor.setIcon(getIcon());
		decor.setToolTip(ToolTipStringFactory.getToolTip(entity));

		// The text color is applied only to unselected cells. Selected cells keep whatever
		// foreground the caller set before calling decorate.
		if (!isSelected) {
			final Color textColor = getTextColor();
			if (textColor != null) {
				decor.setTextColor(textColor);
			}
		}
	}

	protected Icon getIcon() {
		// When enabled, the icon reflects the entity's validation status instead of the plain
		// default icon.
		if (indicateValidationStatus) {
			return IconStore.validationDecoratedIcon(entity);
		}
		return getDefaultIcon(entity);
	}

	protected Icon getDefaultIcon(final IntegrationEntity entity) {
		return IconStore.defaultIcon(getEntity());
	}

	public final IntegrationEntity getEntity() {
		return entity;
	}

	/**
	 * Implementing classes can return the element's text color here. Returns
	 * {@code null} by default.
	 * 
	 * @return The text color.
	 */
	protected Color getTextColor() {
		return null;
	}

	@Override
	public final String toString() {
		return entity.getName();
	}
}
