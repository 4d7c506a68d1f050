/*
 * Binds ImgTextModle items to a grid tile, setting the icon from the item's resource id and the
 * title text.
 */
package com.jalvinor.happyheadline.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.happyheadline.modle.ImgTextModle;

/**
 * A grid tile: icon above title.
 */
public class ImageTextAdapter extends BaseQuickAdapter<ImgTextModle, BaseViewHolder> {

    public ImageTextAdapter() {
        this(R.layout.item_image_text_layout);
    }

    /**
     * Lets subclasses supply another layout that uses the same iv_icon and tv_name ids while
     * convert is reused; the list starts empty.
     */
    protected ImageTextAdapter(int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgTextModle item) {
        ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(item.getRestID());
        helper.setText(R.id.tv_name, item.getTitle());
    }
}
