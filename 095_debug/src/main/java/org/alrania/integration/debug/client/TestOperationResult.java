package org.alrania.integration.debug.client;

import java.util.Map;

import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.file.DataFilesInfo;

/**
 * Interface collecting the data required to build the test display,
 * collected either during a test paused by a breakpoint or at 
 * the end of a test.
 */
public interface TestOperationResult extends TestResult
{
	/**
	 * Keyed by transformation, one data files entry per transformation.
	 */
	public Map<TransformationId, DataFilesInfo> getDataFilesInfo();
	
	/**
	 * @return All of the intermediate data read (or written) between transformation steps 
	 * or <code>null</code> if it couldn't be retrieved.
	 * <p>
	 * Use {@link #getDataFilesInfo()} for information on the data files.
	 */
	public String getIntermediateResult();
}
