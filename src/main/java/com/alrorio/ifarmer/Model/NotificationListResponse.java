/*
 * Same shape as NotificationTodayResponse, typed for the list-date call.
 */
package com.alrorio.ifarmer.Model;

public class NotificationListResponse extends NotificationTodayResponse {
}
