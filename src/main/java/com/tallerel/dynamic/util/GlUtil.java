package com.tallerel.dynamic.util;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Shader compiling and GL error checks for the wallpaper renderers.
 */
public final class GlUtil {
    private static final String TAG = "GlUtil";

    /** Throws when the last GL call reported an error. */
    public static void checkGlError(String op) {
        // glGetError returns one flag and clears it, so a second check right after the same call
        // passes.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /** Compiles a shader of the given type; returns 0 when it does not compile. */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        // Compile errors raise no GL error; they show only through GL_COMPILE_STATUS and the info
        // log read below.
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "shader did not compile: " + GLES20.glGetShaderInfoLog(shader));
            // A shader that failed is deleted here, so a nonzero return is always a compiled
            // shader.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Links a program from two shader sources; returns 0 when either stage fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Returns before any program is created, so 0 means no program object exists.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "program did not link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
