/*
 * Pond list body carrying only the user's numeric id.
 */
package com.alrorio.ifarmer.Model;

public class PondListRequest {
    private int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
