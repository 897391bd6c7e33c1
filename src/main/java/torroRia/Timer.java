/*
 * Takes the start time when the object is created, and end() prints the start time, end time and
 * elapsed hours:minutes:seconds to standard output.
 */
package torroRia;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Timer {
	// This program determines the time it takes to run the program
	Calendar startTime = Calendar.getInstance();

	public void end(){
		Calendar endTime = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat ("dd-MMM-yyyy HH:mm:ss");
		System.out.println ("Start Time: " + formatter.format (startTime.getTime()));
		System.out.println ("End Time: " + formatter.format (endTime.getTime())); 
		// Elapsed milliseconds are cut down to whole seconds and then split; 3725 s gives 1 h, 2
		// min and 5 s, printed as "01:02:05".
		long runTimeSeconds = (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000;
		int hours = (int) runTimeSeconds / 3600;
		int minutes = (int) (runTimeSeconds - hours * 3600) / 60;
		int seconds = (int) (runTimeSeconds - hours * 3600 - minutes * 60 );
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(2);
		System.out.println ( "Elapsed Time: " + nf.format(hours) + ":" + nf.format(minutes) + ":" + nf.format(seconds) );
	}

	public Calendar getStartTime() {
		return startTime;
	}
}
