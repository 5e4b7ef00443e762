package com.alrania.integration.client.admin.project;

import java.util.List;

import org.alrania.integration.data.entity.id.IntegrationProjectId;

/**
 * Outcome of deleting a single project. Check success() first: the warnings are null on failure,
 * and the error is null on success.
 */
public interface DeleteIntegrationProjectResult {

    /**
     * @return the project ID
     */
    IntegrationProjectId getProjectId();

    /**
     * @return true if the overall status of the deletion process is successful, i.e. if this object
     * is a successful result of a delete operation
     */
    boolean success();

    /**
     * <p>
     * Returns a list of warnings produced during the deletion process but do not produce a failure
     * status.
     * </p>
     * <p>
     * The list will only be non-null if this object is a successful result of the deletion process.
     * </p>
     *
     * @return a list of warning messages or null if the result is not successful
     */
    List<String> getWarnings();

    /**
     * <p>
     * Returns the error message produced during the deletion process that determines it as a failure.
     * </p>
     * <p>
     * If {@link #success()} is {@code true}, this method will return null.
     * </p>
     * @return an error message or {@code null} if {@link #success()} is true
     */
    String getError();

}
