/*
 * Adds to the test result a narrower TransformationId debuggee id, plus the source data identity,
 * the data files GUID, the link and target files, and intermediate output text.
 */
package org.alrania.integration.debug.client;

import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.util.id.KongaGuid;

public interface TestTransformationResult extends TestResult
{
	TransformationId getDebuggeeId();
	SourceDataIdentifier getSourceDataIdentifier();
	KongaGuid getDataFilesGuid();
	DataFile getLinkFile();
	DataFile getTargetFile();
	String getIntermediateResult();
}
