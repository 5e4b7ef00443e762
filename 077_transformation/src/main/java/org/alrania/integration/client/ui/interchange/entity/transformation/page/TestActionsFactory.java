/*
 * Creates the optional test actions of a transformation page; an absent Optional means the page
 * gets no such action.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.base.Optional;

import org.alrania.application.ui.action.ApplicationAction;

public interface TestActionsFactory {
	/**
	 * Supplies no test actions at all, so a TestActions built from it is empty.
	 */
	static final TestActionsFactory NONE = new TestActionsFactory() {
		@Override
		public Optional<ApplicationAction> newLoadSourceAction(TransformationPage page) {
			return Optional.absent();
		}

		@Override
		public Optional<ApplicationAction> newTestTransformationAction(TransformationPage page) {
			return Optional.absent();
		}

		@Override
		public Optional<ApplicationAction> newTestOperationAction(TransformationPage page) {
			return Optional.absent();
		}
	};

	Optional<ApplicationAction> newLoadSourceAction(TransformationPage page);
	Optional<ApplicationAction> newTestTransformationAction(TransformationPage page);
	Optional<ApplicationAction> newTestOperationAction(TransformationPage page);
}
