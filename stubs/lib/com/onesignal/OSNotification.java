// Stand-in for OneSignal 3.x's OSNotification (see OneSignal.java).
package com.onesignal;

public class OSNotification {
    public enum DisplayType { Notification, InAppAlert, None }

    public boolean isAppInFocus = true;
    public boolean shown;
    public DisplayType displayType;
    public OSNotificationPayload payload;

    public OSNotification(OSNotificationPayload payload, DisplayType displayType) {
        this.payload = payload;
        this.displayType = displayType;
    }
}
