package cn.anicert.verification.lib_identify.third;

/** Stand-in for the identity SDK's Result: code 0 is success, msg says why not, value is the answer. */
public class Result {
    public int code;
    public String msg;
    public Object value;

    public Result(int code, String msg, Object value) {
        this.code = code;
        this.msg = msg;
        this.value = value;
    }
}
