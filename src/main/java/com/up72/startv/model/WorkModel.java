/*
 * Bean for a hawk-eye task row or a schedule detail. Every field is a String that starts empty
 * rather than null, so list code can set text from it without null checks. No field is parsed or
 * validated here; callers must check values themselves.
 */
package com.up72.startv.model;

/**
 * A hawk-eye task (list) or schedule (detail).
 */
public class WorkModel {
    private String classId = "";
    private String starId = "";
    private String starName = "";
    private String starHeadImgPath = "";
    /**
     * Milliseconds held as text. A reader must parse it to a long before formatting it, and an
     * empty value does not parse.
     */
    private String addTime = "";// 毫秒时间
    /**
     * status, isRead and scheduleState hold codes as text, so callers must compare them as strings
     * with equals, not as numbers.
     */
    private String status = "";
    private String isRead = "";
    private String scheduleTime = "";
    private String scheduleState = "";

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public String getStarHeadImgPath() {
        return starHeadImgPath;
    }

    public void setStarHeadImgPath(String starHeadImgPath) {
        this.starHeadImgPath = starHeadImgPath;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getScheduleState() {
        return scheduleState;
    }

    public void setScheduleState(String scheduleState) {
        this.scheduleState = scheduleState;
    }
}
