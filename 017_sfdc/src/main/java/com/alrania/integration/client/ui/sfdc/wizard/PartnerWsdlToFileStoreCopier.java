/*
 * Puts a partner WSDL bundled on the classpath into the project's file store, doing nothing when a
 * file of that name is already there.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.io.Resources;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStore;

final class PartnerWsdlToFileStoreCopier {

	private final FileStore fileStore;

	public PartnerWsdlToFileStoreCopier(FileStore fileStore) {
		this.fileStore = fileStore;
	}

	public void copyWsdl() {
		if (fileStore.getFile("alrania.salesforce.partner.29.wsdl") == null) {
			copyWsdlImpl();
		}
	}

	private void copyWsdlImpl() {
		// Any failure, including a missing classpath resource, is logged to ErrorLog and
		// swallowed, so copyWsdl never throws.
		try {
			byte[] wsdlBytes = readWsdl();
			if (wsdlBytes != null) {
				fileStore.addFile("alrania.salesforce.partner.29.wsdl", wsdlBytes,
						FileCollisionResolver.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			String message =
					"Failed to copy the partner WSDL to the project's file store.";
			ErrorLog.attention(getClass(), message, e);
		}
	}

	private byte[] readWsdl() throws Exception {
		return Resources.toByteArray(
				Resources.getResource("alrania.salesforce.partner.29.wsdl"));
	}
}
