// Stand-in for RongCloud push PushNotificationMessage: the title, text and app data of one push.
package io.rong.push.notification;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {

    private final String pushTitle;
    private final String pushContent;
    private final String pushData;

    public PushNotificationMessage(String pushTitle, String pushContent, String pushData) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.pushData = pushData;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }
}
