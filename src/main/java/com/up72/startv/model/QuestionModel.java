/*
 * Holds one question's number, type, title and schedule name as strings that default to ""; the
 * class only stores them.
 */
package com.up72.startv.model;

/**
 * A question of a hawk-eye schedule.
 */
public class QuestionModel {
    private String questionNum = "";
    private String questionType = "";
    private String questionTitle = "";
    private String scheduleName = "";

    /**
     * The number is text, so sorting by it as a string puts "10" before "2"; parse it to an int to
     * order questions numerically.
     */
    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }
}
