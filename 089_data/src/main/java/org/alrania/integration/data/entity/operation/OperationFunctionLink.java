/*
 * Dependency link from an operation to a function it uses. It is weak, and it tells the operation
 * when the function is deleted.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.AbstractEntityLink;
import org.alrania.integration.data.function.Function;

/**
 * Link between an {@link Operation} and a {@link Function}.
 */
public final class OperationFunctionLink extends AbstractEntityLink {
	
	public OperationFunctionLink(IntegrationEntity func, Operation op) {
		super(func, op);
		// The parameter is typed IntegrationEntity, so the Function requirement is only checked at
		// run time, after the base constructor has run.
		Preconditions.checkArgument(func instanceof Function, "func must implement the interface " + Function.class.getName() + ".");
	}

	/**
	 * False marks this link as weak.
	 */
	public boolean isStrong() {
		return false;
	}

	@Override
	public Operation getDependantObject() {
		return (Operation)super.getDependantObject();
	}
	
	public Function getFunction() {
		return (Function) getMainObject();
	}

	@Override
	protected void mainObjectDeleted() {
		// The operation is told about the deletion before the base class handles the deleted main
		// object.
		getDependantObject().functionWasDeleted((Function)getMainObject());
		super.mainObjectDeleted();
	}
}
