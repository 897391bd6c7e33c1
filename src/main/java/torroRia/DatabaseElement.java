/*
 * Holds one database and schema entry: its names, a link id, a table count and the latest profile
 * timestamp. Values are filled in either by the five-argument constructor or by the setters, and
 * read back through matching getters. The class holds no logic or validation, so any value,
 * including null, is stored as given.
 */
package torroRia;

import java.sql.Timestamp;

public class DatabaseElement {
	private String databaseName;
	private String schemaName;
	private int databaseLinkId;
	private int tableCount;
	private Timestamp latestProfile;
	
	/**
	 * Leaves the names and timestamp null and both ints zero until the setters fill them.
	 */
	public DatabaseElement() {
		;
	}
	
	public DatabaseElement(String databaseName, String schemaName, int databaseLinkId, int tableCount, Timestamp latestProfile) {
		this.databaseName = databaseName;
		this.schemaName = schemaName;
		this.databaseLinkId = databaseLinkId;
		this.tableCount = tableCount;
		this.latestProfile = latestProfile;
	}
	
	public String getDatabaseName() {
		return this.databaseName;
	}
	
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	
	public String getSchemaName() {
		return this.schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public int getDatabaseLinkId() {
		return this.databaseLinkId;
	}
	
	public void setDatabaseLinkId(int databaseLinkId) {
		this.databaseLinkId = databaseLinkId;
	}
	
	public int getTableCount() {
		return this.tableCount;
	}
	
	public void setTableCount(int tableCount) {
		this.tableCount = tableCount;
	}
	
	public Timestamp getLatestProfile() {
		return this.latestProfile;
	}
	
	public void setLatestProfile(Timestamp latestProfile) {
		this.latestProfile = latestProfile;
	}
}
