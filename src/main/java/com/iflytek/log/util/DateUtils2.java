/*
 * Compares two dates by calendar day only, ignoring time of day and using the default Calendar
 * time zone.
 */
package com.iflytek.log.util;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils2
{
	/**
	 * Returns 1 when todate1 is on an earlier day than todate2, 0 on the same day and -1 when it
	 * is later, the reverse of compareTo's sign. For example, the same year with months 3 and 4
	 * gives 1.
	 */
	public static int compareDates(Date todate1, Date todate2)
	{
		int result = 1;

		Calendar c1 = Calendar.getInstance();
		c1.setTime(todate1);
		int oldYear = c1.get(Calendar.YEAR);
		int oldMonth = c1.get(Calendar.MONTH) + 1;
		int oldDay = c1.get(Calendar.DAY_OF_MONTH);
		Log.d("--------", "oldYear:" + oldYear + "oldMonth:" + oldMonth + "oldDay:" + oldDay);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(todate2);
		int newYear = c2.get(Calendar.YEAR);
		int newMonth = c2.get(Calendar.MONTH) + 1;
		int newDay = c2.get(Calendar.DAY_OF_MONTH);
		Log.d("--------", "newYear:" + newYear + "newMonth:" + newMonth + "newDay:" + newDay);

		// Checks year, then month, then day; a later year in todate1 returns -1 whatever the month
		// or day.
		if (oldYear >= newYear)
		{
			if (oldYear == newYear)
			{
				if (oldMonth < newMonth)
				{
					result = 1;
				}
				else if (oldMonth == newMonth)
				{
					if (oldDay < newDay)
					{
						result = 1;
					}
					else if (oldDay == newDay)
					{
						result = 0;
					}
					else
					{
						result = -1;
					}
				}
				else
				{
					result = -1;
				}
			}
			else
			{
				result = -1;
			}
		}
		else
		{
			result = 1;
		}

		return result;
	}
}
