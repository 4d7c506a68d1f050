package com.jalvinor.happyheadline.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.happyheadline.modle.ImgTextModle;

/**
 * An income tile: icon above title, redrawn after setTitle.
 */
public class ImageTextAdapter2 extends BaseQuickAdapter<ImgTextModle, BaseViewHolder> {

    public ImageTextAdapter2() {
        super(R.layout.item_image_text_layout2, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgTextModle item) {
        ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(item.getRestID());
        helper.setText(R.id.tv_name, item.getTitle());
    }
}
