package com.bravelix.googlecalendars.support;

import com.atlassian.confluence.core.TimeZone;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixDate;
import com.google.api.client.util.DateTime;

import java.util.Date;

/**
 * This class encapsulates date handling.
 * 
 */
public class GoogleDate {

    /** field: timeZone */
    protected TimeZone timeZone;

    /**
     * Default constructor
     */
    public GoogleDate() {
        // intentionally blank
    }

    /**
     * @param timeZone
     *            the timeZone to set
     */
    public GoogleDate(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * @param timeZone
     *            the timeZone to wrap
     * @return a new GoogleDate for the given timeZone
     */
    public GoogleDate forTimeZone(TimeZone timeZone) {
        return new GoogleDate(timeZone);
    }

    public String format(Date date, String format) {
        return BravelixDate.formatDateTime(date, getTimeZone(), format, true);
    }

    public String formatDateTime(DateTime dateTime) {
        return BravelixDate.formatDateTime(toDate(dateTime), getTimeZone());
    }

    /**
     * @return the timeZone, or the user's time zone if none is set
     */
    public TimeZone getTimeZone() {
        return this.timeZone == null ? Confluence.getUserTimeZone() : this.timeZone;
    }

    public Date toDate(DateTime dateTime) {
        return dateTime == null ? null : new Date(dateTime.getValue());
    }
}
