/*
 * Holds the workbench's project list, created empty rather than null.
 */
package com.pelvelix.idaoweiv7.cardutil;

import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台项目
 */
public class ProjectCardData {
    public List<ProjectListItemBean> projects;

    public ProjectCardData() {
        projects = new ArrayList<>();
    }
}
