/*
 * Downloads a BIF file on a background thread, reads its little-endian header and index table into
 * a BaseIndexFrames, then cuts out each image's bytes. A parse error is logged and the partly
 * filled result is still returned. onPostExecute then stores it in a static field of
 * ReactExoplayerViewManager, or clears that field when no images were reported.
 */
package com.google.android.exoplayer2.bifsupport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brentvatne.exoplayer.ReactExoplayerViewManager;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FetchBifTask extends AsyncTask<String, Void, BaseIndexFrames> {

    private static final String TAG = FetchBifTask.class.getSimpleName();

    private Context context;

    public FetchBifTask() {
    }

    public FetchBifTask(Context context) {
        this.context = context;
    }

    @Override
    protected BaseIndexFrames doInBackground(String... strings) {
        // Stays null only if building the client or request fails, for example when no URL
        // argument is passed. onPostExecute then clears the shared field.
        BaseIndexFrames baseIndexFrames = null;
        OkHttpClient client;
        Request request;
        try {
            String bifUrl = strings[0];

            client = new OkHttpClient();
            request = new Request.Builder()
                    .url(bifUrl)
                    .build();
            baseIndexFrames = new BaseIndexFrames(); //return this result
        } catch (Throwable e) {
            return baseIndexFrames;
        }
        try {
            Response response = client.newCall(request).execute();
            ByteBuffer bb = ByteBuffer.wrap(response.body().bytes());
            bb.order(ByteOrder.LITTLE_ENDIAN); //determine what byteOrder you want to read from.
            long prefix = bb.getLong();//bytes 0-7 : Magic Number
            int version = bb.getInt(); //bytes 8-11 : file format version number
            int imageCount = bb.getInt(); //bytes 12-15 : number of images
            int timescale = bb.getInt(); //bytes 16-19: timescale multiplier, expressed as the number of milliseconds between frames
            Log.i(TAG, prefix + "; " + version + "; " + imageCount + "; " + timescale);
            // A zero timescale falls back to 1000, so a stored timestamp of 5 becomes 5000.
            if (timescale == 0) {
                timescale = 1000;
            }
            baseIndexFrames.setCount(imageCount);
            // The header so far is 8+4+4+4 = 20 bytes. Skipping 11 ints (44 bytes) puts the buffer
            // at byte 64, where the index table begins.
            for (int i = 0; i < 11; i++) { //skip 44 bytes : reserved and unused (set to 0)
                bb.getInt();
            }
            boolean timestamp = true;
            int value;
            int i = 0;
            // i only advances after an offset is read, so the loop reads imageCount+1
            // timestamp/offset pairs. With imageCount 3 that is 4 pairs (8 ints), and the last
            // offset marks where the final image ends.
            while (i <= imageCount) {//image index table: timestamp/offset pairs
                if (timestamp) {
                    value = bb.getInt() * timescale;
                    baseIndexFrames.getTimestamps().add(value);
                } else {
                    value = bb.getInt();
                    baseIndexFrames.getOffsets().add(value);
                    i++;
                }
                timestamp = !timestamp;
            }
            // Each image's length is the gap between consecutive offsets, so n+1 offsets yield n
            // images. The bytes are read from the buffer's current position, which is right after
            // the index table, rather than by seeking to currentOffset.
            for (i = 0; i < baseIndexFrames.getOffsets().size() - 1; i++) {

                try {
                    int currentOffset = baseIndexFrames.getOffsets().get(i);
                    int nextOffset = baseIndexFrames.getOffsets().get(i + 1);
                    int imageLength = nextOffset - currentOffset;
                    // Checked before allocating the array, so a short body leads to the null
                    // placeholder instead of a partial image.
                    if (imageLength > bb.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    byte[] imageBytes = new byte[imageLength];
                    bb.get(imageBytes);
                    ImageThumb thumb = new ImageThumb();
                    thumb.setImages(imageBytes);
                    baseIndexFrames.getImages().add(thumb);
                } catch (BufferUnderflowException e) {
                    /*
                    * Not enough bytes left for this image; a null placeholder keeps the indexes aligned.
                    * */
                    e.printStackTrace();
                    baseIndexFrames.getImages().add(null);
                }
            }

        } catch (Exception e) {
            // Logging without returning keeps whatever timestamps, offsets and images were already
            // parsed.
            Log.e(TAG, e.getLocalizedMessage(), e);
        } catch (Throwable e) {

        }
        return baseIndexFrames;
    }

    @Override
    protected void onPostExecute(BaseIndexFrames baseIndexFrames) {
        super.onPostExecute(baseIndexFrames);
        try {
            // Needs a count above zero from the header; a null or empty result clears the shared
            // field.
            if (baseIndexFrames != null && baseIndexFrames.getCount() > 0) {
                ReactExoplayerViewManager.baseIndexFrames = baseIndexFrames;
            } else {
                ReactExoplayerViewManager.baseIndexFrames = null;
            }
        } catch (Throwable e) {
        }
    }

}
