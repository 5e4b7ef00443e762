package org.alrania.integration.client.project.permission;

import com.google.common.base.Charsets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.UserId;
import org.alrania.io.Folder;

/**
 * Class for writing permissions data to a single folder,
 * consisting of data for a single {@link EntityType}.
 * 
 */
final class PermissionsFileWriter {

	private final Folder root;
	
	private final EntityType entityType;
	
	/**
	 * Each writer is opened on its first line. It stays null if no line of that kind is written,
	 * so that file is then not created, and any earlier one is deleted on close.
	 */
	private BufferedWriter userWriter;
	
	private BufferedWriter groupWriter;
	
	public PermissionsFileWriter(Folder root, EntityType entityType) {
		this.root = root;
		this.entityType = entityType;
	}
	
	public void close() throws IOException {
		if (userWriter != null) {
			userWriter.close();
		} else {
			root.getFile(entityType.toString() + "_User.dat").delete();
		}
		if (groupWriter != null) {
			groupWriter.close();
		} else {
			root.getFile(entityType.toString() + "_Group.dat").delete();
		}
	}
	
	public void writeUser(IntegrationEntityId entityId, UserId userId, int allowedBits, int deniedBits) throws IOException {
		if (userWriter == null) {
			userWriter = openFile("_User.dat");
		}
		
		String line = getLineToWrite(entityId, userId, allowedBits, deniedBits);
		userWriter.write(line);
		userWriter.newLine();
	}
	
	/**
	 * FileOutputStream truncates an existing file, so the first line written replaces all earlier
	 * contents.
	 */
	private BufferedWriter openFile(String suffix) throws IOException {
		createFolderIfNeeded();
		File file = root.getFile(entityType.toString() + suffix);
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8));
	}
	
	/**
	 * The result of createOnDisk is ignored. If the folder cannot be created, the FileOutputStream
	 * constructor throws instead.
	 */
	private void createFolderIfNeeded() {
		if (!root.createOnDisk()) {
			// ignore, let the open file throw the error
		}
	}
	
	/**
	 * Builds the comma-separated layout that PermissionsFileReader splits. Ids therefore must not
	 * contain commas, or the fields would shift.
	 */
	private static String getLineToWrite(IntegrationEntityId entityId, Object accessListId, int allowed, int denied) {
		StringBuilder b = new StringBuilder(entityId.toString());
		b.append(",");
		b.append(accessListId.toString());
		b.append(",");
		b.append(String.valueOf(allowed));
		b.append(",");
		b.append(String.valueOf(denied));
		return b.toString();
	}

	public void writeGroup(IntegrationEntityId entityId, GroupId groupId, int allowedBits, int deniedBits) throws IOException {
		if (groupWriter == null) {
			groupWriter = openFile("_Group.dat");
		}
		
		String line = getLineToWrite(entityId, groupId, allowedBits, deniedBits);
		groupWriter.write(line);
		groupWriter.newLine();
	}
	
}
