package com.drabenix.util.log;

import com.drabenix.util.ISODateParser;
import com.drabenix.util.UnsyncStringBuffer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.DateLayout;
import org.apache.log4j.spi.LoggingEvent;

/** 
 * Formats the date and log message into an XML structure. For example:
 *
 * <pre>
 * &lt;log&gt;&lt;time&gt;2000-12-08T17:44:49Z&lt;/time&gt;Hello world!&lt;/log&gt;
 * </pre>
 *
 */
public class DateTimeLayout extends DateLayout {

    /** Shared Calendar object. */
    private static final Calendar calendar = new GregorianCalendar();

    /** Shared Date object. */
    private static final Date date = new Date();

    /** static parser object. */
    private static final ISODateParser parser = ISODateParser.getInstance();


    /** 
     * Returns true.
     */
    public boolean ignoresThrowable() {
        // True tells log4j that this layout does not render the throwable, so the appender prints
        // any stack trace itself.
        return true;
    }

    /** 
     * Overrides DateLayout.format().
     *
     * @param event The logging event instance.
     *
     */
    public String format(LoggingEvent event) {
        String timeStamp;
        synchronized (calendar) {
            // Set the time into the Date object
            date.setTime(System.currentTimeMillis());
            // Set the calendar to the new date
            calendar.setTime(date);

            // The stamp comes from the clock at formatting time, not from the event's own time.
            timeStamp = parser.parse(calendar);
        }

        // Build the log message string
        UnsyncStringBuffer buffer = new UnsyncStringBuffer();
        buffer.append("<log><time>");
        buffer.append(timeStamp);
        buffer.append("</time>");
        buffer.append(event.getMessage());
        buffer.append("</log>");
        // Add the log event newline separator
        buffer.append(Layout.LINE_SEP);
        // Return the string
        return buffer.toString();
    }

}
