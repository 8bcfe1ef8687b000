package com.tallerel.dynamic;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.tallerel.dynamic.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A bitmap as a grid of square textures, each drawn as a quad of two triangles. The image spans
 * -1..1 in y and -scaleX..scaleX in x; row 0 is the bottom of the image, column 0 its left edge
 * (WallpaperRenderer mirrors x and looks from behind). WallpaperRenderer writes each tile's corners
 * into vertices and draws it with that tile's texture.
 */
final class ImageTileMesh {
    static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";
    static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Longest side of one tile texture. An image smaller than this becomes a single tile as big as
     * its longer side.
     */
    static final int MAX_TILE_SIZE = 512;

    static int program;
    static int mvpMatrixHandle;
    static int positionHandle;
    static int texCoordHandle;
    static int textureHandle;

    /** Corners of one tile, x y z each: top-left, bottom-left, bottom-right, top-left, bottom-right, top-right. */
    final float[] vertices = new float[18];
    final FloatBuffer vertexBuffer;
    final FloatBuffer texCoordBuffer;
    final int tileSize;
    final int rows;
    final int columns;
    final float imageWidth;
    final float imageHeight;
    final float scaleX;
    final int[] textureIds;
    boolean loaded;

    /** Compiles the program and looks up its handles; called with a current GL context. */
    static void initProgram() {
        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
    }

    ImageTileMesh(Bitmap bitmap) {
        vertexBuffer = floatBuffer(vertices.length);
        texCoordBuffer = floatBuffer(12);
        // Texture t=0 is the tile bitmap's top row, so the top corners get t=0. The order follows
        // vertices.
        texCoordBuffer.put(new float[]{0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f}).position(0);
        // No bitmap gives no tiles and no textures, and loaded stays false; the sizes of 1 keep
        // scaleX at 1.
        if (bitmap == null) {
            tileSize = 1;
            rows = columns = 0;
            imageWidth = imageHeight = 1;
            scaleX = 1;
            textureIds = new int[0];
            return;
        }
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        // For 1080x1920: tileSize 512, columns (1080+511)/512 = 3, rows (1920+511)/512 = 4, so 12
        // textures. 300x200 gives one 300-pixel tile.
        tileSize = Math.min(MAX_TILE_SIZE, Math.max(bitmap.getWidth(), bitmap.getHeight()));
        columns = (bitmap.getWidth() + tileSize - 1) / tileSize;
        rows = (bitmap.getHeight() + tileSize - 1) / tileSize;
        // Aspect ratio, e.g. 1080/1920 = 0.5625; the height always spans -1..1.
        scaleX = imageWidth / imageHeight;
        textureIds = new int[rows * columns];
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        for (int row = 0; row < rows; row++) {
            // Rows count up from the bottom edge, so the short leftover row is the top one. For a
            // height of 1920, row 3 has bottom 384 and takes y 0..384.
            int bottom = bitmap.getHeight() - row * tileSize;
            int height = Math.min(tileSize, bottom);
            for (int column = 0; column < columns; column++) {
                int left = column * tileSize;
                Bitmap tile = Bitmap.createBitmap(bitmap, left, bottom - height, Math.min(tileSize, bitmap.getWidth() - left), height);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[columns * row + column]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Edge tiles and single tiles are often not powers of two, which OpenGL ES 2.0
                // samples only with clamped wrap and no mipmap filter.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tile, 0);
                // createBitmap can hand back the source itself when the region covers all of it;
                // recycling that here would break the recycle below.
                if (tile != bitmap) tile.recycle();
            }
        }
        // The mesh owns the bitmap from here. It is recycled once uploaded, so callers must not
        // draw it again.
        bitmap.recycle();
        loaded = true;
    }

    private static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Frees the textures; the mesh draws nothing afterwards. */
    void release() {
        // A second release, or one on an empty mesh, deletes nothing.
        if (loaded) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            loaded = false;
        }
    }
}
