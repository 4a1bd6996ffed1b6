/*
 * Generic envelope whose data type the caller chooses; errno is kept as a string.
 */
package com.gj.basemodule.model;

/**
 * One message of the room socket, or the outcome of a room call: {"cmd", "errno" ("0" = ok), "msg", "data"}.
 */
public class Result<T> {
    public String cmd;
    public String errno;
    public String msg;
    public T data;

    public Result() {
    }

    public Result(String cmd, String errno, String msg, T data) {
        this.cmd = cmd;
        this.errno = errno;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        // A missing errno counts as success, as does "0". Any other code fails, even "00".
        return errno == null || "0".equals(errno);
    }
}
