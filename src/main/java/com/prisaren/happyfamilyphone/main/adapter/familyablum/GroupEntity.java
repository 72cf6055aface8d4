package com.prisaren.happyfamilyphone.main.adapter.familyablum;

import java.util.ArrayList;

/**
 * One group of the photo wall: its header text, footer text and the tiles below the header.
 */
public class GroupEntity {
    private String header;
    private String footer;
    private ArrayList<ChildEntity> children;

    public GroupEntity(String header, String footer, ArrayList<ChildEntity> children) {
        this.header = header;
        this.footer = footer;
        this.children = children;
    }

    public String getHeader() { return header; }
    public ArrayList<ChildEntity> getChildren() { return children; }
}
