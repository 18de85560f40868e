/*
 * Carries an immutable message, an integer code and an optional payload. Every constructor is
 * private, so instances come only from the static getInstance factories. A message-only wrapper
 * gets code 9999, and a code-only wrapper gets an empty message. The CodeType constants are the
 * codes that mark which kind of event a wrapper reports.
 */
package com.jaldaren.payment.main.model;

public class MessageWrap<T> {

    private MessageWrap(String message) {

        this.message = message;
        this.code = 9999;
        this.obj = null;
    }

    private MessageWrap(int code) {
        this.message = "";
        this.code = code;
        this.obj = null;
    }

    private MessageWrap(String message,int code) {
        this.message = message;
        this.code = code;
        this.obj = null;
    }

    private MessageWrap(String message,int code, Object obj) {
        this.message = message;
        this.code = code;
        this.obj = obj;
    }

    public final int code;

    /**
     * The payload is typed Object rather than T, so readers must cast it. It stays null unless the
     * three-argument factory was used.
     */
    public final Object obj;

    public final String message;

    /**
     * Each factory returns the raw MessageWrap type.
     */
    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }

    public static MessageWrap getInstance(String message,int code) {
        return new MessageWrap(message,code);
    }

    public static MessageWrap getInstance(String message,int code, Object obj) {
        return new MessageWrap(message,code,obj);
    }

    public static MessageWrap getInstance(int code) {
        return new MessageWrap(code);
    }

    /**
     * CodeType is a non-static inner class, but its constants are static, so they are read as
     * MessageWrap.CodeType.NAME without any instance. Its values, 1000 to 1012, do not clash with
     * the default 9999.
     */
    public class CodeType{
        public final static int SCAN_RESULT = 1000;
        public final static int SYSTEM_INFO_PERMISSION = 1001;
        public final static int SCAN_PERMISSION = 1002;
        public final static int HTML_LOAD_FINISH = 1003;
        public final static int PUSH_PAY = 1004;
        public final static int ACCESS_COARSE_LOCATION = 1005;
        public final static int RECORD_AUDIO = 1006;
        public final static int WRITE_EXTERNAL_STORAGE = 1007;
        public final static int WX_PAY = 1008;
        public final static int SILENTLIVENESS = 1009;
        public final static int SILENTLIVENESS_PER = 1010;
        public final static int PUSH_TOH5 = 1011;
        public final static int UNI_PAY = 1012;

    }
}
