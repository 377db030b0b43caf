/*
 * Builds OkHttp request bodies from string parameter maps for the MPresenter hooks: getBuilder
 * returns a multipart form builder that callers can still extend, and signForm returns a finished
 * URL-encoded form.
 */
package com.belnotec.hotel.base;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

public class BasePresenter<View> extends MPresenter<View> {

    @Override
    protected MultipartBody.Builder getBuilder(HashMap<String, String> params) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // A null map leaves only the form type set, which the no-argument overload relies on.
        if (params != null) {
            Set<String> keys = params.keySet();

            // Each entry becomes one text part, in HashMap iteration order rather than insertion
            // order.
            for (String key : keys) {
                String value = params.get(key);
                builder.addFormDataPart(key, value);
            }
        }

        return builder;
    }

    @Override
    public MultipartBody.Builder getBuilder() {
        return this.getBuilder(null);
    }


    @Override
    protected FormBody signForm(Map<String, String> hp) {


        // A null map is swapped for an empty one, so the result is an empty FormBody rather than
        // an exception.
        if (hp == null)


            hp = new HashMap<>();

        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entrys = hp.entrySet();

        for (Map.Entry<String, String> entry : entrys) {
            builder.add(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }
}
