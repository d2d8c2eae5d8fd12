package com.tordato.cabtreasure;

/**
 * The offer of a group job ("jobtype" = "group"). It works as the single-job offer; accepting
 * opens GroupNotificationDetail.
 */
public class GroupPushNotification extends PushNotification {
}
