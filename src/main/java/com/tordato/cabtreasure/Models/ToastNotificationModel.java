/*
 * Holds the outcome of an action to show as a notification: an error flag, a message and the
 * allocated job id.
 */
package com.tordato.cabtreasure.Models;

public class ToastNotificationModel {
    public boolean HasError;
    public String Message;
    public long AllocatedJobId;
}
