/*
 * Reads a whole text stream into one string, line by line with the platform default charset,
 * turning read failures into unchecked exceptions and showing a short toast for any other
 * exception.
 */
package com.tallerel.dynamic.WallpaperEngine.text;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils {
    public static String readStreamToString (Context context, InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips each line ending, so every line gets a plain newline back: input
                // "a\r\nb" gives "a\nb\n".
                sb.append(line);
                sb.append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not open resource:", e);
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException("Resource not found:", e);
        }
        catch (Exception e) {
            // Any other exception, such as a null stream, shows the toast and returns whatever was
            // read so far.
            Toast.makeText(context, "Please select a .glsl file.", Toast.LENGTH_SHORT).show();
        }
        return sb.toString();
    }
}
