/*
 * Rounds coordinates to ten decimal places: scale by 10^10, apply Math.round, divide back.
 */
package arc.mf.client.util;

public class GeoUtil {
    
    public static double ROUND_TO_10_DECIMAL_PLACES = 10000000000d;
    
    public static double roundLatLongToScale(double value) {

        return Math.round(value * ROUND_TO_10_DECIMAL_PLACES) / ROUND_TO_10_DECIMAL_PLACES;

    }

}
