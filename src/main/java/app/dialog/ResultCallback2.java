/*
 * Callback taking a success flag, date parts, weekday and an unformatted date string.
 */
package app.dialog;

public interface ResultCallback2 {
	void onResult(boolean isSuccess, int year, int month, int day, int dayOfWeek, String unformattedDate);
}
