/*
 * Binds a BaseInfoModel.BaseInfo to one row in a MultiType list. Each holder inflates
 * item_other_base_info once, and each bind fills its title and option text views.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.model.BaseInfoModel;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 基础资料的一行：标题与选中的选项
 */
public class OtherBaseInfoItemViewBinder extends ItemViewBinder<BaseInfoModel.BaseInfo, OtherBaseInfoItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_other_base_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BaseInfoModel.BaseInfo item) {
        holder.tvTitle.setText(item.title);
        // With no selected option the text is set to null, which clears any option left over from
        // a reused row.
        holder.tvOption.setText(item.selectOptions == null ? null : item.selectOptions.option);
    }

    /**
     * Both text views are looked up once in the constructor, so a bind only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvOption;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvOption = itemView.findViewById(R.id.tv_option);
        }
    }
}
