/*
 * Plain holder that pairs a group name with its option items, both in public fields filled by the
 * constructor.
 */
package com.pelvelix.idaoweiv7.definedutil;

import java.util.List;

public class OptionGroup {  
    public String name;  
    public List<OptionItem> items;  
      
    public OptionGroup(String name, List<OptionItem> items) {  
        this.name = name;  
        this.items = items;  
    }  
}
