/*
 * Builds the result of deleting one integration project from the warnings returned by the server.
 * Only non-null warnings whose entity id matches the project id, ignoring case, are used. Those
 * starting with ERROR: make up the error text and the rest stay warnings, and an empty error text
 * means success.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CDeployWarning;

final class DeleteIntegrationProjectResultFactory {

	private static String ERROR_TAG = "ERROR:";
	
	public DeleteIntegrationProjectResult create(IntegrationProjectId projectId, CDeployWarning[] responseWarnings) {
		List<String> warnings = new ArrayList<String>();
		StringBuilder error = new StringBuilder();
		for (CDeployWarning warning : responseWarnings) {
			if (warning != null) {
				if (warning.getEntity().getId().equalsIgnoreCase(projectId.toString())) {
				   String item = warning.getWarning();
				   // Example: "ERROR:disk", "note" and "error:lock" give the error "disk\nlock"
				   // and the warnings ["note"]. The prefix is matched ignoring case and cut off by
				   // its length.
				   if (StringUtils.startsWithIgnoreCase(item, ERROR_TAG)) {
					   if (error.length() > 0) {
						   error.append("\n");
					   }
					   error.append(item.substring(ERROR_TAG.length()));
				   } else {
					   warnings.add(item);
				   }
				}
			}
		}

		return new DeleteIntegrationProjectResultImpl(projectId, error.toString(), warnings);
	}
	
	private static class DeleteIntegrationProjectResultImpl implements DeleteIntegrationProjectResult {
		
		private final String error;		
		private final List<String> warnings;
		private final IntegrationProjectId projectId;
		
		public DeleteIntegrationProjectResultImpl(IntegrationProjectId projectId, 
												  String error, 
												  List<String> warnings) {
			this.error = error;
			this.warnings = warnings;
			this.projectId = projectId;
		}
		
		@Override
		public String getError() {
			return error;
		}
		
		@Override
		public IntegrationProjectId getProjectId() {
			return projectId;
		}

		@Override
			public List<String> getWarnings() {
				return warnings;
			}

		/**
		 * True only when no matching warning carried the ERROR: prefix.
		 */
		@Override
			public boolean success() {
				return error.isEmpty();
			}			
	}
}
