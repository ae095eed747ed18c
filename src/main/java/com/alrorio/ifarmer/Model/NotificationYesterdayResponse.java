/*
 * Same shape as NotificationTodayResponse, typed for the yesterday call.
 */
package com.alrorio.ifarmer.Model;

public class NotificationYesterdayResponse extends NotificationTodayResponse {
}
