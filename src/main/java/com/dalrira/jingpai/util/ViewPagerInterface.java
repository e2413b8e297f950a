/*
 * Holds one shared, lazily created slot for a selectionPostion callback. One component stores it
 * with setPostion, and another fetches it with getPostion to call seleciton. getPostion returns
 * null until a callback is set.
 */
package com.dalrira.jingpai.util;

public class ViewPagerInterface {

    private static ViewPagerInterface INSTANCE;

    private selectionPostion postion;

    private ViewPagerInterface() {

    }

    public selectionPostion getPostion() {
        return postion;
    }

    public void setPostion(selectionPostion postion) {
        this.postion = postion;
    }

    public static ViewPagerInterface getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ViewPagerInterface();
        }
        return INSTANCE;
    }

    public interface selectionPostion {
        void seleciton();
    }
}
