package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * A shake of the phone is told apart from its ordinary movements. The detector reads the device's
 * clock as the app's Android classes do, so its package runs on the device's clock here too.
 */
@Config(instrumentedPackages = "app.ui")
public class ShakeDetectorTest extends ScreenTestBase {

    private static Sensor accelerometer;

    /** The accelerometer reads x, y, z (m/s², gravity included) after the given pause. */
    private static void reads(long afterMillis, float x, float y, float z) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMillis));
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    @Test
    public void onlyAQuickStrongMovementIsAShake() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        int[] shakes = {0};
        ShakeDetector detector = new ShakeDetector(app());
        detector.setOnShakeListener(() -> shakes[0]++);

        reads(0, 0f, 9.8f, 0f);          // lying still
        reads(150, 0.5f, 9.6f, 0.3f);    // picked up
        assertEquals(0, shakes[0]);
        reads(100, 40f, -30f, 20f);      // shaken
        assertEquals(1, shakes[0]);
        reads(50, -40f, 30f, -20f);      // too soon after the last reading to count
        assertEquals(1, shakes[0]);

        detector.unregisterSensor();
        reads(200, 40f, -30f, 20f);
        assertEquals(1, shakes[0]);
    }
}
