/*
 * Holds one task's progress and reward data parsed from a JSON object, with plain getters and
 * setters. The JSON constructor reads eight required keys first and then three optional ones only
 * when they are present. The no-argument constructor leaves every field at its Java default for
 * manual filling.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONObject;

public class Task implements Serializable {

    private static final long serialVersionUID = 7737106527366304064L;
    private int taskId;
    private String taskName;
    private int status;
    private String statusDes;
    /**
     * bonus and bonusStatus are kept as the strings read from JSON, not converted to numbers.
     */
    private String bonus;
    private String bonusStatus;
    private int taskCurDays;
    private int inviteCount;

    private String bonusArray;
    private int isShow;
    private int recMoney;

    /**
     * Any exception, such as a missing required key, is swallowed: parsing stops there and later
     * fields keep 0 or null, including the optional ones even when their keys are present.
     */
    public Task(JSONObject objJson) {
        try {
            this.taskId = objJson.getInt("taskId");
            this.taskName = objJson.getString("taskName");
            this.status = objJson.getInt("status");
            this.taskCurDays = objJson.getInt("taskCurDays");
            this.inviteCount = objJson.getInt("inviteCount");
            this.statusDes = objJson.getString("statusDes");
            this.bonus = objJson.getString("bonus");
            this.bonusStatus = objJson.getString("bonusStatus");

            // The optional keys are checked with has, so if they are absent, bonusArray stays null
            // and isShow and recMoney stay 0 without ending the parse.
            if (objJson.has("bonusArray"))
                this.bonusArray = objJson.getString("bonusArray");

            if (objJson.has("isShow")) {
                this.isShow = objJson.getInt("isShow");
            }

            if (objJson.has("recMoney")) {
                this.recMoney = objJson.getInt("recMoney");
            }

        } catch (Exception e) {
        }
    }

    public Task() {
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getBonusStatus() {
        return bonusStatus;
    }

    public void setBonusStatus(String bonusStatus) {
        this.bonusStatus = bonusStatus;
    }

    public int getTaskCurDays() {
        return taskCurDays;
    }

    public void setTaskCurDays(int taskCurDays) {
        this.taskCurDays = taskCurDays;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public String getBonusArray() {
        return bonusArray;
    }

    public void setBonusArray(String bonusArray) {
        this.bonusArray = bonusArray;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getRecMoney() {
        return recMoney;
    }

    public void setRecMoney(int recMoney) {
        this.recMoney = recMoney;
    }
}
