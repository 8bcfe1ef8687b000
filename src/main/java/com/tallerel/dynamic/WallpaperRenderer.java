/*
 * Renders an image as a tilt-driven parallax wallpaper with OpenGL ES 2.0. A single-thread
 * scheduler runs animationRunnable every 16 ms; it eases currentX/currentY toward the target set
 * by setTilt, applies queued parallax values and asks the RedrawListener for a frame.
 * onSurfaceChanged stores the view size, builds the projection and flags a texture reload. The
 * next onDrawFrame decodes the custom or default image, crops or downscales it into an
 * ImageTileMesh, and then calls updateLayout to derive the cover scale, horizontal offset range
 * and camera distance. The scheduler thread and the rendering thread both read and write the
 * position and parallax fields.
 */
package com.tallerel.dynamic;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.greenrobot.eventbus.EventBus;

import com.tallerel.dynamic.util.GlUtil;

final public class WallpaperRenderer implements GLSurfaceView.Renderer {
    final private float baseScale = 1f;
    // Eases the camera towards the tilt target and applies queued parallax changes.
    final private Runnable animationRunnable = new Runnable() {
        @Override public void run() {
            boolean redraw = false;
            // Each tick moves 1/smoothFactor of the remaining distance, so the motion slows as it
            // nears the target; with smoothFactor 3, current 0 and target 0.03, X goes 0.01, then
            // about 0.0167. The 0.0001 threshold stops the ticks, events and redraws once the
            // camera has settled.
            if (Math.abs(currentX - targetX) > 0.0001 || Math.abs(currentY - targetY) > 0.0001) {
                currentX += (targetX - currentX) / smoothFactor;
                currentY += (targetY - currentY) / smoothFactor;
                // Dividing by tiltRadius turns the position into a fraction of the tilt range, and
                // ClampedPoint limits each axis to [-1, 1].
                EventBus.getDefault().post(new ClampedPoint(currentX / tiltRadius, currentY / tiltRadius));
                redraw = true;
            }
            // Only one queued value is taken per tick, so a burst of parallax changes is spread
            // over successive frames.
            if (!parallaxQueue.isEmpty()) {
                parallaxFactor = parallaxQueue.poll();
                redraw = true;
            }
            if (redraw) {
                listener.requestRedraw();
            }
        }
    };
    ImageTileMesh tileMesh;
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private float aspectRatio;
    private int viewHeight;
    private float targetX;
    private float targetY;
    private float coverScale;
    private float offsetRange;
    private float currentX;
    private float currentY;
    private float tiltRadius;
    private float eyeZ;
    private float imageAspect;
    float parallaxStrength = 1f;
    /**
     * CircularFifoQueue holds at most 10 values and evicts the oldest when full, so a flood of
     * updates cannot grow without bound.
     */
    Queue<Float> parallaxQueue = new org.apache.commons.collections4.queue.CircularFifoQueue<>(10);
    /**
     * At 0.5 the term -2 * factor + 1 is zero, so the camera has no horizontal shift; 0 shifts it
     * by +offsetRange and 1 by -offsetRange.
     */
    private float parallaxFactor = 0.5f;
    float restingParallax = 0.5f;
    boolean parallaxEnabled = true;
    /**
     * Used as the easing divisor; it must stay above zero.
     */
    int smoothFactor = 3;
    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> animationTask;
    private boolean useDefaultWallpaper;
    private boolean needsTextureReload;
    final private Context appContext;
    private RedrawListener listener;

    WallpaperRenderer(Context context, RedrawListener redrawListener) {
        appContext = context;
        listener = redrawListener;
    }

    interface RedrawListener {
        void requestRedraw();
    }

    @Override public void onDrawFrame(GL10 gl) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        // Loading happens here, on the rendering thread, because creating the mesh textures needs
        // the current GL context.
        if (needsTextureReload) {
            try {
                if (!useDefaultWallpaper) {
                    inputStream = appContext.openFileInput("custom_wallpaper");
                }
            } catch (FileNotFoundException e) {
                useDefaultWallpaper = true;
            }
            if (useDefaultWallpaper) {
                try {
                    AssetManager assetManager = appContext.getAssets();
                    inputStream = assetManager.open("wallpaper_default.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                if (tileMesh != null) tileMesh.release();
                Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);
                if (originalBitmap != null) {
                    float imageWidth = originalBitmap.getWidth();
                    float imageHeight = originalBitmap.getHeight();
                    imageAspect = imageWidth / imageHeight;
                    // An image narrower than the screen is cropped to the screen aspect, centred
                    // vertically. For example, 1000x2000 on a 0.6 screen keeps 1000x1666, starting
                    // at y = 167.
                    if (imageAspect < aspectRatio) {
                        coverScale = 1f;
                        bitmap = Bitmap.createBitmap(originalBitmap, 0, (int) (imageHeight - imageWidth / aspectRatio) / 2, (int) imageWidth, (int) (imageWidth / aspectRatio));
                        originalBitmap.recycle();
                        // Height is capped at 110% of the view height, so a 2000-pixel view allows
                        // at most 2200 rows; the width follows the screen aspect.
                        if (bitmap.getHeight() > viewHeight * 1.1) {
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (viewHeight * 1.1 * aspectRatio), (int) (viewHeight * 1.1), true);
                            bitmap.recycle();
                            bitmap = scaledBitmap;
                        }
                    } else {
                        // A wider image keeps its own aspect and is only downscaled when taller
                        // than 1.1 times the view height.
                        if (originalBitmap.getHeight() > viewHeight * 1.1) {
                            bitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (viewHeight * 1.1 * imageAspect), (int) (viewHeight * 1.1), true);
                            originalBitmap.recycle();
                        } else {
                            bitmap = originalBitmap;
                        }
                    }
                }
                tileMesh = new ImageTileMesh(bitmap);
                // Must follow decoding because updateLayout reads the new imageAspect.
                updateLayout();
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.gc();
            }
            // Cleared whether or not a stream opened, so a failed load is not retried on every
            // frame.
            needsTextureReload = false;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        float eyeX = currentX + offsetRange * (-2 * parallaxFactor + 1);
        float eyeY = currentY;
        // Eye and centre share x and y, so the camera only translates and looks straight at the
        // image plane.
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, eyeX, eyeY, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        // Copy the mesh reference so the whole frame draws from a single mesh object.
        ImageTileMesh mesh = tileMesh;
        if (mesh.loaded) {
            GLES20.glUseProgram(ImageTileMesh.program);
            GLES20.glUniformMatrix4fv(ImageTileMesh.mvpMatrixHandle, 1, false, mvpMatrix, 0);
            GlUtil.checkGlError("glUniformMatrix4fv");
            GLES20.glEnableVertexAttribArray(ImageTileMesh.positionHandle);
            GLES20.glVertexAttribPointer(ImageTileMesh.positionHandle, 3, GLES20.GL_FLOAT, false, 12, mesh.vertexBuffer);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(ImageTileMesh.textureHandle, 0);
            GLES20.glVertexAttribPointer(ImageTileMesh.texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mesh.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(ImageTileMesh.texCoordHandle);
            // Each tile is drawn as two triangles with its own texture.
            for (int row = 0; row < mesh.rows; row++) {
                for (int column = 0; column < mesh.columns; column++) {
                    // The tile's edges are mapped into [-1, 1] and clamped at 1, so the last
                    // partial tile ends at the image edge. With tileSize 512 and imageWidth 1280,
                    // column 2 spans 0.6 to 1.4, and 1.4 is clamped to 1.
                    float leftX = -mesh.scaleX * Math.min(column * 2f * mesh.tileSize / mesh.imageWidth - 1f, 1f);
                    // The six vertices form triangles (0,1,2) and (3,4,5). Indices 0, 3 and 9 are
                    // the left x of vertices 0, 1 and 3.
                    mesh.vertices[9] = leftX;
                    mesh.vertices[3] = leftX;
                    mesh.vertices[0] = leftX;
                    float nextRowY = Math.min((row + 1) * 2f * mesh.tileSize / mesh.imageHeight - 1f, 1f);
                    // Indices 1, 10 and 16 are the y of vertices 0, 3 and 5, the next-row edge.
                    mesh.vertices[16] = nextRowY;
                    mesh.vertices[10] = nextRowY;
                    mesh.vertices[1] = nextRowY;
                    float rightX = -mesh.scaleX * Math.min((column + 1) * 2f * mesh.tileSize / mesh.imageWidth - 1f, 1f);
                    // Indices 6, 12 and 15 are the x of vertices 2, 4 and 5, the right edge.
                    mesh.vertices[15] = rightX;
                    mesh.vertices[12] = rightX;
                    mesh.vertices[6] = rightX;
                    float rowY = Math.min(row * 2f * mesh.tileSize / mesh.imageHeight - 1f, 1f);
                    // Indices 4, 7 and 13 are the y of vertices 1, 2 and 4, the current-row edge.
                    mesh.vertices[13] = rowY;
                    mesh.vertices[7] = rowY;
                    mesh.vertices[4] = rowY;
                    mesh.vertexBuffer.put(mesh.vertices);
                    ((Buffer) mesh.vertexBuffer).position(0);
                    // Textures are stored row-major, one per tile.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.textureIds[mesh.columns * row + column]);
                    GlUtil.checkGlError("glBindTexture");
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.vertices.length / 3);
                }
            }
            GLES20.glDisableVertexAttribArray(ImageTileMesh.positionHandle);
            GLES20.glDisableVertexAttribArray(ImageTileMesh.texCoordHandle);
        }
    }

    @Override public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A zero height would make the aspect ratio infinite.
        if (height == 0) height = 1;
        aspectRatio = (float) width / height;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // At the near plane 0.1 the frustum is 0.2 high and 0.2 * aspect wide, so at distance 1 it
        // covers 2 by 2 * aspect.
        Matrix.frustumM(projectionMatrix, 0, -aspectRatio * 0.1f, aspectRatio * 0.1f, -0.1f, 0.1f, 0.1f, 2f);
        // The crop and scale depend on the aspect and height, so a size change forces the image to
        // be rebuilt.
        needsTextureReload = true;
        listener.requestRedraw();
    }

    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glClearColor(0f, 0f, 0.0f, 1f);
        // Runs on each surface creation because a new GL context needs its own shader program.
        ImageTileMesh.initProgram();
    }

    final void updateLayout() {
        if (parallaxStrength > 0) {
            // The cover scale is capped at 1 + 1/(3 * parallaxStrength), which limits how much
            // wider than the screen the image is drawn. With strength 1, image aspect 1 and screen
            // 0.5, the cap is 1.333, so offsetRange becomes 0.1667.
            if (imageAspect > (1 / (3f * parallaxStrength) + 1) * aspectRatio) {
                coverScale = 1 / (3f * parallaxStrength) + 1;
            } else if (imageAspect >= aspectRatio) {
                coverScale = imageAspect / aspectRatio;
            } else {
                coverScale = 1f;
            }
        } else {
            coverScale = 1f;
        }
        offsetRange = (coverScale - 1) * aspectRatio;
        // The camera moves back from z = -1 in proportion to the tilt radius; with radius 0.03 on
        // a 0.5 screen, eyeZ is -0.94.
        float nearFovRatio = aspectRatio < 1 ? (tiltRadius / aspectRatio) : (tiltRadius * aspectRatio);
        eyeZ = -1 + nearFovRatio;
    }

    final void cancelAnimation() {
        if (animationTask != null) {
            // Passing true interrupts a tick that is already running.
            animationTask.cancel(true);
        }
    }

    final void setUseDefaultWallpaper(boolean enable) {
        useDefaultWallpaper = enable;
        needsTextureReload = true;
        listener.requestRedraw();
    }

    final void startAnimation() {
        cancelAnimation();
        // A 16 ms period gives about 60 ticks per second on the scheduler's one thread.
        animationTask = scheduler.scheduleAtFixedRate(animationRunnable, 0, 16, TimeUnit.MILLISECONDS);
    }

    final void setTilt(float roll, float pitch) {
        // The sine of each angle scaled by tiltRadius gives targets within ±tiltRadius.
        targetX = (float) (tiltRadius * Math.sin(roll));
        targetY = (float) (tiltRadius * Math.sin(pitch));
    }

    final void setTiltRadius(int selection) {
        // Selection 0 gives 0.03, and each step adds 0.003, so selection 10 gives 0.06.
        tiltRadius = 0.03f + selection * 0.003f;
        updateLayout();
        listener.requestRedraw();
    }

    final void setParallaxEnabled(boolean enabled) {
        parallaxEnabled = enabled;
        if (enabled) {
            // Enabling queues the resting value. Disabling drops any pending values first, so the
            // neutral 0.5 applies on the next tick.
            parallaxQueue.offer(restingParallax);
        } else {
            parallaxQueue.clear();
            parallaxQueue.offer(0.5f);
        }
    }

    public static final class ClampedPoint {
        float x;
        float y;

        public ClampedPoint(float x, float y) {
            if (x > 1) this.x = 1;
            else if (x < -1) this.x = -1;
            else this.x = x;
            if (y > 1) this.y = 1;
            else if (y < -1) this.y = -1;
            else this.y = y;
        }
    }
}
