// Stand-in for the project's Rong IM wrapper (com.gj.rong): whether a chat may start, and why not.
package com.gj.rong.bean;

public class ChatCheckResult {

    public boolean success;
    public String message;

    public ChatCheckResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
