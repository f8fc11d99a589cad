/*
 * Holds one update-check answer: the server's text, the version name, the download link and the
 * state code. Only the link and the state have getters, so callers can read just those two.
 */
package com.up72.startv.model;

/**
 * Update check result. state: 1 no update, 2 optional update, 3 forced update.
 */
public class VersionModel {
    private String info = "";
    private String name = "";
    private String url = "";
    private int state;

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
