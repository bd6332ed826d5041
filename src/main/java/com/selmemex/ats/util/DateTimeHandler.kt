package com.selmemex.ats.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal class DateTimeHandler internal constructor() {

    companion object {

        /**
         * Compares the [newDate] with [lastModificationDate] and return
         * `true when [newDate] date is after [lastModificationDate]`
         * or `when [lastModificationDate]` or `[newDate]` is null,
         * otherwise false.
         */
        fun isDateNewer(lastModificationDate: String?, newDate: String?) =
            if (lastModificationDate == null || newDate == null)
                /**
                 * A missing date on either side counts as newer, so a first run or cleared storage
                 * always takes the new date.
                 */
                true
            else {
                val configModifiedInCalendarForm = dateToCalendar(newDate)
                // Strictly after: an equal date is not newer. A string that fails to parse throws
                // out of this method.
                configModifiedInCalendarForm.after(dateToCalendar(lastModificationDate))
            }

        /**
         * Transform date to [Calendar]
         */
        fun dateToCalendar(date: String): Calendar {
            val simpleDateFormat = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US)
            // The parse resets the time, so only the calendar's zone comes from the format; the
            // zone in the string sets the instant.
            val calendar = Calendar.getInstance(simpleDateFormat.timeZone)
            calendar.time = simpleDateFormat.parse(date)
            return calendar
        }

        /**
         * Transform calendar to [String]
         */
        fun calendarToDate(date: Calendar): String {
            val simpleDateFormat = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US)
            // Dates are always written in GMT whatever the device zone is, so stored values stay
            // the same across devices.
            simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
            return simpleDateFormat.format(date.time)
        }

        /**
         * Transform calendar to [String] in custom [format]
         */
        fun calendarToDate(
            date: Calendar,
            format: String
        ): String = SimpleDateFormat(format, Locale.getDefault()).format(date.time)

        /**
         * Day and month names are English, as in HTTP dates, whatever the device language is.
         */
        private const val DATE_TIME_PATTERN = "EEE, dd MMM yyyy HH:mm:ss z"
    }
}
