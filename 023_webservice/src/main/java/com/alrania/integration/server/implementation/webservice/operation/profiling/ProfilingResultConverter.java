/*
 * Converts one web-service profiling result into a DefaultProfilingResult. The errors and warnings
 * strings arrive Base64-encoded and deflate-compressed. Each profiling-data string is decoded the
 * same way into XML, which is then parsed into TimingData.
 */
package com.alrania.integration.server.implementation.webservice.operation.profiling;

import com.google.common.base.Function;
import com.alrania.integration.operation.profiling.data.DefaultProfilingResult;
import com.alrania.integration.operation.profiling.data.ProfilingResult;
import com.alrania.integration.operation.profiling.data.TimingData;
import com.alrania.integration.operation.profiling.data.xml.TimingDataXmlParser;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.server.implementation.webservice.operation.profiling.client.WsProfilingResult;
import org.alrania.util.zip.ZipUtils;

final class ProfilingResultConverter implements Function<WsProfilingResult, ProfilingResult> {
    @Override
    public ProfilingResult apply(WsProfilingResult result) {
        try {
            OperationId id = new OperationId(result.getOperationGuid());
            DefaultProfilingResult profilingResult = new DefaultProfilingResult(id);
            profilingResult.setErrors(unpack(result.getOperationErrors()));
            profilingResult.setWarnings(unpack(result.getOperationWarnings()));
            // One TimingData is added for each profiling-data string, in the order the service
            // returned them.
            for (String s : result.getProfilingData()) {
                profilingResult.addTimingData(unpackProfilingData(s));
            }
            return profilingResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String unpack(String s) throws Exception {
        return ZipUtils.base64DecodeAndInflateString(s);
    }

    private static TimingData unpackProfilingData(String s) throws Exception {
        return TimingDataXmlParser.parseXmlAsString(unpack(s));
    }
}
