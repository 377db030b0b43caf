package com.belnotec.hotel.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache of strings: one file per key in the "ACache" folder of the app's cache dir.
 */
public class ACache {
    private static final String DIR_NAME = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The cache of this app (one instance per cache folder).
     */
    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        synchronized (INSTANCES) {
            String path = dir.getAbsolutePath();
            ACache cache = INSTANCES.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(path, cache);
            }
            return cache;
        }
    }

    /**
     * Stores value under key, replacing an earlier value; a null value removes the key.
     */
    public void put(String key, String value) {
        File file = fileFor(key);
        if (value == null) {
            file.delete();
            return;
        }
        synchronized (this) {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                LogUtil.e("ACache: cannot create " + cacheDir);
                return;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(value.getBytes(UTF_8));
            } catch (IOException e) {
                LogUtil.e("ACache: write failed " + e);
                file.delete();
            } finally {
                closeQuietly(out);
            }
        }
    }

    /**
     * The string stored under key, or null.
     */
    private String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        synchronized (this) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), UTF_8);
            } catch (IOException e) {
                LogUtil.e("ACache: read failed " + e);
                return null;
            } finally {
                closeQuietly(in);
            }
        }
    }

    /**
     * The value under key parsed as a JSON object, or null when missing or not a JSON object.
     */
    public JSONObject getAsJSONObject(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keys become file names; characters that are not safe in a file name are replaced.
     */
    private File fileFor(String key) {
        String name = String.valueOf(key).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(cacheDir, name + "_" + Integer.toHexString(String.valueOf(key).hashCode()));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
