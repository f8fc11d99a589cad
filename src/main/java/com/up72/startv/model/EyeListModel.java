/*
 * Holds one training-record row as plain string fields with getters and setters and no logic of
 * its own.
 */
package com.up72.startv.model;

/**
 * Unlike the other models it has no field initialisers and implements neither Serializable nor
 * Parcelable. So every getter returns null until its setter is called, and an instance cannot be
 * put into a Bundle or Intent as it is.
 */
public class EyeListModel {
    private String creationTime; // 创建时间
    private String durationTime; // 时长
    private String scheduleName; // 航程
    /**
     * Held as text, not a number; any arithmetic needs the caller to parse it first.
     */
    private String successRate;
    private String trainScoreId; // 鹰眼提分训练编号
    private String trainScheduleName; // 通过航程名称
    private String questionName;  // 训练题目名称
    private String userName; // 用户名称
    private String userId; // 用户编号
    /**
     * Stored as a string rather than a boolean, so its yes and no forms are whatever text the
     * setter was given.
     */
    private String isChallenge; // 是否完成训练
    /**
     * A count held as a string; nothing here keeps it numeric.
     */
    private String trainTimes; // 训练次数
    /**
     * Start and end times are separate strings. Nothing here checks that the end follows the start
     * or relates them to durationTime.
     */
    private String startTime;//训练开始时间
    private String endTime;//训练结束时间
    /**
     * The level number, kept as text like every other field.
     */
    private String guanQia;//第几关卡

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getSuccessRate() {
        return successRate;
    }

    public void setSuccessRate(String successRate) {
        this.successRate = successRate;
    }

    public String getTrainScoreId() {
        return trainScoreId;
    }

    public void setTrainScoreId(String trainScoreId) {
        this.trainScoreId = trainScoreId;
    }

    public String getTrainScheduleName() {
        return trainScheduleName;
    }

    public void setTrainScheduleName(String trainScheduleName) {
        this.trainScheduleName = trainScheduleName;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsChallenge() {
        return isChallenge;
    }

    public void setIsChallenge(String isChallenge) {
        this.isChallenge = isChallenge;
    }

    public String getTrainTimes() {
        return trainTimes;
    }

    public void setTrainTimes(String trainTimes) {
        this.trainTimes = trainTimes;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGuanQia() {
        return guanQia;
    }

    public void setGuanQia(String guanQia) {
        this.guanQia = guanQia;
    }
    

}
