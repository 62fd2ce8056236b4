/*
 * Pairs a title with rows of String arrays, the same List<String[]> shape that
 * ScoreListAdapter.setRows takes; the constructor and setters store the given references without
 * copying them or checking for null.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import java.util.List;

public class TitledRows {
    // 标题
    private String title;
    // 标题下的具体内容
    private List<String[]> rows;


    public List<String[]> getRows() {
        return rows;
    }

    public void setRows(List<String[]> rows) {
        this.rows = rows;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TitledRows(String title, List<String[]> rows) {
        super();
        this.title = title;
        this.rows = rows;
    }

}
