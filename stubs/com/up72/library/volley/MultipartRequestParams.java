/*
 * Stand-in for the maker's library com.up72.library.volley.MultipartRequestParams, written from
 * its caller (net/BaseEngine's upload request): the text and file parts of a multipart body.
 */
package com.up72.library.volley;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultipartRequestParams {

    final Map<String, String> stringParams = new LinkedHashMap<>();
    final Map<String, File> fileParams = new LinkedHashMap<>();

    public MultipartRequestParams() {
    }

    public void put(String key, String value) {
        stringParams.put(key, value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }
}
