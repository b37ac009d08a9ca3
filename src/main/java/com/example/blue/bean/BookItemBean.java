package com.example.blue.bean;

/**
 * Holds a book's name, image string, introduction text and downloaded flag as public fields.
 */
public class BookItemBean {
    public  String BookName;
    public  String BookImg;
    public  String BookIntroduce;
    public boolean isDownload;
}
