package app.geo;

/**
 * 一对经纬度坐标
 */
public class CoordinatePair {

    private final double latitude;
    private final double longitude;

    public CoordinatePair(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
