package com.elsavia.tagent.monitor;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Debug mode: logs what is saved to and read from the storage file, and counts it in
 * MonitorStats.
 */
public final class MonitorLog {

    /**
     * One saved flush: its events are added to the event count, and one save is counted.
     */
    public static void log(Map<String, Integer> counts) {
        int events = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            Log.d("MonitorLog", "saved " + entry.getKey() + " x" + entry.getValue());
            events += entry.getValue();
        }
        MonitorStats.writeLog("on_event.log", MonitorStats.getEventCount() + events);
        MonitorStats.writeLog("save_file.log", MonitorStats.getSaveCount() + 1);
    }

    /**
     * One read for upload: counted as a get.
     */
    public static void log(List<String> lines) {
        Log.d("MonitorLog", "read " + lines.size() + " lines for upload");
        MonitorStats.writeLog("get_file.log", MonitorStats.getGetCount() + 1);
    }
}
