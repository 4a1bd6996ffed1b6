// Stand-in for the Sobot customer-service SDK (com.sobot.chat): the service is out of reach, so starting a chat
// opens nothing; the settings given are kept as the SDK would keep them for its chat screen.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

public class SobotApi {

    private static SobotChatTitleDisplayMode titleMode = SobotChatTitleDisplayMode.Default;
    private static String titleText;
    private static boolean largeCustomer;

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String content) {
        titleMode = mode;
        titleText = content;
    }

    public static void setIsLargeCustomer(boolean isLarge) {
        largeCustomer = isLarge;
    }

    public static void startSobotChat(Context context, Information information) {
    }
}
