package obmeNix;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Test helper: a fresh metadata database on the local PostgreSQL with the shipped schema loaded,
 * its configuration row, and a metadata properties file pointing at it.
 */
public class MetadataDatabase {
	public static final String HOST = "127.0.0.1";
	public static final String PORT = "5432";
	public static final String NAME = "torroria_test";
	public static final String URL = "jdbc:postgresql://" + HOST + ":" + PORT + "/";

	public static Connection create() throws Exception {
		try ( Connection admin = DriverManager.getConnection( URL + "test", "postgres", "" );
			  Statement statement = admin.createStatement() ){
			statement.execute( "drop database if exists " + NAME + " with (force)" );
			statement.execute( "create database " + NAME );
		}
		Connection connection = DriverManager.getConnection( URL + NAME, "postgres", "" );
		String schema = new String( MetadataDatabase.class.getResourceAsStream( "/schema.sql" ).readAllBytes(), StandardCharsets.UTF_8 );
		try ( Statement statement = connection.createStatement() ){
			statement.execute( schema );
		}
		return connection;
	}

	/** Runs an insert with its values as parameters and returns the first column of the new row. */
	public static int insert( Connection connection, String sql, Object... values ) throws SQLException {
		try ( PreparedStatement statement = connection.prepareStatement( sql, Statement.RETURN_GENERATED_KEYS ) ){
			for ( int i = 0; i < values.length; i++ ){
				statement.setObject( i + 1, values[i] );
			}
			statement.executeUpdate();
			ResultSet keys = statement.getGeneratedKeys();
			keys.next();
			return keys.getInt( 1 );
		}
	}

	/** Inserts the configuration row "test", writing pages and logs into folder, and loads it. */
	public static Configuration configuration( Connection connection, File folder ) throws SQLException {
		insert( connection, "insert into configuration (configuration_name, html_file_location, log_file_location, csv_file_location, query_file_location, "
			+ "group_summary_name, group_prefix, data_table_prefix, chart_prefix, link_to_stylesheets, link_to_kpi_images, "
			+ "chart_thumbnail_width, chart_thumbnail_height, link_to_issue_tracking_new, kpi_image_type) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
			"test", folder + "/", folder + "/", "csv/", "query/", "Summary", "grp_", "dt_", "chart_", "css/", "kpi/", 120, 80, null, "png" );
		return new Configuration( "test", connection );
	}

	/** Writes a metadata properties file for database into folder and returns its path. */
	public static String properties( File folder, String database, String security ) throws IOException {
		File file = new File( folder, "metadata.properties" );
		try ( FileWriter writer = new FileWriter( file ) ){
			writer.write( "connectionString=jdbc:postgresql://\nuser=postgres\npassword=\nhost=" + HOST + "\nport=" + PORT
				+ "\ndatabase=" + database + "\nconfigurationName=test\noutputDirectory=" + folder + "/\n"
				+ ( security == null ? "" : "security=" + security + "\n" ) );
		}
		return file.getPath();
	}
}
