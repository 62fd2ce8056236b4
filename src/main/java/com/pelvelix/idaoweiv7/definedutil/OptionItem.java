/*
 * Plain holder for one option, with its keys, a title and a hint in public fields filled by the
 * constructor.
 */
package com.pelvelix.idaoweiv7.definedutil;

import java.util.ArrayList;
import java.util.List;

public class OptionItem {  
    public List<String> keys;  
    public String title;  
    public String hint;  
      
    /**
     * After these two lines, keys holds the caller's own list reference, so later changes to that
     * list show through here.
     */
    public OptionItem(List<String> keys, String title, String hint) {  
        this.keys = new ArrayList<String>();  
        this.keys = keys;  
        this.title = title;  
        this.hint = hint;  
    }  
}
