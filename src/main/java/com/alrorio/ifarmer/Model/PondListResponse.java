/*
 * Pond list answer; Gson fills each pond's id, but only the name has a getter.
 */
package com.alrorio.ifarmer.Model;

import java.util.List;

public class PondListResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * A pond.
     */
    public static class Data {
        private int id;
        private String name;

        public String getName() {
            return name;
        }
    }
}
