/*
 * Fetches a page in the background, cuts out the JSON assigned to window._sharedData and hands it
 * to a MediaDownloader, then reports through the callbacks given to the constructor. The task is
 * started with the page address as its first parameter. onPreExecute posts the pre-execute
 * callback, and onPostExecute posts either the success or the done callback. The result is true
 * once a non-empty JSON reached the downloader, whatever the downloads themselves returned.
 */
package com.tallerel.dynamic.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MediaFetchTask extends AsyncTask {
    private MediaDownloader downloader;
    private Context context;
    private Runnable doneCallback;
    private Runnable successCallback;
    private Runnable preExecuteCallback;

    public MediaFetchTask(Context context, Runnable onSuccess, Runnable onPreExecute, Runnable onDone) {
        this.context = context;
        this.downloader = new MediaDownloader(context);
        this.successCallback = onSuccess;
        this.preExecuteCallback = onPreExecute;
        this.doneCallback = onDone;
    }

    /**
     * Only urls[0] is used; an empty array returns false without any network access.
     */
    private Boolean fetchMedia(String... urls) {
        if (urls.length > 0) {
            boolean found = false;
            String url = urls[0];
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                InputStreamReader isr = new InputStreamReader(connection.getInputStream());
                char[] buffer = new char[1024];
                StringBuilder writer = new StringBuilder();
                while (true) {
                    int charsRead = isr.read(buffer, 0, 1024);
                    if (charsRead <= 0) {
                        break;
                    }
                    writer.append(buffer, 0, charsRead);
                }
                isr.close();
                connection.disconnect();
                String html = writer.toString();
                // Cut out the JSON object assigned to window._sharedData in the page
                int beginIndex = html.indexOf("{", html.indexOf("window._sharedData"));
                // The end is searched from the opening brace: 'window._sharedData =
                // {"a":1};</script>' yields '{"a":1}'.
                int endIndex = html.indexOf(";</script>", beginIndex);
                downloader.json = html.substring(beginIndex, endIndex);
                if (!downloader.json.isEmpty()) {
                    downloader.parseAndDownload();
                    found = true;
                }
                // Clears the JSON so the downloader does not keep the page text after this fetch.
                downloader.json = "";
                return found;
            } catch (IOException | IndexOutOfBoundsException e) {
                // An unreachable page, or one without the JSON or its keys, finds nothing.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The cast needs execute's arguments to arrive as a String[].
        return fetchMedia((String[]) objArr);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A fetch that found nothing ends in doneCallback.
        if (((Boolean) result).booleanValue() && this.successCallback != null) {
            // Posting to a Handler made on the main thread runs the callback after onPostExecute
            // returns, not inside it.
            new Handler().post(this.successCallback);
        } else if (!((Boolean) result).booleanValue() && this.doneCallback != null) {
            new Handler().post(this.doneCallback);
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        if (this.preExecuteCallback != null) {
            new Handler().post(this.preExecuteCallback);
        }
        super.onPreExecute();
    }
}
