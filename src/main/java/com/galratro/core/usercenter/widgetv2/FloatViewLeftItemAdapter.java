/*
 * Feeds the user-center left bar, drawing one row per entry with an icon and a label, and keeps
 * track of which row is selected. Rows come from a LeftBarItemBean list once one has been set.
 * Otherwise they come from five built-in drawable and string resources held in parallel lists.
 * Tapping a row makes it the current row, passes its position to the ItemChangeListener and
 * redraws the list so that the selected row is highlighted.
 */
package com.galratro.core.usercenter.widgetv2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.widgetv2.bean.LeftBarItemBean;
import com.galratro.core.utils.UiUtil;
import com.welrilio.union.res.ItemChangeListener;

import java.util.ArrayList;
import java.util.List;

public class FloatViewLeftItemAdapter extends BaseAdapter {
    private final Context mContext;
    private List<LeftBarItemBean> itemBeanList;
    /**
     * Index of the selected row, starting at 0, which both the row highlighting and
     * getCurrentTitle use.
     */
    private int currentItem;
    /**
     * Parallel to resourceTxtIDs, so index i in both lists describes the same built-in row and the
     * two init methods must add entries in the same order.
     */
    private List<Integer> resourceDraIDs;
    private List<Integer> resourceTxtIDs;
    private ItemChangeListener listener;
    /**
     * A selected row shows checkColor on its icon and text over a blankColor background, and every
     * other row swaps the two colors.
     */
    private int checkColor;
    private int blankColor;


    public FloatViewLeftItemAdapter(Context context) {
        mContext = context;
        initResourceDraIDs();
        initResourceTxtIDs();
        checkColor = Color.parseColor("#2BCF9E");
        blankColor = Color.parseColor("#FFFFFF");
    }

    /**
     * Setting a list switches every method over to bean-driven rows. notifyDataSetChanged is not
     * called here, so a list view already showing the adapter keeps its old rows until it is
     * refreshed.
     */
    public void setItemBeanList(List<LeftBarItemBean> itemBeanList) {
        this.itemBeanList = itemBeanList;
    }

    public List<LeftBarItemBean> getItemBeanList() {
        return itemBeanList;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Reads the name from the bean list when one is set, and the built-in string otherwise.
     * currentItem must be a valid index in whichever source is active.
     */
    public String getCurrentTitle() {
        if (itemBeanList != null) {
            return itemBeanList.get(currentItem).getName();
        }
        return mContext.getResources().getString(resourceTxtIDs.get(currentItem));
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    private void initResourceDraIDs() {
        resourceDraIDs = new ArrayList<Integer>();
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_account"));
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_gift"));
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_activity"));
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_info"));
        resourceDraIDs.add(UIManager.getDrawable(mContext, "zk_new_union_user_center_left_bar_icon_service"));
    }

    private void initResourceTxtIDs() {
        resourceTxtIDs = new ArrayList<Integer>();
        resourceTxtIDs.add(UIManager.getString(mContext, "zk_new_user_center_left_bar_account"));
        resourceTxtIDs.add(UIManager.getString(mContext, "zk_new_user_center_left_bar_gift"));
        resourceTxtIDs.add(UIManager.getString(mContext, "zk_new_user_center_left_bar_activity"));
        resourceTxtIDs.add(UIManager.getString(mContext, "zk_new_user_center_left_bar_info"));
        resourceTxtIDs.add(UIManager.getString(mContext, "zk_new_user_center_left_bar_service"));
    }

    @Override
    public int getCount() {
        if (itemBeanList != null) {
            return itemBeanList.size();
        }
        // Without a bean list the count is the five built-in entries.
        return resourceTxtIDs.size();
    }

    @Override
    public Object getItem(int position) {
        // Item data is not exposed here, so a row's bean has to be read through getItemBeanList by
        // its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses recycled rows; both branches below reset the icon, tint, text and background, so
        // a reused row never keeps the previous row's styling.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_new_main_user_center_left_bar_item"), null);
        }
        View view = convertView;

        if (itemBeanList == null) {
            ImageView mIvLeft = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_left_item"));
            TextView mTvLeft = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_left_item"));
            Drawable drawable = mContext.getResources().getDrawable(resourceDraIDs.get(position));
            mIvLeft.setImageDrawable(drawable);
            String txt = mContext.getResources().getString(resourceTxtIDs.get(position));
            if (currentItem == position) {
                mIvLeft.setColorFilter(checkColor);
                mTvLeft.setTextColor(checkColor);
                mTvLeft.setText(txt);
                view.setBackgroundColor(blankColor);
            } else {
                mIvLeft.setColorFilter(blankColor);
                mTvLeft.setText(txt);
                view.setBackgroundColor(checkColor);
                mTvLeft.setTextColor(blankColor);
            }
        } else {
            ImageView mIvLeft = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_left_item"));
            TextView mTvLeft = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_left_item"));
            // Bean icons are base64-encoded images, and they are decoded again on every bind.
            Drawable drawable = UiUtil.base64ToDrawable(itemBeanList.get(position).getIcon());
            mIvLeft.setImageDrawable(drawable);
            String txt = itemBeanList.get(position).getName();
            if (currentItem == position) {
                mIvLeft.setColorFilter(checkColor);
                mTvLeft.setTextColor(checkColor);
                mTvLeft.setText(txt);
                view.setBackgroundColor(blankColor);
            } else {
                mIvLeft.setColorFilter(blankColor);
                mTvLeft.setText(txt);
                view.setBackgroundColor(checkColor);
                mTvLeft.setTextColor(blankColor);
            }
        }
        // A new click listener is set on each bind, so the position it captures always matches the
        // row currently shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = position;
                // The listener must be set before the first tap; FloatViewDetail sets it right
                // after creating the adapter.
                listener.change(position);
                // Redraws all rows, so the old selection loses its highlight and the new selection
                // gains it.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
