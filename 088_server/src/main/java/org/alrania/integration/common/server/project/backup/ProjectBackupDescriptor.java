/*
 * Holds the metadata of one project backup (backup ID, project, server, file path, date, creator
 * and tag) in a value object that exposes only getters. Values are gathered in a private Struct
 * through the Builder, and build() validates the required fields before wrapping that Struct in a
 * descriptor.
 */
package org.alrania.integration.common.server.project.backup;

import com.google.common.base.Preconditions;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.id.IntegrationProjectId;

public final class ProjectBackupDescriptor {

    public static Builder builder() {
        return new Builder();
    }

    private final Struct struct;

    private ProjectBackupDescriptor(Struct struct) {
        this.struct = struct;
    }

    /**
     * Unboxing the Long cannot fail here, since build() rejects a null ID.
     */
    public long getBackupId() {
        return struct.id;
    }

    public IntegrationProjectId getProjectId() {
        return struct.projectId;
    }

    public ServerGuid getServerId() {
        return struct.serverId;
    }

    public String getFilePath() {
        return struct.filePath;
    }

    /**
     * Returns a copy, so callers cannot change the stored date.
     */
    public Date getDateOfBackup() {
        return (Date) struct.backupDate.clone();
    }

    public String getCreatedBy() {
        return struct.userName;
    }

    public String getTag() {
        return struct.tag;
    }

    public static final class Builder {

        private Struct data = new Struct();

        /**
         * The descriptor keeps this same Struct instance, so call reset() before reusing the
         * builder to leave an already built descriptor unaffected by later setters.
         */
        public ProjectBackupDescriptor build() {
            data.check();
            return new ProjectBackupDescriptor(data);
        }

        /**
         * Replaces the Struct instead of clearing it, so descriptors built earlier keep their
         * values.
         */
        public Builder reset() {
            data = new Struct();
            return this;
        }

        public Builder setBackupId(long backupId) {
            data.id = backupId;
            return this;
        }

        public Builder setProjectId(IntegrationProjectId projectId) {
            data.projectId = projectId;
            return this;
        }

        public Builder setServerId(ServerGuid serverId) {
            data.serverId = serverId;
            return this;
        }

        public Builder setFilePath(String filePath) {
            data.filePath = filePath;
            return this;
        }

        /**
         * Stores a copy of the date; passing null throws NullPointerException from clone().
         */
        public Builder setBackupDate(Date date) {
            data.backupDate = (Date) date.clone();
            return this;
        }

        public Builder setUser(String userName) {
            data.userName = userName;
            return this;
        }

        public Builder setTag(String tag) {
            data.tag = tag;
            return this;
        }
    }

    private static final class Struct {
        public Long id;
        public IntegrationProjectId projectId;
        public ServerGuid serverId;
        public String filePath;
        public Date backupDate;
        public String userName;
        public String tag;

        /**
         * Throws IllegalStateException on the first missing field; a file path of null, empty or
         * only whitespace fails, while userName and tag may stay null.
         */
        public void check() {
            Preconditions.checkState(id != null, "must provide a backup ID");
            Preconditions.checkState(projectId != null, "must provide a project ID");
            Preconditions.checkState(serverId != null, "must provide a server ID");
            Preconditions.checkState(StringUtils.isNotBlank(filePath), "must provide a file path");
            Preconditions.checkState(backupDate != null, "must provide a backup date");
        }
    }
}
