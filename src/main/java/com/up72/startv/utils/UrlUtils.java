/*
 * Turns relative paths into absolute media-host URLs. null becomes an empty string, an empty
 * string stays empty, and a value already starting with http in any letter case is returned
 * unchanged.
 */
package com.up72.startv.utils;

import android.support.annotation.NonNull;

public class UrlUtils {

    @NonNull
    public static String getImageFullUrl(String url){
        if(url==null)
            url="";
        else if(url.length()>0&&!url.toLowerCase().startsWith("http")){
            url="http://www.media-host.example/"+url;
        }
        return url;
    }

    @NonNull
    public static String getMediaFullUrl(String url){
        if(url==null)
            url="";
        else if(url.length()>0&&!url.toLowerCase().startsWith("http")){
            url="http://www.media-host.example/"+url;
        }
        return url;
    }
}
