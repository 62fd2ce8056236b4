/*
 * Carries a list of extension items, each a type code with its extinfo text; the setter swaps a
 * null list for an empty one, so the field stays non-null.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayoutExtInfo implements Serializable {
    public List<CodeItemExtends> codeItemExtends = new ArrayList<>();

    public void setCodeItemExtends(List<CodeItemExtends> codeItemExtends){
        if(codeItemExtends == null)
            this.codeItemExtends = new ArrayList<>();
        else
            this.codeItemExtends = codeItemExtends;
    }

    public class CodeItemExtends implements Serializable{
        public int    type;//	1：文本 2：时间选择 3：关联列表 4：多选列表
        public String extinfo;
    }

}
