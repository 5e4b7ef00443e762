/*
 * Unchecked exception signalling that downloaded item metadata lacks a required value or carries
 * one that cannot be used.
 */
package com.alrania.integration.data.download;

/**
 * Simple wrapper class for {@code RuntimeException}.
 */
@SuppressWarnings("serial")
public class InvalidDownloadedDataException extends RuntimeException {

	public InvalidDownloadedDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidDownloadedDataException(String message) {
		super(message);
	}

}
