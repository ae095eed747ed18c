/*
 * Same shape as NotificationTodayResponse, typed for the history call.
 */
package com.alrorio.ifarmer.Model;

public class NotificationHistoryResponse extends NotificationTodayResponse {
}
