/*
 * Wraps the category entry that CategoryListResponse's list holds; Gson fills each entry's id and
 * name from the JSON keys in the annotations.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the category entry of the category replies.
 */
public class CategoryResponse {

    /**
     * One category: the id categoryWiseVideo takes and the name the strip shows.
     */
    public static class Category {

        /**
         * The JSON key is spelled "category_Id" with a capital I, and a reply without that exact
         * key leaves id at 0.
         */
        @SerializedName("category_Id")
        private int id;

        @SerializedName("category_name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
