/*
 * Same shape as NotificationTodayResponse, typed for the date-wise call.
 */
package com.alrorio.ifarmer.Model;

public class NotificationDatewiseResponse extends NotificationTodayResponse {
}
