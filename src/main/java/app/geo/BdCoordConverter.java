package app.geo;

/**
 * 国测局坐标（GCJ-02）与百度坐标（BD-09）互相转换
 */
public class BdCoordConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 转 BD-09
     */
    public static CoordinatePair toBd(double latitude, double longitude) {
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * X_PI);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * X_PI);
        return new CoordinatePair(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * BD-09 转 GCJ-02
     */
    public static CoordinatePair toGcj(double latitude, double longitude) {
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new CoordinatePair(z * Math.sin(theta), z * Math.cos(theta));
    }
}
