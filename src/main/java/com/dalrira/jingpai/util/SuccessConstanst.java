/*
 * Keeps one shared, lazily created list of integer positions. Callers fill it with add, read it
 * with getSuccessPosition, swap it with setSuccessPosition, and empty it with clear.
 */
package com.dalrira.jingpai.util;

import java.util.ArrayList;
import java.util.List;

public class SuccessConstanst {
    private  static SuccessConstanst INSTANCE;
    private  List<Integer> successPosition = new ArrayList<Integer>();

    private SuccessConstanst(){

    }
    public static SuccessConstanst getInstance(){
        if (INSTANCE == null){
            INSTANCE = new SuccessConstanst();
        }
        return INSTANCE;
    }
    public List<Integer> getSuccessPosition() {
        return successPosition;
    }

    public void setSuccessPosition(List<Integer> successPosition) {
        this.successPosition = successPosition;
    }

    public void add(int postion) {
        successPosition.add(postion);
    }
    public void clear(){
        // setSuccessPosition accepts null, so the list is checked before clearing it.
        if (successPosition != null){
            successPosition.clear();
        }
    }
}
