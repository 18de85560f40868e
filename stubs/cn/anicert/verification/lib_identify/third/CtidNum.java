package cn.anicert.verification.lib_identify.third;

/** Stand-in for the identity SDK's CtidNum: the number getCtidNum answers. */
public class CtidNum {
    public String ctidNum;

    public CtidNum(String ctidNum) {
        this.ctidNum = ctidNum;
    }
}
