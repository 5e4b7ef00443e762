/*
 * Gives the date that a node grouping backups stands for. Day nodes return the timestamp they were
 * created with.
 */
package com.alrania.integration.client.ui.interchange.project.backup;

import java.util.Date;

interface DayOfBackup {
	
	Date getDate();
	
}
