/*
 * Turns a map of title to chosen option into BaseInfo entries, one per map entry, in the map's
 * iteration order.
 */
package com.zenlemex.chatapp.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * 基础资料转换：把保存的 标题 -> 选中选项 并成基础资料列表
 */
public class BaseInfoConvertor {

    /**
     * @param selected 标题 -> 选中的选项，可为 null
     * @return 每个标题一条，按保存的顺序；没有选项的 selectOptions 为 null
     */
    public static ArrayList<BaseInfoModel.BaseInfo> merge(Map<String, String> selected) {
        ArrayList<BaseInfoModel.BaseInfo> list = new ArrayList<>();
        if (selected != null) {
            for (Map.Entry<String, String> entry : selected.entrySet()) {
                // A null value gives a null selectOptions rather than a SelectOption that wraps
                // null.
                BaseInfoModel.SelectOption option = entry.getValue() == null ? null : new BaseInfoModel.SelectOption(entry.getValue());
                list.add(new BaseInfoModel.BaseInfo(entry.getKey(), option));
            }
        }
        return list;
    }
}
