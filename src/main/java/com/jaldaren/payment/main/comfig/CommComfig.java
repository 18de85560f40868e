/*
 * Holds the H5 site root and the update-check address; updateUrl reads the address from the
 * update.url system property on every call and falls back to a fixed value.
 */
package com.jaldaren.payment.main.comfig;

/**
 * 全局配置
 */
public class CommComfig {
    public static class Constant {
        /** H5站点地址 */
        public static final String WEB_BASE_PATH = "https://h5.example/";

        /** 版本更新地址，系统属性 update.url 可改指别处（如本机） */
        public static String updateUrl() {
            return System.getProperty("update.url", "https://update.example/api/c/getProjVer");
        }
    }
}
