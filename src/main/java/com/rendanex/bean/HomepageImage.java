/*
 * Plain holder of nine public String fields, each null until assigned, with no methods or
 * validation.
 */
package com.rendanex.bean;

public class HomepageImage {
    public String endTime;
    public String id;
    public String image;
    public String name;
    public String orderBy;
    public String startTime;
    public String status;
    public String type;
    public String url;
}
