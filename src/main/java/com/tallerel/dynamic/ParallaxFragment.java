package com.tallerel.dynamic;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.tallerel.dynamic.sensor.RotationSensorListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The 3D parallax wallpaper: WallpaperRenderer draws on a GLSurfaceView (on request), the
 * rotation sensor tilts it while the fragment is resumed, and the cube on the first page of the
 * pager shows the tilt the renderer posts.
 */
public class ParallaxFragment extends Fragment {
    /** Tilt radius step for WallpaperRenderer.setTiltRadius. */
    static final int TILT_SELECTION = 10;

    GLSurfaceView surfaceView;
    WallpaperRenderer renderer;
    RotationSensorListener rotationSensor;
    Parallax_Cube cube;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.parallax_fragment, container, false);
        surfaceView = root.findViewById(R.id.gl_surface);
        // The application context keeps the activity out of the renderer. The callback asks for a
        // frame, which is needed because frames are drawn only on request.
        renderer = new WallpaperRenderer(requireContext().getApplicationContext(), () -> surfaceView.requestRender());
        // GLSurfaceView needs the client version before setRenderer, and setRenderMode only after
        // it.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        renderer.setTiltRadius(TILT_SELECTION);
        // lengths holds the angle changes about z, x and y: y turns the view sideways, x up and down.
        rotationSensor = new RotationSensorListener(requireContext(), lengths -> renderer.setTilt(lengths[2], lengths[1]));
        // Inflated without a parent; the pager adds it when the page is instantiated.
        cube = (Parallax_Cube) inflater.inflate(R.layout.parallax_cube_page, null);
        // Both pages are built once. The same views are added and removed as the pager creates and
        // destroys pages.
        final View[] pages = {cube, new FrameLayout(requireContext())};
        Parallax_MyViewPager pager = root.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pagerView, int position) {
                pagerView.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pagerView, int position, @NonNull Object object) {
                pagerView.removeView((View) object);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts arrive only between onResume and onPause, on the main thread as onClampedPoint
        // asks.
        EventBus.getDefault().register(this);
        surfaceView.onResume();
        rotationSensor.start();
        renderer.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause undoes onResume in reverse order: the animation and the sensor stop before the
        // GL thread pauses.
        renderer.cancelAnimation();
        rotationSensor.stop();
        surfaceView.onPause();
        EventBus.getDefault().unregister(this);
    }

    /** Turns the cube by the renderer's tilt, -1..1 of the cube's tilt angle on each axis. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClampedPoint(WallpaperRenderer.ClampedPoint point) {
        // Sideways tilt (x) turns the cube about its y axis, and up-and-down tilt turns it about
        // x.
        cube.angleY = point.x * cube.tiltAngle;
        cube.angleX = point.y * cube.tiltAngle;
        cube.invalidate();
    }
}
