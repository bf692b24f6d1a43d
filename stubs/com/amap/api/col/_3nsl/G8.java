// Stand-in for the map engine's record writer: writes records to a file for this library's callers.
package com.amap.api.col._3nsl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class G8 {
    /** Appends the record as a line, after its key when there is one, unless the file would pass maxBytes. */
    public static void k(String key, byte[] record, F8 config) throws IOException {
        File file = new File(config.folder, config.fileName);
        byte[] prefix = key == null ? new byte[0] : (key + " ").getBytes(StandardCharsets.UTF_8);
        if (file.length() + prefix.length + record.length + 1 > config.maxBytes) {
            return;
        }
        config.folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(prefix);
            out.write(record);
            out.write('\n');
        }
    }
}
