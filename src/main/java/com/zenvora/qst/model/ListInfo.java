package com.zenvora.qst.model;

import java.util.ArrayList;

/**
 * A page of a list answer (a bean: callers use both getList() and list).
 */
public class ListInfo<T> {
    private ArrayList<T> list;

    public ArrayList<T> getList() { return list; }
}
