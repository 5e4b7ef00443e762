/*
 * Progress request that adds no fields of its own to ActivityRequest.
 */
package org.alrania.integration.activity.serverapi.progress;

import org.alrania.integration.activity.serverapi.ActivityRequest;

public class OperationProgressRequest extends ActivityRequest
{
}
