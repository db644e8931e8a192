package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Debug-mode counts, each kept as the whole content of one file under files/tagent_monitor:
 * events saved (on_event.log), saves (save_file.log) and reads for upload (get_file.log).
 */
public final class MonitorStats {
    private static File dir;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "tagent_monitor");
        dir.mkdirs();
    }

    public static int getEventCount() {
        return read("on_event.log");
    }

    public static int getSaveCount() {
        return read("save_file.log");
    }

    public static int getGetCount() {
        return read("get_file.log");
    }

    /**
     * Replaces the file's content with the value; a failed write is dropped.
     */
    public static void writeLog(String name, Object value) {
        try {
            Files.write(new File(dir, name).toPath(), String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /**
     * 0 for a file that is missing or holds no number.
     */
    private static int read(String name) {
        try {
            return Integer.parseInt(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
