/*
 * Collects the resources picked in a chooser so they can be handed back: full item objects go in
 * chooseItems, and bare ids accumulate in chooseItemIds as one comma-terminated string.
 */
package com.obdera.yucaischoolphone.prepare.entity;

import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @function 选择的资源活动， 用于传递返回值
 */
public class SelectedResourceAction implements Serializable {
    //选择的资源条目，校管
    public List<GsonResourceItem.ResourceListEntity> chooseItems = new ArrayList<GsonResourceItem.ResourceListEntity>();
    //校本资源选择的，可以直接传回选择的ID，只是用于自我学习中进行操作而已。请求的時候对自我学习的上传图片进行了处理
    public StringBuilder chooseItemIds = new StringBuilder();


    public List<GsonResourceItem.ResourceListEntity> getChooseItems() {
        return chooseItems;
    }

    public void setChooseItems(List<GsonResourceItem.ResourceListEntity> chooseItems) {
        this.chooseItems = chooseItems;
    }

    public String getChooseItemIds() {
        return chooseItemIds.toString();
    }

    /** Whether the id is one of the chosen ids, matched whole: "2" is not in "12,". */
    public boolean containsId(String id) {
        // split drops trailing empty pieces, so "12,5," yields ["12","5"].
        return Arrays.asList(getChooseItemIds().split(",")).contains(id);
    }

    public void setChooseItemIds(String chooseItemIds) {
        // Replaces the builder, so later addChoseItemId calls append to the given text; a null
        // argument throws NullPointerException.
        this.chooseItemIds = new StringBuilder(chooseItemIds);
    }

    public void addChoseItemId(String tempId) {
        // Each id gets its own trailing comma, so adding "12" then "5" gives "12,5,".
        this.chooseItemIds.append(tempId+",");
    }
}
