/*
 * Plain mutable pair of a code and a text, with a toString meant for logging.
 */
package com.cn.bravatix.rxbus;

/** An event's payload: a status code and a text, such as an HTTP code and the URL it came from. */
public class EventMsg {
    public int code;
    public String msg;

    public EventMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "EventMsg{code=" + code + ", msg=" + msg + "}";
    }
}
