package com.zenroro.locket.photo.frame.couple.model;

/**
 * One frame set of the frame list: its thumbnail (a drawable resource id as decimal text), the
 * number of photos it needs and its name.
 */
public class FramesSetModel {
    private String imageview1;
    private int sub_frame_no;
    private String frame_name;

    public FramesSetModel(String imageview1, int sub_frame_no, String frame_name) {
        this.imageview1 = imageview1;
        this.sub_frame_no = sub_frame_no;
        this.frame_name = frame_name;
    }

    public String getImageview1() {
        return imageview1;
    }

    public int getSub_frame_no() {
        return sub_frame_no;
    }

    public String getFrame_name() {
        return frame_name;
    }
}
