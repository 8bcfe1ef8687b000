/*
 * Tests the parallax screen and WallpaperRenderer under Robolectric. The first test feeds
 * rotation-vector samples through the shadow SensorManager. It checks that the cube turns about y
 * only, that the listener is removed on pause and that a return does not add a second fragment.
 * The second test reads WallpaperRenderer's private fields by reflection to check one animation
 * step and the ClampedPoint it posts on the default EventBus. This object receives that point only
 * while registered.
 */
package com.tallerel.dynamic;

import static com.tallerel.dynamic.Settle.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ParallaxTest {
    Context context = RuntimeEnvironment.getApplication();
    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    /**
     * Returns the resumed ParallaxFragment or fails the test.
     */
    ParallaxFragment fragment(Parallax_MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ParallaxFragment && fragment.isResumed()) return (ParallaxFragment) fragment;
        }
        throw new AssertionError("no resumed ParallaxFragment");
    }

    /** A rotation-vector sample: a turn of the device by angle radians about its y axis. */
    void turn(Sensor sensor, double angle) {
        // The quaternion (x, y, z, w) = (0, sin(a/2), 0, cos(a/2)) is a rotation by a about y; an
        // angle of 0 is no rotation.
        float[] quaternion = {0f, (float) Math.sin(angle / 2), 0f, (float) Math.cos(angle / 2)};
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(quaternion).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void theParallaxScreenShowsTheCubeAndTheSensorTiltsIt() {
        // The sensor is added before the activity is built, so it exists when the fragment
        // registers its listener.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(sensor);
        ActivityController<Parallax_MainActivity> controller = Robolectric.buildActivity(Parallax_MainActivity.class).setup();
        ParallaxFragment fragment = fragment(controller.get());
        assertTrue(fragment.getView().findViewById(R.id.gl_surface).isShown());
        assertTrue(fragment.cube.isShown());
        assertTrue(shadowOf(sensorManager).hasListener(fragment.rotationSensor));

        // A sample at 0 and then one at 0.2 rad; the cube then has time to ease toward the new
        // angle.
        turn(sensor, 0);
        turn(sensor, 0.2);
        settle(600);
        assertTrue(fragment.cube.angleY != 0f);
        assertEquals(0f, fragment.cube.angleX, 0.001f);

        controller.pause();
        assertFalse(shadowOf(sensorManager).hasListener(fragment.rotationSensor));

        // After a full stop and restart, exactly one fragment must remain.
        controller.stop().restart().start().resume();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Looks the field up on WallpaperRenderer itself, so private fields of that class are
     * reachable.
     */
    static Object field(Object object, String name) throws Exception {
        Field field = WallpaperRenderer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    final List<WallpaperRenderer.ClampedPoint> posted = new ArrayList<>();

    @Subscribe
    public void onPoint(WallpaperRenderer.ClampedPoint point) {
        posted.add(point);
    }

    @Test
    public void tiltEasesTowardItsTargetAndPostsClampedPoints() throws Exception {
        int[] redraws = {0};
        // The callback counts the redraws the renderer asks for.
        WallpaperRenderer renderer = new WallpaperRenderer(context, () -> redraws[0]++);
        renderer.setTiltRadius(10);
        // With tilt radius 10 the radius is 0.03 + 10 * 0.003 = 0.06, so the target x is 0.06 *
        // sin(0.5), about 0.0288.
        float radius = 0.03f + 10 * 0.003f;
        renderer.setTilt(0.5f, -0.3f);
        assertEquals(radius * (float) Math.sin(0.5f), (float) field(renderer, "targetX"), 1e-6f);
        assertEquals(radius * (float) Math.sin(-0.3f), (float) field(renderer, "targetY"), 1e-6f);

        // Registered only around the single step, and unregistered in finally, so onPoint sees
        // just this step's point.
        EventBus.getDefault().register(this);
        try {
            ((Runnable) field(renderer, "animationRunnable")).run();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // One step covers a third of the way (smoothFactor 3), reported as a fraction of the radius.
        assertEquals(radius * (float) Math.sin(0.5f) / 3, (float) field(renderer, "currentX"), 1e-6f);
        assertEquals(1, posted.size());
        // The posted x is currentX divided by the radius: sin(0.5) / 3, about 0.160.
        assertEquals((float) Math.sin(0.5f) / 3, posted.get(0).x, 1e-5f);
        assertTrue(redraws[0] >= 2);
    }
}
