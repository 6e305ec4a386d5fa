/*
 * Runs in the background: downloads the file at the URL in params[0] into destination as a zip,
 * unzips it into a folder of the same name, then deletes the zip. Stage labels "Downloading" and
 * "Extracting" and the final result reach AsyncResponse on the UI thread through onProgressUpdate
 * and onPostExecute. The result is "Load Drum Pad" on success, "Try Again" after an I/O error, and
 * null when a folder can't be made or the zip can't be deleted.
 */
package com.brivivex.easydrumpads_beatsynths;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFilesTask extends AsyncTask<String, String, String> {

    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "DownloadFilesTask";
    private File destination;

    private AsyncResponse asyncResponse;

    public DownloadFilesTask(File destination, AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.destination = destination;
    }

    @Override
    protected String doInBackground(String... params) {

        String folder_name = params[0].split("/")[4];

        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            // Writing goes ahead only if destination exists or can be created. Otherwise the
            // result is null and nothing is written.
            if (destination.exists() || destination.mkdirs()) {
                publishProgress("Downloading");

                in = connection.getInputStream();
                // Writes to destination/<name>.zip. FileOutputStream truncates any earlier file of
                // that name.
                out = new FileOutputStream(new File(destination.toString() + "/" + folder_name + ".zip"));
                byte[] buffer = new byte[1024];

                int count;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                out.close();
                in.close();
            } else
                return null;
        } catch (IOException e) {
            return "Try Again";
        } finally {
            if (connection != null) connection.disconnect();
            // Closes the streams that a failed copy left open; closing again is harmless.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }

        // An extraction error reports "Try Again" and keeps the zip.
        publishProgress("Extracting");
        try {
            File file = new File(destination.toString() + "/" + folder_name);
            // Returns null when the extraction folder is missing and can't be created.
            if(!file.exists() && !file.mkdirs()) return null;
            UnzipFile.unzip(destination + "/" + folder_name + ".zip", new File(destination.toString() + "/" + folder_name + "/"));
        } catch (IOException e) {
            e.printStackTrace();
            return "Try Again";
        }

        // A failed zip delete returns null even though extraction finished.
        if(new File(destination.getAbsolutePath() + "/" + folder_name + ".zip").delete())
            return "Load Drum Pad";
        else
            return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread and passes each stage label to the callback.
        asyncResponse.processFinish(values[0]);

    }

    @Override
    protected void onPostExecute(String result) {
        // The callback also gets null results unchanged.
        asyncResponse.processFinish(result);
    }

}
