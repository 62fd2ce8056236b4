/*
 * Serializable lecturer record holding an id, name, specialty, description and a list of
 * attachment files.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：讲师bean
 */
public class KnowledgeHallCourseAuthorBean implements Serializable {
    public String author_id;
    public String author_name;
    public String specialty;
    public String author_desc;
    public List<AttachFileBean> files = new ArrayList<>();

    /**
     * A null argument is replaced by a new empty list so iteration after this setter does not hit
     * null; any other list is stored as given.
     */
    public void setFiles(List<AttachFileBean> files) {
        if(files == null){
            this.files = new ArrayList<>();
        }else{
            this.files = files;
        }
    }
}
