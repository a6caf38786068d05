package com.selrovan.model;

import java.util.ArrayList;

/** One page of the featured-app list: the offset of the next page, the total count, the page's apps. */
public class ResponseApp {

    public int nextStart;
    public int totalSize;
    /**
     * Never null; it starts empty.
     */
    public ArrayList<App> apps = new ArrayList<App>();

    /** A featured app. */
    public static class App {
        public String title;
        public String size;
        public String content;
    }
}
