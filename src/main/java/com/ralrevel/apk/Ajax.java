/*
 * Posts a set of form fields and files to a URL as a multipart/form-data request on a background
 * thread, then turns the reply into a JSONArray for a TaskListener. onPreExecute shows the
 * optional loading view, doInBackground builds and sends the body and reads the reply, and
 * onPostExecute updates the view and calls the listener on the UI thread. Keys containing the
 * ___FILE___ marker name files: the marker is stripped and the value is read as a file path. The
 * result is null for a non-200 status, or a one-element array holding error_request when any step
 * throws.
 */
package com.ralrevel.apk;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ajax extends AsyncTask<Void, Integer, JSONArray> {
    /**
     * Each object in this array may hold several keys; every key/value pair becomes one part of
     * the body, in array order and then key order.
     */
    JSONArray postParameter = new JSONArray();
    ProgressBar progressBar;
    TextView statusBar;
    View viewLoading;
    TaskListener taskListener;
    ArrayList<String> keyParameter = new ArrayList<>();
    ArrayList<String> valueParameter = new ArrayList<>();
    String targetURL = "";
    String targetMethod = "";
    /**
     * Without a loading view, onPreExecute and onPostExecute skip all view updates because
     * viewLoading stays null.
     */
    public Ajax(String targetURL, String targetMethod, JSONArray postParameter, TaskListener taskListener) {
        this.targetURL = targetURL;
        this.targetMethod = targetMethod;
        this.postParameter = postParameter;
        this.taskListener = taskListener;
    }
    /**
     * viewLoading must be non-null and must contain a child with id progressBar, because the pre
     * and post steps use that bar whenever viewLoading is set.
     */
    public Ajax(String targetURL, String targetMethod, JSONArray postParameter, TaskListener taskListener, View viewLoading) {
        this.targetURL = targetURL;
        this.targetMethod = targetMethod;
        this.postParameter = postParameter;
        this.taskListener = taskListener;
        this.viewLoading = viewLoading;
        this.progressBar = viewLoading.findViewById(R.id.progressBar);
    }
    protected JSONArray doInBackground(Void... params) {
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        JSONArray returnResult = new JSONArray();
        BufferedReader reader = null;
        try {
            // open a URL connection
            String boundary = Long.toString(System.currentTimeMillis());
            // A boundary built from the current time, such as 12345 giving *****12345*****,
            // separates the parts; the same string must open each part and close the body.
            boundary = "*****" + boundary + "*****";
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();

            // Allow Inputs & Outputs
            connection.setDoInput(true);
            // Enabling output is what allows getOutputStream below; HttpURLConnection then sends
            // the request as a POST.
            connection.setDoOutput(true);

            // Don't use a cached copy.
            connection.setUseCaches(false);

            // The read timeout is in milliseconds, so 1000000 allows about 16.7 minutes of waiting
            // for reply data.
            connection.setReadTimeout(1000000);
            connection.setRequestProperty("Connection", "keep-Alive");

            connection.setRequestProperty("ENCType", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The first pass also sends each file entry as a request header, with the marker
            // removed and the path as its value. It must run before getOutputStream, because
            // headers cannot be set once the connection is open.
            for (int i = 0; i < postParameter.length(); i++) {
                JSONObject jsonobject = postParameter.getJSONObject(i);
                Iterator<String> iter = jsonobject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = jsonobject.getString(key);
                    // contains matches the marker anywhere in the key, and replace removes every
                    // copy of it.
                    if (key.contains("___FILE___")) {
                        connection.setRequestProperty(key.replace("___FILE___", ""), value);
                    }
                }

            }

            // Opening the output stream connects, so no request property may be set after this
            // line.
            outputStream = new DataOutputStream(connection.getOutputStream());
            for (int i = 0; i < postParameter.length(); i++) {
                JSONObject jsonobject = postParameter.getJSONObject(i);
                Iterator<String> iter = jsonobject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = jsonobject.getString(key);
                    if (key.contains("___FILE___")) {
                        key = key.replace("___FILE___", "");
                        File sourceFile = new File(value);

                        FileInputStream fileInputStream = new FileInputStream(sourceFile);

                        outputStream.writeBytes("--" + boundary + "\r\n");
                        // The filename sent is the full path string from the value.
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + value + "\"\r\n");
                        outputStream.writeBytes("\r\n");

                        // Read file, at most 1 MB at a time
                        int bufferSize = Math.min(fileInputStream.available(), 1024 * 1024);
                        byte[] buffer = new byte[bufferSize];
                        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                        while (bytesRead > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                            bufferSize = Math.min(fileInputStream.available(), 1024 * 1024);
                            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                        }
                        fileInputStream.close();
                        outputStream.writeBytes("\r\n");
                    } else {
                        // Header lines go through writeBytes, which writes one byte per char; only
                        // the value below is encoded as UTF-8.
                        outputStream.writeBytes("--" + boundary + "\r\n");
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";\r\n");
                        outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n");
                        outputStream.write(("\r\n" + value + "\r\n").getBytes("UTF-8"));
                    }

                }

            }
            // The trailing -- marks the end of the body and must follow the last part.
            outputStream.writeBytes("--" + boundary + "--\r\n");
            // getResponseCode sends the request and waits for the status. Any status other than
            // 200 gives null, and onPostExecute then does nothing at all.
            if (connection.getResponseCode() == 200) {
                //Read response
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so the reply is joined into one string; JSON parsing
                // ignores that whitespace.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                Log.e("Result", stringBuffer.toString(), null);
                // A single object is wrapped in a one-element array so the listener always gets an
                // array. Text that is neither form fails again in the else branch, and that
                // exception turns into the error_request array below.
                if (isJSONObject(stringBuffer.toString())) {
                    JSONObject jObj = new JSONObject(stringBuffer.toString());
                    returnResult = new JSONArray();
                    returnResult.put(jObj);

                } else if (isJSONArray(stringBuffer.toString())) {
                    returnResult = new JSONArray(stringBuffer.toString());
                } else {
                    Log.e("Type", "ELSE", null);
                    returnResult = new JSONArray(stringBuffer.toString());
                    Log.e("Else Data", returnResult.toString(), null);
                }
            } else {
                returnResult = null;
            }
        } catch (Exception e) {
            Log.e("App", "yourDataTask", e);
            // Errors come back as data: an array with one object whose error_request holds the
            // exception message.
            JSONObject errorData = new JSONObject();
            try {
                errorData.put("error_request", e.getMessage());
                returnResult = new JSONArray();
                returnResult.put(errorData);
            } catch (JSONException jsonException) {
            }
        }
        // Cleanup sits after the try/catch so it runs on both the success and the error path.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
        return returnResult;
    }

    protected void onPreExecute() {

        // show the loading view before the task runs
        if (viewLoading != null) {
            viewLoading.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE);
                statusBar.setText("");
            }
        }

    }

    /**
     * Uses the first value as the bar's progress; this needs the constructor that sets
     * progressBar.
     */
    protected void onProgressUpdate(Integer... progress) {
        progressBar.setProgress(progress[0]);
    }

    protected void onPostExecute(JSONArray result) {

        // A non-empty result hides the loading view. An empty array keeps the view shown and
        // replaces the spinner with a status message, where a status bar is set.
        if (result != null) {
            if (viewLoading != null) {
                if (result.length() > 0) {
                    viewLoading.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (statusBar != null) {
                        statusBar.setVisibility(View.VISIBLE);
                        statusBar.setText("Tidak ada data");
                    }
                }

            }
            // Error arrays are non-empty too, so they also hide the loading view and reach the
            // listener.
            if (taskListener != null) {
                taskListener.onFinished(result); // notifies the listener of the result
            }
            Log.e("App", "Success: " + result);
        }
    }


    /**
     * Tries a full parse as an object; a failure prints a stack trace and returns false, so an
     * array reply logs one trace here before isJSONArray runs.
     */
    public boolean isJSONObject(String in) {
        boolean result = false;
        try {
            new JSONObject(in);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isJSONArray(String in) {
        boolean result = false;
        try {
            new JSONArray(in);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Called on the UI thread from onPostExecute, and only for a non-null result.
     */
    public interface TaskListener {
        void onFinished(JSONArray result);
    }
}
