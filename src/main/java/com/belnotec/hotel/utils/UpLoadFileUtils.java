package com.belnotec.hotel.utils;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds multipart upload requests.
 */
public class UpLoadFileUtils {

    /**
     * A multipart/form-data POST to url: every file as a part named filePartName, plus every
     * entry of params as a form field. Either may be null or empty, but not both.
     */
    public static Request getFilesRequest(String filePartName, String url, List<File> files,
                                          Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    builder.addFormDataPart(entry.getKey(),
                            entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        if (files != null) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                builder.addFormDataPart(filePartName, file.getName(),
                        RequestBody.create(mediaTypeOf(file), file));
            }
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    public static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = "image/jpeg";
        }
        return MediaType.parse(type);
    }
}
