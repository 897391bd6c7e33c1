package obmeNix;

import java.sql.Connection;

/**
 * One entry of ConnectionList: the connection table's id and name, and the target connection
 * opened for them, which may be null.
 */
public class ConnectionElement {
	private int connectionID;
	private String connectionName;
	private Connection connection;

	public int getConnectionID() {
		return connectionID;
	}
	public void setConnectionID(int connectionID) {
		this.connectionID = connectionID;
	}
	public String getConnectionName() {
		return connectionName;
	}
	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}
	public Connection getConnection() {
		return connection;
	}
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
}
