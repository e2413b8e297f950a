/*
 * Stores the current version string in one shared object, which is created through the
 * holder-class idiom.
 */
package com.dalrira.jingpai.util;

public class ConstantUtils {
    private String currentVersion;

    static class ConstantUtilsHolder {
        /**
         * This runs once, when ConstantUtilsHolder is first initialized, which happens on the
         * first getInstance call. currentVersion stays null until setCurrentVersion is called.
         */
        static ConstantUtils instance = new ConstantUtils();
    }

    public static ConstantUtils getInstance() {
        return ConstantUtilsHolder.instance;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
