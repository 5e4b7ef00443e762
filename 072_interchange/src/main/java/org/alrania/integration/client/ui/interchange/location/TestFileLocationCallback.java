/*
 * Turns the file names reported by a file connection test into a successful TestConnectionResult
 * for the tested entity and hands it to set, which comes from ResultProducingServerCallback.
 */
package org.alrania.integration.client.ui.interchange.location;

import java.util.List;

import javax.annotation.Nullable;

import org.alrania.integration.client.datalocation.connection.MatchingFileList;
import org.alrania.integration.client.datalocation.connection.serverapi.FileConnectionCallback;
import org.alrania.integration.client.server.ResultProducingServerCallback;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.test.TestConnectionResult;

final class TestFileLocationCallback extends
		ResultProducingServerCallback<TestConnectionResult> implements
		FileConnectionCallback {

	/**
	 * Entity that every result produced by this callback refers to.
	 */
	private final IntegrationEntity locatable;

	public TestFileLocationCallback(IntegrationEntity locatable) {
		this.locatable = locatable;
	}

	@Override
	public void connected(@Nullable List<String> fileNames) {
		set(createResult(fileNames));
	}

	/**
	 * A null list gives a plain success for the entity; a non-null list, even an empty one, is
	 * wrapped in a MatchingFileList and attached to the success.
	 */
	private TestConnectionResult createResult(List<String> fileNames) {
		if (fileNames == null) {
			return TestConnectionResult.success(locatable);
		}

		MatchingFileList matchingFileNames = new MatchingFileList(fileNames);
		return TestConnectionResult.success(locatable, matchingFileNames);
	}
}
