/*
 * Gson fills this reply from the JSON keys named in the SerializedName annotations, and the
 * getters only hand those values back.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getSpecialCategoryApi: status 1 with the categories.
 */
public class CategoryListResponse {

    @SerializedName("status")
    private int status;

    /**
     * Stays null when the reply carries no "categories" key, and status stays 0 when there is no
     * "status" key.
     */
    @SerializedName("categories")
    private List<CategoryResponse.Category> categories;

    public int getStatus() {
        return status;
    }

    public List<CategoryResponse.Category> getCategories() {
        return categories;
    }
}
