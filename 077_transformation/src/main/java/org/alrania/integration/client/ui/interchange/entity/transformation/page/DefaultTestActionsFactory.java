/*
 * Supplies each of the three test actions of a transformation page: loading source data, testing
 * the whole transformation and testing one operation. Each is wrapped in a present Optional, so
 * TestActions keeps all three. Only the operation test uses the OperationTesterFactory given at
 * construction; the other two are built from the page alone.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.base.Optional;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.LoadSourceDataAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.TestOperationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.action.TestTransformationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTesterFactory;

public final class DefaultTestActionsFactory implements TestActionsFactory {
	private final OperationTesterFactory opTesterFactory;
	
	public DefaultTestActionsFactory(OperationTesterFactory opTesterFactory) {
		this.opTesterFactory = opTesterFactory;
	}
	
	@Override
	public Optional<ApplicationAction> newLoadSourceAction(TransformationPage page) {
		// The cast widens the type so that Optional.of yields Optional<ApplicationAction>, which
		// the interface's return type requires, rather than Optional<LoadSourceDataAction>.
		return Optional.of((ApplicationAction)new LoadSourceDataAction(page));
	}

	@Override
	public Optional<ApplicationAction> newTestTransformationAction(TransformationPage page) {
		return Optional.of((ApplicationAction)new TestTransformationAction(page));
	}

	@Override
	public Optional<ApplicationAction> newTestOperationAction(TransformationPage page) {
		return Optional.of((ApplicationAction)new TestOperationAction(page, opTesterFactory));
	}
}
