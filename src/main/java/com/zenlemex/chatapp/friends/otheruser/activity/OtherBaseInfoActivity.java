/*
 * Shows a list of basic-info entries handed over by the caller, one row per entry. The entries
 * travel in the launching intent: start packs them as a parcelable list, initWidgets sets up the
 * title, the vertical RecyclerView and a multi-type adapter with one row binder, and initData
 * reads the list back and fills that adapter. initData uses the adapter field, so it needs
 * initWidgets to have run before it.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OtherBaseInfoItemViewBinder;
import com.tianmeng.lianai.R;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 个人基础信息
 */
public class OtherBaseInfoActivity extends BaseMFragmentActivity {

    private static final String EXTRA_INFO_LIST = "INFO_LIST";
    private TextView titleView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private ArrayList<BaseInfoModel.BaseInfo> infoList;

    /**
     * The list goes in as a parcelable array list extra, so BaseInfo must be Parcelable for this
     * to compile.
     */
    public static void start(Context context, ArrayList<BaseInfoModel.BaseInfo> infoList){
        Intent intent = new Intent(context, OtherBaseInfoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_INFO_LIST, infoList);
        context.startActivity(intent);
    }

    @Override
    public void initWidgets() {
        titleView = mActivity.findViewById(R.id.tvTitle);
        titleView.setText(R.string.info_tag);

        recyclerView = mActivity.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        adapter = new MultiTypeAdapter();
        // BaseInfo is the only item type registered, so each row is drawn by
        // OtherBaseInfoItemViewBinder.
        adapter.register(BaseInfoModel.BaseInfo.class, new OtherBaseInfoItemViewBinder());
        recyclerView.setAdapter(adapter);
    }
    
    private void onBackClicked(View view) {
        closePage();
    }

    @Override
    protected void setEventsListeners() {
        // The back area only finishes the activity; nothing is returned to the caller.
        mActivity.findViewById(R.id.rlBack).setOnClickListener(view -> onBackClicked(view));
    }

    private void closePage() {
        mActivity.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<BaseInfoModel.BaseInfo> list = getIntent().getParcelableArrayListExtra(EXTRA_INFO_LIST);
        // If the extra is missing, the adapter is given no items and the page shows just the
        // title.
        if(null != list){
            infoList = list;
            adapter.setItems(infoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_other_base_info;
    }

}
