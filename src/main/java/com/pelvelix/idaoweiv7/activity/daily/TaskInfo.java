/*
 * Holds the task list and a separate String count; setTaskList turns null into an empty list.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import java.util.ArrayList;
import java.util.List;

public class TaskInfo {
    public List<TaskItem> taskList = new ArrayList<>();
    public String taskCount;

    public void setTaskList(List<TaskItem> taskList) {
        this.taskList = taskList == null ? new ArrayList<TaskItem>() : taskList;
    }
}
