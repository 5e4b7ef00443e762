/*
 * Rewrites the map list of a Salesforce Query request transformation, using the QueryStringPath
 * and BatchSizePath properties of the method config as target paths. Each public method runs under
 * the transformation's data lock. It sets a working map list, adds mappings through the
 * AbstractMapper helpers, and then calls apply(tx) to write them back. insertAllRequestMappings
 * builds the list from an empty one, while the two update methods start from the transformation's
 * current list.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import com.alrania.integration.client.sfdc.data.AbstractMapper;
import com.alrania.integration.client.sfdc.data.RetryPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;
import org.alrania.integration.structure.mapping.MapStringFormat;

final class RequestMapperV4 extends AbstractMapper
{
    private final Transformation tx;
    private final SfdcMethodConfig cfg;
    private final String queryStringPath;
    private final String batchSizePath;
    
    
    public RequestMapperV4(Transformation tx, SfdcMethodConfig cfg)
    {
        this.tx = tx;
        this.cfg = cfg;
        queryStringPath = cfg.getProperty("QueryStringPath");
        batchSizePath = cfg.getProperty("BatchSizePath");
    }
    
    
    /**
     * Inserts all request mappings that are needed in the Request Transformation of the SFDC API Query method,
     * removing all previous mappings.
     */
    public void insertAllRequestMappings(String queryString, int batchSize, RetryPolicy retryPolicy)
    {
        synchronized (tx.getDataLock())
        {
            final List<String> mapList = new ArrayList<>();
            setMapList(mapList);
            insertRequestGeneratorMappings();
            insertConstantRequestHeaderMappings(cfg);
            mapBatchSize(batchSize);
            mapQuery(queryString);
            mapRetryPolicy(retryPolicy);
            setNoSourceDataUsed(true);
            this.apply(tx);
        }
    }
    
    private void mapBatchSize(int batchSize)
    {
        this.insertMapping(batchSizePath, batchSize);
    }
    
    private void mapQuery(final String queryString)
    {
        this.insertMapping(queryStringPath, queryString);
    }
    
    
    public void updateQueryStringAndBatchSize(String queryString, int batchSize)
    {
        // The lock is held from reading the old list through apply. Other code that synchronizes
        // on the same lock therefore cannot change the mappings in between.
        synchronized (tx.getDataLock())
        {
            // Removing the old entries first stops the list from gaining a second copy of each.
            // For example, [other, batchSize, query] becomes [other] before the new batch-size and
            // query mappings are added.
            setMapList(getMapListWithoutQueryStringAndBatchSize());
            mapBatchSize(batchSize);
            mapQuery(queryString);
            apply(tx);
        }
    }
   
    private List<String> getMapListWithoutQueryStringAndBatchSize()
    {
        boolean foundBatchSize = false;
        boolean foundQueryString = false;
        // Entries are removed through the iterator of the list returned by getMapList, and that
        // same list is returned.
        final List<String> mapList = tx.getMapList();
        Iterator<String> itList = mapList.iterator();
        // The loop ends as soon as both paths have been seen or the list runs out. Only the first
        // mapping for each path is removed, and later duplicates stay.
        while (!foundQueryString || !foundBatchSize)
        {
            if (!itList.hasNext())
            {
                break;
            }
            final String nextMapString = itList.next();
            final String targetPath = MapStringFormat.parse(nextMapString).getTargetPath().toString();
            if (targetPath.equals(batchSizePath))
            {
                itList.remove();
                foundBatchSize = true;
                // Skipping the query-path test for an entry already removed avoids a second remove
                // on the iterator, which would throw IllegalStateException.
                continue;
            }
            if (targetPath.equals(queryStringPath))
            {
                itList.remove();
                foundQueryString = true;
            }
        }
        return mapList;
    }
    
    /**
     * Maps the new retry policy, keeping all previous mappings in place.
     */
    public void updateRetryPolicy(RetryPolicy retryPolicy)
    {
        synchronized (tx.getDataLock())
        {
            setMapList(tx.getMapList());
            mapRetryPolicy(retryPolicy);
            apply(tx);
        }
    }
}
