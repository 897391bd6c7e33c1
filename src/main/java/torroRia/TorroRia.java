package torroRia;

import obmeNix.Configuration;
import obmeNix.DatabaseLogin;
import obmeNix.LogFile;

import java.sql.Connection;

/*
 *	This program creates a Data Profile website and populates it with summary and
 *	detail data profiles that have already been saved on the database.
 *
 *	It uses the following configuration values:
 *
 *		Configuration name
 *		HTML file location
 */
public class TorroRia {
	/**
	 * args[0], the configuration file, is required, and without it the program throws. args[1] is
	 * optional; when absent, an empty database name is passed to DatabaseIndex.
	 */
	public static void main(String args[]) {
		String configurationFile = new String(args[0]);
		String database;
		if(args.length > 1)
			database = new String(args[1]);
		else
			database = new String();
		Timer timer = new Timer();
		System.out.println("Configuration file: " + configurationFile);
		DatabaseLogin databaseLogin = new DatabaseLogin(configurationFile);
		Connection connection = databaseLogin.getConnection();
		String configurationName = new String(databaseLogin.getConfigurationName());
		// The configuration is loaded through the database connection under the name the login
		// supplies, so login must come first. LogFile in turn needs the configuration.
		Configuration configuration = new Configuration(configurationName, connection);
		LogFile logFile = new LogFile(configuration, "TorroRia_");
		logFile.logMessage("HTML location: " + configuration.getHtmlFileLocation());
		logFile.logMessage("About to start DatabaseList");
		// DatabaseList must be built before DatabaseIndex, which takes it as input.
		DatabaseList databaseList = new DatabaseList(
			connection,
			logFile);
		logFile.logMessage("About to start DatabaseIndex");
		new DatabaseIndex(
			configuration,
			connection,
			logFile,
			databaseList,
			database);
		timer.end();
	} /* main */
} /* class */
