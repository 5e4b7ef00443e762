package org.alrania.integration.salesforce.bulkload;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.integration.salesforce.DateConversionParams;

/**
 * File splitting parameters control how source input files are split up into
 * smaller batch files.
 * <p/>
 * The header mappings control which source fields map to which target fields.
 * The batch file parameters set limits on the number of records and the
 * number of characters in a batch file.
 */
public final class FileSplitterParams {

    /**
     * Mappings from source columns in a CSV file to fields of a target object
     */
    public final HeaderMappings mappings;

    /**
     * Batch file parameters for the file splitter. Can be set to a default
     * using: {@code BatchFileParams.DEFAULT} or {@code BatchFileParams.UNLIMITED}.
     */
    public final BatchFileParams batchFileParams;

    /**
     * Optional date conversion parameters
     */
    public final Optional<DateConversionParams> dateConversionParams;

    /**
     * Constructs input file parameters without date conversion parameters and
     * with the default batch file parameters.
     *
     * @param mappings the mappings
     * @return new file splitter params
     */
    public static FileSplitterParams defaultParams(HeaderMappings mappings) {
        // Uses 10000 records and 10000000 characters per batch file, and no date conversion.
        return new FileSplitterParams(mappings, BatchFileParams.DEFAULT, Optional.<DateConversionParams>absent());
    }

    public FileSplitterParams(HeaderMappings mappings,
                              BatchFileParams batchFileParams,
                              Optional<DateConversionParams> dateConversionParams) {
        // All three arguments are required; pass Optional.absent(), not null, when there is no
        // date conversion.
        this.mappings = Preconditions.checkNotNull(mappings, "mappings");
        this.batchFileParams = Preconditions.checkNotNull(batchFileParams, "batchFileParams");
        this.dateConversionParams = Preconditions.checkNotNull(dateConversionParams, "dateConversionParams");
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal params hash alike.
        return Objects.hashCode(mappings, batchFileParams, dateConversionParams);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FileSplitterParams) {
            FileSplitterParams params = (FileSplitterParams) o;
            // The null-tolerant comparison is only needed for mappings; the other two fields are
            // never null after construction.
            return Objects.equal(mappings, params.mappings) &&
                   batchFileParams.equals(params.batchFileParams) &&
                   dateConversionParams.equals(params.dateConversionParams);
        }
        return false;
    }
}
