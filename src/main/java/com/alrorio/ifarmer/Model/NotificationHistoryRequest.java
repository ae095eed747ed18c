/*
 * History call body: user id and day, set through setters and written by Gson.
 */
package com.alrorio.ifarmer.Model;

public class NotificationHistoryRequest {
    private int userId;
    private String date;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The day asked for, as yyyy-MM-dd.
     */
    public void setDate(String date) {
        this.date = date;
    }
}
