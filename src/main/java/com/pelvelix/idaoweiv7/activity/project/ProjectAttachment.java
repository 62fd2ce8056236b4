/*
 * Plain data holder for one project attachment row; ProjectDocumentAdapter shows its name, time
 * and size, and shows a progress bar while sendFlag is 0.
 */
package com.pelvelix.idaoweiv7.activity.project;

public class ProjectAttachment {
    public String filename;
    public String attach_id;
    public String filesize;
    public String update_time;
    public int sendFlag = 1;
    public int isdown = 1;

    public ProjectAttachment() {

    }

    public ProjectAttachment(String filename, String attach_id, String filesize, String update_time, int sendFlag) {
        this.filename = filename;
        this.attach_id = attach_id;
        this.filesize = filesize;
        this.update_time = update_time;
        this.sendFlag = sendFlag;
    }
}
