package obmeNix;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One web page per instance. The file is created, or overwritten, and written as UTF-8, one line
 * per PutLine.
 */
public class DashboardFile {
	private FileWriter file;
	private String lineSeparator;

	public DashboardFile( String fileName ){
		try {
			file = new FileWriter( fileName, StandardCharsets.UTF_8 );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		lineSeparator = new String( System.getProperty("line.separator"));
	} // end of constructor

	public void PutLine( String line ){
		try {
			file.write( line + lineSeparator );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	} // end of PutLine

	public void Close(){
		try {
			file.close();
		} catch ( IOException e ){
			e.printStackTrace();
		}
	} // end of method Close
} // end of class DashboardFile
