/*
 * Maps FTP transfer types to numeric ids, with a lookup from an id back to its type.
 */
package org.alrania.integration.data.location.ftp;

public enum FtpTransferType {

	Ascii(1),
	Binary(2);

	private final int id;

	public int getId() {
		return id;
	}

	/**
	 * Linear scan over the two constants; an unknown id such as 3 yields null rather than an
	 * exception.
	 */
	public static FtpTransferType getFromId(int id) {
		for (FtpTransferType type : FtpTransferType.values()) {
			if (type.getId() == id) {
				return type;
			}
		}
		return null;
	}

	private FtpTransferType(int id) {
		this.id = id;
	}
}
