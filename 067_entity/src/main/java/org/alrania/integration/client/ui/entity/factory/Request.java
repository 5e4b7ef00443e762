/*
 * Immutable description of a request to create an entity: the entity type, where the request came
 * from, whether to open an editor, and an optional parent folder. Instances come from the
 * constructor, defaultRequest or RequestBuilder. forType and withParent return changed copies
 * instead of mutating the instance.
 */
package org.alrania.integration.client.ui.entity.factory;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;

public final class Request {

	public static enum Source {
		WIZARD, OTHER;
	}

	public static Request defaultRequest(EntityType entityType) {
		// Same values as a builder left at its defaults: Source.OTHER, editor opened, no parent.
		return new Request(entityType, Source.OTHER, true, null);
	}

	public static RequestBuilder builder(EntityType entityType) {
		return new RequestBuilder(entityType);
	}

	private final EntityType entityType;
	private final Source source;
	private final boolean openEditor;
	private final Optional<Folder> parent;

	public Request(EntityType entityType, Source source, boolean openEditor, @Nullable Folder parent) {
		this.entityType = Preconditions.checkNotNull(entityType, "entityType");
		this.source = Preconditions.checkNotNull(source, "source");
		// The boolean is autoboxed, so this check can never fail.
		this.openEditor = Preconditions.checkNotNull(openEditor, "openEditor");
		// A null parent becomes an absent Optional.
		this.parent = Optional.fromNullable(parent);
	}

	public EntityType getEntityType() {
		return entityType;
	}

	public Source getSource() {
		return source;
	}

	public boolean openEditor() {
		return openEditor;
	}

	public Optional<Folder> getParent() {
		return parent;
	}

	public Request forType(EntityType entityType) {
		// Types are compared by reference, and the same type returns this instance unchanged.
		if (entityType == this.entityType) {
			return this;
		} else {
			return new Request(entityType, source, openEditor, parent.orNull());
		}
	}

	public Request withParent(Folder parent) {
		// Passing null clears the parent. Passing the current parent, compared by reference,
		// returns this instance.
		if (parent == this.parent.orNull()) {
			return this;
		} else {
			return new Request(entityType, source, openEditor, parent);
		}
	}

	public static final class RequestBuilder {

		private final EntityType entityType;
		private Source source = Source.OTHER;
		private boolean openEditor = true;
		private Folder parent;

		public RequestBuilder(EntityType entityType) {
			this.entityType = Preconditions.checkNotNull(entityType, "entityType");
		}

		public RequestBuilder from(Source source) {
			this.source = Preconditions.checkNotNull(source, "source");
			return this;
		}

		public RequestBuilder openEditor(boolean openEditor) {
			this.openEditor = openEditor;
			return this;
		}

		/**
		 * The parent may be null, meaning no parent. Unlike from, this method makes no null check.
		 */
		public RequestBuilder withParent(Folder parent) {
			this.parent = parent;
			return this;
		}

		public Request build() {
			return new Request(entityType, source, openEditor, parent);
		}
	}
}
