package com.google.android.exoplayer2.subtitlesupport;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a subtitle file, parses it on a background thread, then polls the player position
 * every 100 ms to show the matching caption.
 */
public class SubtitleProcessingTask extends AsyncTask<Void, Void, Void> {

    private String TAG = "SubtitleProcessingTask";
    private String subtitleFilePath = "";

    private String subTitlePath = "";
    private SubtitleType subType = SubtitleType.SRT;
    private ExoPlayer player;
    private TextView textSubTitle;
    private Context context;

    //**----------------------------------------
    public Handler subtitleDisplayHandler;

    //**----------------------------------------
    // Constructor: We have to assign the variables here.
    public SubtitleProcessingTask(Context _context, String _subtitleFilePath, SubtitleType _subTypeTL, ExoPlayer _player, TextView _textSubTitle) {
        this.subtitleFilePath = _subtitleFilePath;
        this.subType = _subTypeTL;
        this.player = _player;
        this.textSubTitle = _textSubTitle;
        //**--------------------------------------------
        subtitleDisplayHandler = new Handler();
        this.context = _context;
    }

    /**
     * The player whose position the captions follow from now on (one re-created while they run).
     */
    public void setPlayer(ExoPlayer _player) {
        this.player = _player;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // FileInput stream object to read the subtitle file content.
        FileInputStream subtitleFileInputStream;
        try {

            // F0. Get a new subtitle file. Creates a blank file in the external files directory
            final File subtitleSourceFile = getExternalFile();

            // F1. Download the webfile into subtitle source file
            downloadFile(subtitleFilePath, subtitleSourceFile);

            // F2. Create the input stream reader instance
            subtitleFileInputStream = new FileInputStream(subtitleSourceFile);

            // F3. Check the file type
            if (subType == SubtitleType.TTML) {
                // F3. Call the TL format parser and parse the file. Here we are keeping file name as sample.xml

                srt = new FormatTTML().parseFile("sample.xml", subtitleFileInputStream);

            } else if (subType == SubtitleType.VTT) {
                // F3. Call the TL format parser and parse the file. Here we are keeping file name as match as original

                srt = new FormatVtt().parseFile(subtitleFilePath, subtitleFileInputStream);

            } else {
                Log.d(TAG, "Parse Srt format");
                srt = new FormatSRT().parseFile("sample.srt", subtitleFileInputStream);

            }

        } catch (Exception e) {
            // Any failure leaves srt null, and onPostExecute then never starts the display loop.
            e.printStackTrace();
        }
        return null;
    }

    //**----------------------------------------------------------------------------------
    // When the subtitle file parsing is finished, now we can run the handler to display the subtitle in synch
    @Override
    protected void onPostExecute(Void result) {
        if (srt != null) {
            // Started only after a successful parse; the loop reposts itself until
            // deleteSubTitleFile removes it.
            subtitleDisplayHandler.post(subtitleProcessesor);
        }
        super.onPostExecute(result);

    }

    //**----------------------------------------------------------------------------------
    private void downloadFile(String subtitleFilePath, File toWriteTo) {
        InputStream input = null;
        FileOutputStream fileOutputStream = null;
        try {
            Log.d("SubtitleProcess", "downloadFile " + subtitleFilePath);
            URL url = new URL(subtitleFilePath);
            URLConnection connection = url.openConnection();

            // The cast throws for a non-HTTP URL; the catch below logs it and removes the file.
            HttpURLConnection httpConnection = (HttpURLConnection) connection;

            // download the file
            input = httpConnection.getInputStream();

            // Reading line by line normalizes line endings to "\n" and uses the platform default
            // charset for both decoding and encoding.
            BufferedReader rd = new BufferedReader(new InputStreamReader(input));
            String line = "";

            fileOutputStream = new FileOutputStream(toWriteTo);
            while ((line = rd.readLine()) != null) {
                // Every line, including the last, gets a trailing newline.
                fileOutputStream.write((line + "\n").getBytes());
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            rd.close();
        } catch (Exception e) {
            Log.d("SubtitleProcess", "FileNotFoundException");
            Log.d("Error ", "Error in file download" + e.getMessage());
            // No empty or partial file is left for the parser: opening it fails and srt stays null.
            toWriteTo.delete();
        } finally {
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (input != null) input.close();
            } catch (Exception e) {
            }
        }

    }

    //**----------------------------------------------------------------------------------
    private TimedTextObject srt;

    //**----------------------------------------------------------------------------------
    public Runnable subtitleProcessesor = new Runnable() {
        public void run() {

            // With a null player nothing is shown, yet the loop still reposts itself.
            if (player != null) {

              long currentPosition = player.getCurrentPosition();
              // Iterates in the map's order and stops at the first caption covering the position;
              // with overlapping captions only that first one is shown.
              for (Caption caption : srt.captions.values()) {

                  try {
                      // Both bounds are inclusive, so a caption ending at 5000 ms and another
                      // starting at 5000 ms resolve to the first one found.
                      if (currentPosition >= caption.start.mseconds && currentPosition <= caption.end.mseconds) {
                          // It is the point where now the text shoud be displayed
                          onTimedText(caption);
                          break;
                      } else if (currentPosition > caption.end.mseconds) {
                          // Past this caption: the line is emptied unless a later one covers the
                          // position.
                          onTimedText(null);
                      }

                  } catch (Throwable e) {
                      // Caught per caption so that one bad entry does not stop the loop from
                      // rescheduling.
                      Log.d("^^^^^^^", "run: " + e);
                  }

              }
            }

            //**----------------------------------------
            // Repeat the same runnable code block in every 100 ms
            // Increase this time delay for better performance
            //**----------------------------------------
            subtitleDisplayHandler.postDelayed(this, 100);
        }
    };

    //**----------------------------------------------------------------------------------
    private void onTimedText(Caption caption) {
        if (textSubTitle != null) {

            // Caption content is rendered as HTML, so markup tags in it become styling; no caption
            // empties the line.
            textSubTitle.setText(caption == null ? "" : Html.fromHtml(caption.content));

        }
    }

    //**----------------------------------------------------------------------------------
    private File getExternalFile() {

        File file = null;
        try {
            //**----------------------------------------

            if (subType == SubtitleType.TTML) {

                // getExternalFilesDir can return null; the NullPointerException is caught below
                // and null is returned.
                subTitlePath = context.getExternalFilesDir(null).getPath() + "/sample.xml";
            } else if (subType == SubtitleType.VTT) {

                subTitlePath = context.getExternalFilesDir(null).getPath() + "/sample.vtt";
            } else {

                subTitlePath = context.getExternalFilesDir(null).getPath() + "/sample.srt";
            }
            file = new File(subTitlePath);

            // Any earlier download is removed so the new download starts from an empty file.
            if (file.exists()) file.delete();
            //**----------------------------------------
            file.createNewFile();
            //**----------------------------------------
        } catch (Exception e) {
            Log.e(TAG, "exception in file creation");
            // A null file makes the later download and FileInputStream fail, leaving srt null.
            return null;
        }

        return file;
    }

    /**
     * Stops the display loop and removes the downloaded file; the text currently shown is left as
     * is.
     */
    public void deleteSubTitleFile() {
        Log.d(TAG, "inside deleteSubTitleFile ");
        try {
            //**----------------------------------------
            // Clear the update handler
            //**----------------------------------------
            if (subtitleDisplayHandler != null) {
                subtitleDisplayHandler.removeCallbacks(subtitleProcessesor);
            }
            //**----------------------------------------
            new File(subTitlePath).delete();
            //**----------------------------------------
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
