/*
 * Binds the menu answer to a status string and a list of FloatMenu entries. When the answer has no
 * data key the list is null rather than empty, so callers check for null before iterating.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.FloatMenu;

import java.util.List;

/**
 * The float menu (menu.php); status "1" is success.
 */
public class MenuResponse {
    private String status;
    private List<FloatMenu> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<FloatMenu> getData() {
        return data;
    }

    public void setData(List<FloatMenu> data) {
        this.data = data;
    }
}
