/*
 * Declares five constants, from ALL to CUSTOM_DATE_TIME, naming date-time layouts.
 */
package com.jk.ui.widget.wheel;

public enum Type{
	ALL,YEAR_MONTH_DAY,HOURS_MINS,MONTH_DAY_HOUR_MIN,CUSTOM_DATE_TIME
}
