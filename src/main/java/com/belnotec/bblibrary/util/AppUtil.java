/*
 * Reads a process name from the kernel's per-process cmdline file, which holds the command line as
 * NUL-separated arguments.
 */
package com.belnotec.bblibrary.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process helpers.
 */
public class AppUtil {
    private AppUtil() {
    }

    /**
     * The name of process {@code pid}, read from /proc/&lt;pid&gt;/cmdline; null when unknown.
     */
    public static String getProcessName(int pid) {
        InputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buf = new byte[256];
            int len = 0;
            int n;
            // Reads until 256 bytes are filled or read returns -1 at end of file, so a longer
            // command line is cut at 256 bytes.
            while (len < buf.length && (n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
            }
            int end = 0;
            // The name is the first argument, ending at the first NUL byte; an empty result
            // becomes null.
            while (end < len && buf[end] != 0) {
                end++;
            }
            String name = new String(buf, 0, end, "UTF-8").trim();
            return name.isEmpty() ? null : name;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
