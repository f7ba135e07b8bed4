package com.zenlemex.chatapp.model;

import com.tianmeng.lianai.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.zenlemex.core.util.UiUtils;

/**
 * 基础资料转换：把用户已选的资料并入全部资料项
 */
public class BaseInfoConvertor {

    /**
     * @param selected 标题 -> 选中的选项，可为 null
     * @return 每个资料项一条（R.array.base_info_titles 的顺序，其后是其他已选的标题），未选的项 selectOptions 为 null
     */
    public static ArrayList<BaseInfoModel.BaseInfo> merge(Map<String, String> selected) {
        Map<String, String> options = new LinkedHashMap<>();
        for (String title : UiUtils.getContext().getResources().getStringArray(R.array.base_info_titles)) {
            options.put(title, null);
        }
        if (selected != null) {
            options.putAll(selected);
        }
        ArrayList<BaseInfoModel.BaseInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : options.entrySet()) {
            BaseInfoModel.SelectOption option = entry.getValue() == null ? null : new BaseInfoModel.SelectOption(entry.getValue());
            list.add(new BaseInfoModel.BaseInfo(entry.getKey(), option));
        }
        return list;
    }
}
