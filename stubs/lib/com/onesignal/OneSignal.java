// Stand-in for the OneSignal 3.x push SDK (not served; its push transport can't run here). It keeps
// the start-up settings in memory and is never subscribed, since no push service
// answers. receive() and open() do what the SDK does when the push service delivers a
// notification and when the user taps a shown one: they call the app's handlers.
package com.onesignal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    static Builder settings;
    private static final OSSubscriptionState subscription = new OSSubscriptionState(false, null);
    private static final List<OSSubscriptionObserver> observers = new ArrayList<>();
    /** The notifications shown to the user, newest last. */
    public static final List<OSNotification> shown = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Ignored here; the real SDK sends the email to OneSignal's server.
     */
    public static void setEmail(String email) {
    }

    /**
     * Ignored here; the real SDK sends the tag to OneSignal's server.
     */
    public static void sendTag(String key, String value) {
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(subscription);
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        // Observers are kept but never called here, since the subscription never changes.
        observers.add(observer);
    }

    /** A notification arrives while the app runs: the received handler sees it, then it is shown unless its display type is None. */
    public static void receive(OSNotificationPayload payload) {
        OSNotification notification = new OSNotification(payload,
                settings != null && settings.inFocusDisplay == OSInFocusDisplayOption.None ? OSNotification.DisplayType.None
                        : settings != null && settings.inFocusDisplay == OSInFocusDisplayOption.InAppAlert ? OSNotification.DisplayType.InAppAlert
                        : OSNotification.DisplayType.Notification);
        if (settings != null && settings.receivedHandler != null) settings.receivedHandler.notificationReceived(notification);
        if (notification.displayType != OSNotification.DisplayType.None) shown.add(notification);
    }

    /** The user taps a notification: the opened handler gets it. */
    public static void open(OSNotificationPayload payload) {
        OSNotification notification = new OSNotification(payload, OSNotification.DisplayType.Notification);
        notification.shown = true;
        if (settings != null && settings.openedHandler != null) {
            settings.openedHandler.notificationOpened(new OSNotificationOpenResult(notification, new OSNotificationAction()));
        }
    }

    public static class Builder {
        final Context context;
        OSInFocusDisplayOption inFocusDisplay = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsAreDisabled;
        NotificationOpenedHandler openedHandler;
        NotificationReceivedHandler receivedHandler;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplay = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            settings = this;
        }
    }
}
