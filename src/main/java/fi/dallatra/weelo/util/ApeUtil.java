/*
 * Static helpers that give the display width in pixels from the context's resources and read a
 * stream to its end, either as bytes or as UTF-8 text.
 */
package fi.dallatra.weelo.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ApeUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reads 4096-byte chunks until read returns -1; the stream is left open, and a stream that
     * never ends keeps this waiting.
     */
    public static byte[] streamReadToEndBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String streamReadToEnd(InputStream in) throws IOException {
        return new String(streamReadToEndBytes(in), StandardCharsets.UTF_8);
    }
}
