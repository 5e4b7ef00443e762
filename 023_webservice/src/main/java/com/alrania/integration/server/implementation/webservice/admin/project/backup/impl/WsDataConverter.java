/*
 * Holds a Guava function that turns a web-service backup descriptor into a
 * ProjectBackupDescriptor. getListOfBackups uses it with Arrays2.transform on each returned
 * element. The private constructor keeps the class from being instantiated.
 */
package com.alrania.integration.server.implementation.webservice.admin.project.backup.impl;

import com.google.common.base.Function;
import com.alrania.integration.server.implementation.webservice.projectadmin.backup.client.WsProjectBackupDescriptor;

import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.data.entity.id.IntegrationProjectId;

final class WsDataConverter {

    private WsDataConverter() {
    }

    /**
     * Copies each field through the builder, wraps the project id and server id strings in their
     * typed id classes, and parses the backup date with
     * ServerConversionUtils.fromServerDateFormat.
     */
    public static final Function<WsProjectBackupDescriptor, ProjectBackupDescriptor> BACKUP_DESCRIPTOR =
            new Function<WsProjectBackupDescriptor, ProjectBackupDescriptor>() {
        @Override
        public ProjectBackupDescriptor apply(WsProjectBackupDescriptor input) {
            ProjectBackupDescriptor.Builder builder = ProjectBackupDescriptor.builder();
            builder
                    .setBackupId(input.getId())
                    .setProjectId(new IntegrationProjectId(input.getProjectId()))
                    .setBackupDate(ServerConversionUtils.fromServerDateFormat(input.getDateOfBackup()))
                    .setServerId(new ServerGuid(input.getServerId()))
                    .setFilePath(input.getFilePath())
                    .setUser(input.getUserName())
                    .setTag(input.getTag());

                return builder.build();
            }
        };



}
