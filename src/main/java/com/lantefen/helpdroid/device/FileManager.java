package com.lantefen.helpdroid.device;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class includes helper methods related to the file manager.
 */
public class FileManager {


    /**
     * Copy the InputStream data to the OutputStream.
     *
     * @param input      the input stream.
     * @param output     the output stream, where the data should be stored on the device.
     * @param bufferSize the size of the buffer (e.g the size of each copied group of data).
     * @throws IOException if there is a problem in the local device, when writing data to a certain path (e.g the path does not exist).
     */
    public static void copy(InputStream input, OutputStream output, int bufferSize)
            throws IOException {
        try {
            byte[] buf = new byte[bufferSize];
            int bytesRead;
            // A read of 0 also ends the loop, as does -1 at end of stream; bufferSize must be
            // positive or no data is copied.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            output.flush();
        } finally {
            // Both streams are closed here, also on an IOException, so callers must not reuse them.
            output.close();
            input.close();
        }
    }

    /**
     * Delete a file from a specific path.
     *
     * @param path     the directory containing the file.
     * @param fileName the name of the file to delete.
     */
    public static void delete(String path, String fileName) {
        // The path and name are joined with the platform separator; a path that already ends with
        // a separator gives a doubled one.
        File file = new File(path + File.separator + fileName);
        if (file.exists()) {
           // The boolean result of delete() is ignored, so a failed delete is silent.
           file.delete();
        }
    }


}
