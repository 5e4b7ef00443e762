/*
 * Wraps a web-service file locator as a client-side ServerFileLocator, copying its path, size and
 * converted last-modified date once at construction so the getters return those fixed values.
 */
package com.alrania.integration.server.implementation.webservice.admin.server.impl;

import com.google.common.base.Function;
import com.alrania.integration.client.admin.server.ServerFileLocator;
import com.alrania.integration.server.implementation.webservice.serveradmin.client.WsServerFileLocator;

import java.util.Date;

import org.alrania.integration.common.server.ServerConversionUtils;

final class ServerFileLocatorImpl implements ServerFileLocator {
	/**
	 * Guava Function so that web-service results can be mapped one at a time; each apply call
	 * builds a new wrapper.
	 */
	public static final Function<WsServerFileLocator, ServerFileLocator> FROM_SERVER =
		new Function<WsServerFileLocator, ServerFileLocator>() {
			@Override
			public ServerFileLocator apply(final WsServerFileLocator from) {
				return new ServerFileLocatorImpl(from);
			}
		};

	private final String path;
	private final Date modified;
	private final long size;

	public ServerFileLocatorImpl(final WsServerFileLocator from) {
		this.path = from.getPath();
		// The server's date text is parsed here, once, rather than on every getModifiedDate call.
		this.modified = ServerConversionUtils.fromServerDateFormat(from.getLastModified());
		this.size = from.getSizeInBytes();
	}

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public Date getModifiedDate() {
		return this.modified;
	}

	@Override
	public long getSizeInBytes() {
		return this.size;
	}
}
