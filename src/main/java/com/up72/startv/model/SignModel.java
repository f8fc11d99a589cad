/*
 * Serializable sign-in result that pairs a sign-in status string with the list of gift entries.
 */
package com.up72.startv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SignModel implements Serializable{
    private ArrayList<SignGifModel> list ;
    private String isSignIn = "";

    /**
     * Returns null until setList is called, because the list field has no initial value.
     */
    public ArrayList<SignGifModel> getList() {
        return list;
    }

    public void setList(ArrayList<SignGifModel> list) {
        this.list = list;
    }

    public String getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(String isSignIn) {
        this.isSignIn = isSignIn;
    }
}
