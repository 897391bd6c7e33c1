package obmeNix;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One log file per instance. Every line starts with the time it was written. When the file cannot
 * be created, the error is printed and messages are dropped.
 */
public class LogFile {
	private FileWriter file;
	private String fileName;
	private Calendar today = Calendar.getInstance();
	private DateFormat longDateFormat;
	private DateFormat shortDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private String lineSeparator;

	public LogFile( Configuration configuration, String fileNameRoot ){
		longDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		// Create log file
		// ---------------
		fileName = new String( configuration.getLogFileLocation() + fileNameRoot + shortDateFormat.format(today.getTime() ) + ".log" );
		try {
			file = new FileWriter( fileName );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		lineSeparator = new String( System.getProperty("line.separator"));
	
		logMessage( "Start" );
	} // end of constructor

	public LogFile( MetadataConfiguration configuration, String fileNameRoot ){
		longDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		// Create log file
		// ---------------
		fileName = new String( configuration.getOutputDirectory() + fileNameRoot + shortDateFormat.format(today.getTime() ) + ".log" );
		try {
			file = new FileWriter( fileName );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		lineSeparator = new String( System.getProperty("line.separator"));
		
		logMessage( "Start" );
	} // end of constructor

	public void logMessage( String message ){
		if ( file == null ) // the log file could not be created, as printed by the constructor
			return;
		try {
			// today is refreshed for each message so the line shows when it was written. The file
			// name keeps the construction time.
			today = Calendar.getInstance();
			file.write( longDateFormat.format(today.getTime()) + " " + message + lineSeparator );
			// Flushing each line keeps the file complete up to the last message even if Close is
			// never reached.
			file.flush(); // write to file immediately
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	} // end of logMessage

	public void Flush(){
		if ( file == null )
			return;
		try {
			file.flush();
		} catch ( IOException e ) {
			System.out.println( "Could not flush log file" );
			e.printStackTrace();
		}
	}

	/**
	 * Call this after the last logMessage. A later write throws IOException, which is only
	 * printed.
	 */
	public void Close(){
		if ( file == null )
			return;
		try {
			file.close();
		} catch ( IOException e ){
			e.printStackTrace();
		}
	} // end of method Close
} // end of class LogFile
