package com.zenroro.locket.photo.frame.couple.model;

import java.util.ArrayList;

/**
 * A category of the app centre: the id that a page is opened with, and its apps.
 */
public class CategoryModel {
    private String id;
    private ArrayList<SubCatModel> sub_category;

    public CategoryModel(String id, ArrayList<SubCatModel> sub_category) {
        this.id = id;
        this.sub_category = sub_category;
    }

    public String getId() {
        return id;
    }

    public ArrayList<SubCatModel> getSub_category() {
        return sub_category;
    }
}
