/*
 * Full-screen image pager. start packs the address list, the first page and the delete permission
 * into the intent. The base activity then runs initWidgets, setEventsListeners and initData in
 * that order, so the pager exists before its page callback is registered and the adapter is
 * attached last. The adapter reads straight from urls. deleteCurrent therefore edits that list,
 * notifies the adapter, keeps the removed addresses in delUrls and refreshes the page counter.
 */
package com.efeizao.feizao.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoaderHelper;
import com.tianmeng.lianai.R;

import java.util.ArrayList;

/**
 * 大图浏览：左右翻页；允许删除时删除当前图片，返回时带上删除的地址（"mDelUrls"）
 */
public class ImageBrowserActivity extends BaseMFragmentActivity {

    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_POSITION = "init_show_position";
    public static final String EXTRA_CAN_DELETE = "can_delete";
    public static final String RESULT_DEL_URLS = "mDelUrls";

    /**
     * Grows with every deletion and is sent whole as the result each time, so the latest result
     * lists all removals in order.
     */
    private final ArrayList<String> delUrls = new ArrayList<>();
    private ArrayList<String> urls;
    private ViewPager2 viewPager;
    private TextView indicatorView;

    public static void start(Activity activity, ArrayList<String> urls, int position, boolean canDelete) {
        activity.startActivity(new Intent(activity, ImageBrowserActivity.class)
                .putStringArrayListExtra(EXTRA_IMAGE_URL, urls)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_CAN_DELETE, canDelete));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_image_browser;
    }

    @Override
    protected void initWidgets() {
        viewPager = findViewById(R.id.viewPager);
        indicatorView = findViewById(R.id.tvIndicator);
        // The delete button stays hidden unless the caller allowed deletion; the missing extra
        // defaults to false.
        findViewById(R.id.ivDelete).setVisibility(getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.ivDelete).setOnClickListener(v -> deleteCurrent());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URL);
        // A missing extra becomes an empty list, so the adapter and the counter can still read its
        // size.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // ViewPager2 needs pages that fill the pager, hence MATCH_PARENT in both
                // directions.
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The loading icon serves as both the placeholder and the error image.
                ImageLoaderHelper.getInstance().loadImage(ImageBrowserActivity.this, (ImageView) holder.itemView,
                        urls.get(position), R.drawable.icon_loading, R.drawable.icon_loading);
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        // Jumps to the requested page without animation. The explicit updateIndicator call below
        // sets the first counter text.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        updateIndicator();
    }

    private void updateIndicator() {
        // Shows a one-based position. For example, current item 0 of 3 addresses reads 1/3.
        indicatorView.setText((viewPager.getCurrentItem() + 1) + "/" + urls.size());
    }

    private void deleteCurrent() {
        // There is nothing to remove on an empty list.
        if (urls.isEmpty()) {
            return;
        }
        int position = viewPager.getCurrentItem();
        // The address leaves the list before notifyItemRemoved, so the adapter's count already
        // matches the smaller list.
        delUrls.add(urls.remove(position));
        viewPager.getAdapter().notifyItemRemoved(position);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_DEL_URLS, delUrls));
        if (urls.isEmpty()) {
            // Deleting the last remaining image closes the browser; the result is already set one
            // line above.
            finish();
        } else {
            updateIndicator();
        }
    }
}
