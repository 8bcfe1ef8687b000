/*
 * Renders a full-screen fragment shader as a live wallpaper by running a GLSurfaceView on the
 * wallpaper engine's surface. When the engine is created, it loads the shader source from a raw
 * resource. WallpaperSurfaceView hands the engine's SurfaceHolder to GLSurfaceView, and visibility
 * changes pause and resume its render thread. ShaderRenderer compiles the program on each new GL
 * surface and tracks the surface size; each frame it draws one quad covering clip space, with the
 * elapsed time and the size as uniforms.
 */
package com.tallerel.dynamic.WallpaperEngine;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.tallerel.dynamic.R;
import com.tallerel.dynamic.WallpaperEngine.text.StreamUtils;
import com.tallerel.dynamic.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Live wallpaper running the fragment shader in res/raw/wallpaper_shader.glsl over the whole
 * screen, with the time in seconds (u_time) and the surface size (u_resolution) as uniforms.
 */
public class ShaderWallpaperService extends WallpaperService {
    /**
     * The positions are already in clip space, so no matrix is applied and the quad fills the
     * screen at any size.
     */
    static final String VERTEX_SHADER =
            "attribute vec2 a_position;\n"
            + "void main() {\n"
            + "  gl_Position = vec4(a_position, 0.0, 1.0);\n"
            + "}\n";

    /** Opens the system live-wallpaper picker on this service. */
    public static void setLiveWallpaper(Context context) {
        VideoWallpaperService.openPicker(context, ShaderWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new ShaderEngine();
    }

    final class ShaderEngine extends Engine {
        WallpaperSurfaceView surfaceView;

        /** A GLSurfaceView drawing on the wallpaper's surface instead of a window's. */
        final class WallpaperSurfaceView extends GLSurfaceView {
            WallpaperSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView takes its surface from getHolder, so returning the engine's holder
                // makes it draw onto the wallpaper instead of a window.
                return getSurfaceHolder();
            }

            void release() {
                // A wallpaper engine's view is never attached to a window, so the detach callback
                // is called by hand; it ends GLSurfaceView's render thread.
                super.onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            surfaceView = new WallpaperSurfaceView(ShaderWallpaperService.this);
            surfaceView.setEGLContextClientVersion(2);
            String fragmentShader = StreamUtils.readStreamToString(ShaderWallpaperService.this,
                    getResources().openRawResource(R.raw.wallpaper_shader));
            // No render mode is set, so GLSurfaceView keeps its default of continuous drawing and
            // u_time moves on every frame.
            surfaceView.setRenderer(new ShaderRenderer(fragmentShader));
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                surfaceView.onResume();
            } else {
                surfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            surfaceView.release();
            super.onDestroy();
        }
    }

    static final class ShaderRenderer implements GLSurfaceView.Renderer {
        final String fragmentShader;
        final FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        final long start = SystemClock.uptimeMillis();
        int program;
        int width;
        int height;

        ShaderRenderer(String fragmentShader) {
            this.fragmentShader = fragmentShader;
            // The four corners in triangle-strip order, (-1,-1), (1,-1), (-1,1), (1,1), form two
            // triangles that cover the whole viewport.
            quad.put(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f}).position(0);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs for every new GL context, because a lost context takes the old program with it.
            program = GlUtil.createProgram(VERTEX_SHADER, fragmentShader);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            this.width = width;
            this.height = height;
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // With program 0 the frame is only cleared.
            if (program == 0) return;
            GLES20.glUseProgram(program);
            // Seconds since the renderer was built: 2500 ms elapsed gives u_time 2.5. A uniform
            // missing from the shader has location -1, and glUniform ignores that location.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_time"), (SystemClock.uptimeMillis() - start) / 1000f);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "u_resolution"), width, height);
            int position = GLES20.glGetAttribLocation(program, "a_position");
            GLES20.glEnableVertexAttribArray(position);
            // A stride of 8 bytes is two floats per vertex.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, quad);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
        }
    }
}
