/*
 * Loads one named row from the configuration table into fields when the object is built, then
 * hands the values out through getters. Both constructors run the same parameterised query on the
 * supplied connection and copy only the first matching row. The three-argument constructor can
 * copy just the id, log and CSV locations when profileOnly is true. Database errors are printed
 * and construction still finishes, so a name with no row leaves the id at 0 and every text setting
 * null. The connection is kept only so callers can reuse it through getConnection.
 */
package obmeNix;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Configuration {
	/**
	 * Stays 0 when no configuration row matched, since the row is never read in that case.
	 */
	private int configurationId;
	private String configurationName;

	/**
	 * LogFile builds its file name by appending the root, a yyyyMMddHHmmss stamp and ".log"
	 * straight after the log location, with nothing added in between.
	 */
	private String htmlFileLocation;
	private String logFileLocation;
	private String csvFileLocation;
	private String queryFileLocation;

	private String groupSummaryName;
	private String groupPrefix;
	private String dataTablePrefix;
	private String chartPrefix;
	private String linkToStylesheets;
	private String linkToKpiImages;
	/**
	 * Read with getInt, so a NULL thumbnail width or height becomes 0.
	 */
	private int chartThumbnailWidth;
	private int chartThumbnailHeight;

	private String linkToIssueTrackingNew;

	private String kpiImageType;

	/**
	 * Kept as given and never closed here; the caller that owns it decides when it ends.
	 */
	private Connection connection;

	/**
	 * Looks the name up by exact match on configuration_name and fills every setting from the
	 * first row found.
	 */
	public Configuration( String configurationName, Connection connection ){ // Overloaded constructor to get configuration information
		PreparedStatement selectConfigurationStatement = null;
		ResultSet configurationResultSet = null;
		boolean configurationFound = false;
		this.configurationName = configurationName;
		this.connection = connection;
		// Prepare the configuration query
		// ---------------------------------------------------------------
		try {
			// The select list covers every setting that has a getter, so one query fills the whole
			// object.
			selectConfigurationStatement = connection.prepareStatement( 
																				"select "
																				 + "id, "
																				 + "html_file_location, "
																				 + "log_file_location, "
																				 + "csv_file_location, "
																				 + "query_file_location, "
																				 + "group_summary_name, "
																				 + "group_prefix, "
																				 + "data_table_prefix, "
																				 + "chart_prefix, "
																				 + "link_to_stylesheets, "
																				 + "link_to_kpi_images, "
																				 + "chart_thumbnail_width, "
																				 + "chart_thumbnail_height, "
																				 + "link_to_issue_tracking_new, "
																				 + "kpi_image_type "
																				 + "from configuration "
																				 + "where configuration_name = ?" );
		} catch ( SQLException sqle ){
			System.out.println( sqle );
		}
		try {
			// The name is bound as a parameter rather than joined into the SQL, so quotes in a
			// name do not change the query.
			selectConfigurationStatement.setString( 1, configurationName );
			configurationResultSet = selectConfigurationStatement.executeQuery();
		} catch ( SQLException sqle ){
			System.out.println( sqle );
		}
		try {
			// next() returns false when no row has this name, and the fields then keep their
			// defaults; when several rows share the name, only the first is used.
			configurationFound = configurationResultSet.next();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		if ( configurationFound ){
			try {
				// All reads share one try block, so a failure on any column stops the remaining
				// reads: fields read before it keep their values and later ones stay null or 0.
				configurationId = configurationResultSet.getInt( "id" );
				// A NULL in a text column leaves its field null; the other fields are still read.
				htmlFileLocation = configurationResultSet.getString( "html_file_location" );
				logFileLocation = configurationResultSet.getString( "log_file_location" );
				csvFileLocation = configurationResultSet.getString( "csv_file_location" );
				queryFileLocation = configurationResultSet.getString( "query_file_location" );
				groupSummaryName = configurationResultSet.getString( "group_summary_name" );
				groupPrefix = configurationResultSet.getString("group_prefix" );
				dataTablePrefix = configurationResultSet.getString("data_table_prefix" );
				chartPrefix = configurationResultSet.getString("chart_prefix" );
				linkToStylesheets = configurationResultSet.getString("link_to_stylesheets" );
				linkToKpiImages = configurationResultSet.getString("link_to_kpi_images" );
				chartThumbnailWidth = configurationResultSet.getInt( "chart_thumbnail_width" );
				chartThumbnailHeight = configurationResultSet.getInt( "chart_thumbnail_height" );
				linkToIssueTrackingNew= configurationResultSet.getString( "link_to_issue_tracking_new" );
				kpiImageType = configurationResultSet.getString( "kpi_image_type" );
			
			} catch ( SQLException sqle ){
				 sqle.printStackTrace();
			}
		}
		try {
			// The statement is closed only after all values have been copied out, because closing
			// it also closes its result set.
			selectConfigurationStatement.close();
		} catch ( SQLException sqle ) {
			sqle.printStackTrace();
		}
	} // end of overloaded constructor to get configuration information

	/**
	 * Runs the same query as the two-argument constructor; profileOnly only decides how many
	 * columns are copied from the row.
	 */
	public Configuration( String configurationName, Connection connection, boolean profileOnly ){ // Overloaded constructor to get configuration information
		PreparedStatement selectConfigurationStatement = null;
		ResultSet configurationResultSet = null;
		boolean configurationFound = false;
		this.configurationName = configurationName;
		this.connection = connection;
		// Prepare the configuration query
		// ---------------------------------------------------------------
		try {
			selectConfigurationStatement = connection.prepareStatement( 
																				"select "
																				 + "id, "
																				 + "html_file_location, "
																				 + "log_file_location, "
																				 + "csv_file_location, "
																				 + "query_file_location, "
																				 + "group_summary_name, "
																				 + "group_prefix, "
																				 + "data_table_prefix, "
																				 + "chart_prefix, "
																				 + "link_to_stylesheets, "
																				 + "link_to_kpi_images, "
																				 + "chart_thumbnail_width, "
																				 + "chart_thumbnail_height, "
																				 + "link_to_issue_tracking_new, "
																				 + "kpi_image_type "
																				 + "from configuration "
																				 + "where configuration_name = ?" );
		} catch ( SQLException sqle ){
			System.out.println( sqle );
		}
		try {
			selectConfigurationStatement.setString( 1, configurationName );
			configurationResultSet = selectConfigurationStatement.executeQuery();
		} catch ( SQLException sqle ){
			System.out.println( sqle );
		}
		try {
			configurationFound = configurationResultSet.next();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		if ( configurationFound ){
			// With profileOnly set, only the id, log location and CSV location are filled, so
			// getters such as getHtmlFileLocation or getChartPrefix return null and the thumbnail
			// sizes return 0.
			if ( profileOnly ){
				try {
					configurationId = configurationResultSet.getInt( "id" );
					logFileLocation = configurationResultSet.getString( "log_file_location" );
					csvFileLocation = configurationResultSet.getString( "csv_file_location" );
				} catch ( SQLException sqle ){
					 sqle.printStackTrace();
				}
			} else {
				// Without profileOnly, this copies the same columns in the same order as the
				// two-argument constructor.
				try {
					configurationId = configurationResultSet.getInt( "id" );
					htmlFileLocation = configurationResultSet.getString( "html_file_location" );
					logFileLocation = configurationResultSet.getString( "log_file_location" );
					csvFileLocation = configurationResultSet.getString( "csv_file_location" );
					queryFileLocation = configurationResultSet.getString( "query_file_location" );
					groupSummaryName = configurationResultSet.getString( "group_summary_name" );
					groupPrefix = configurationResultSet.getString("group_prefix" );
					dataTablePrefix = configurationResultSet.getString("data_table_prefix" );
					chartPrefix = configurationResultSet.getString("chart_prefix" );
					linkToStylesheets = configurationResultSet.getString("link_to_stylesheets" );
					linkToKpiImages = configurationResultSet.getString("link_to_kpi_images" );
					chartThumbnailWidth = configurationResultSet.getInt( "chart_thumbnail_width" );
					chartThumbnailHeight = configurationResultSet.getInt( "chart_thumbnail_height" );
					linkToIssueTrackingNew= configurationResultSet.getString( "link_to_issue_tracking_new" );
					kpiImageType = configurationResultSet.getString( "kpi_image_type" );
				
				} catch ( SQLException sqle ){
					 sqle.printStackTrace();
				}
			}
		}
		try {
			selectConfigurationStatement.close();
		} catch ( SQLException sqle ) {
			sqle.printStackTrace();
		}
	} // end of overloaded constructor to get configuration information

	public String getCsvFileLocation() {
		return csvFileLocation;
	}
	public String getChartPrefix() {
		return chartPrefix;
	}
	public String getDataTablePrefix() {
		return dataTablePrefix;
	}
	public String getGroupPrefix() {
		return groupPrefix;
	}
	public String getGroupSummaryName() {
		return groupSummaryName;
	}
	public int getConfigurationId() {
		return configurationId;
	}
	public String getConfigurationName() {
		return configurationName;
	}
	public int getChartThumbnailHeight() {
		return chartThumbnailHeight;
	}
	public int getChartThumbnailWidth() {
		return chartThumbnailWidth;
	}
	public Connection getConnection() {
		return connection;
	}
	public String getKpiImageType() {
		return kpiImageType;
	}
	public String getLinkToStylesheets() {
		return linkToStylesheets;
	}
	public String getLinkToIssueTrackingNew() {
		return linkToIssueTrackingNew;
	}
	public String getLinkToKpiImages() {
		return linkToKpiImages;
	}
	public String getLogFileLocation() {
		return logFileLocation;
	}
	public String getHtmlFileLocation() {
		return htmlFileLocation;
	}
	public String getQueryFileLocation() {
		return queryFileLocation;
	}

	/**
	 * The only setter; it changes this object's value alone and does not write anything back to
	 * the configuration table.
	 */
	public void setQueryFileLocation(String queryFileLocation) {
		this.queryFileLocation = queryFileLocation;
	}
	
}
