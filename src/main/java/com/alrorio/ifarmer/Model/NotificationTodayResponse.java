package com.alrorio.ifarmer.Model;

import java.util.List;

/**
 * A section of notifications: its title in message, and its items. The other notification
 * answers have the same shape and extend this class.
 */
public class NotificationTodayResponse {
    private String message;
    private List<Data> data;

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * A notification.
     */
    public static class Data {
        private String notification;
        private String date;
        private String time;

        public String getNotification() {
            return notification;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }
    }
}
