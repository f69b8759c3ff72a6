/*
 * Defines one day as 86,400,000 milliseconds for shared time arithmetic.
 */
package app.config;

public class TimeConstants {

    public static long ONE_DAY_MILLIS = 24 * 60 * 60 *1000;

}
