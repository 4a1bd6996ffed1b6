// Stand-in for the Sobot customer-service SDK (com.sobot.chat): how the chat screen's title is shown.
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    Default, ShowFixedText, ShowCompanyName
}
