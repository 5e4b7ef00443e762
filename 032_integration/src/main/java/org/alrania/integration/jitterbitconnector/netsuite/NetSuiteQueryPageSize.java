/*
 * Value type for a NetSuite query page size, in which zero stands for DEFAULT. Equality and hash
 * code depend only on the number, so an instance made by valueOf equals the matching entry of
 * getSupportedSizes.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public class NetSuiteQueryPageSize {
    
    /**
     * Declared before SUPPORTED_SIZES because static fields are set up in textual order. Otherwise
     * the list would be built with a null entry, which ImmutableList.of rejects.
     */
    public static final NetSuiteQueryPageSize DEFAULT = new NetSuiteQueryPageSize(0);
    
    private final int pageSize;
    
    private NetSuiteQueryPageSize(int size) {
        this.pageSize = size;
    }
    private static final ImmutableList<NetSuiteQueryPageSize> SUPPORTED_SIZES = ImmutableList.of(DEFAULT, new NetSuiteQueryPageSize(5), 
            new NetSuiteQueryPageSize(10), new NetSuiteQueryPageSize(20),
            new NetSuiteQueryPageSize(50), new NetSuiteQueryPageSize(100), 
            new NetSuiteQueryPageSize(200), new NetSuiteQueryPageSize(500),
            new NetSuiteQueryPageSize(1000));
    
    public static ImmutableList<NetSuiteQueryPageSize> getSupportedSizes() {
        return SUPPORTED_SIZES;
    }
    
    /**
     * Null or empty text gives DEFAULT. Other text goes through Integer.parseInt, so non-numeric
     * text throws NumberFormatException, and "0" or "-5" end up as DEFAULT.
     */
    public static NetSuiteQueryPageSize valueOf(String pageSize) {
        if (Strings.isNullOrEmpty(pageSize)) return DEFAULT;
        return valueOf(Integer.parseInt(pageSize));
    }
    
    /**
     * Sizes outside the supported list, such as 7, are accepted and get a new instance.
     */
    public static NetSuiteQueryPageSize valueOf(int pageSize) {
        return pageSize <= 0 ? DEFAULT : new NetSuiteQueryPageSize(pageSize);
    }
    
    public int getPageSize() {
        return pageSize;
    }
    
    @Override
    public String toString() {
        return pageSize == 0 ? "DEFAULT" : String.valueOf(pageSize);
    }
    
    @Override
    public int hashCode() {
        return pageSize;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        return other instanceof NetSuiteQueryPageSize && pageSize == ((NetSuiteQueryPageSize)other).pageSize;
    }
}
