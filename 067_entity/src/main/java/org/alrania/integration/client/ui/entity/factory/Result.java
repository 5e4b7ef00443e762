package org.alrania.integration.client.ui.entity.factory;

import com.google.common.base.Optional;

import org.alrania.integration.data.entity.Folder;

/**
 * The outcome of a pre-insertion callback: either canceled, or continue with
 * the parent folder to place the entity in.
 */
public final class Result {

	/**
	 * The parent must be non-null, because Optional.of throws NullPointerException on null.
	 */
	public static Result continueProcess(Folder parent) {
		return new Result(Optional.of(parent));
	}

	public static Result cancel() {
		return new Result(Optional.<Folder>absent());
	}

	private final Optional<Folder> parent;

	private Result(Optional<Folder> parent) {
		this.parent = parent;
	}

	public boolean isCanceled() {
		return !parent.isPresent();
	}

	/**
	 * Call this only when isCanceled() is false, because Optional.get throws IllegalStateException
	 * when absent.
	 */
	public Folder getParent() {
		return parent.get();
	}

	@Override
	public String toString() {
		return isCanceled() ? "Canceled" : "Parent = " + parent.get();
	}
}
