/*
 * Binds each SettingBean to item_setting_layout, writing the title into tv_name and the content
 * into tv_content through chained setText calls; the list starts empty.
 */
package com.jalvinor.happyheadline.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.happyheadline.modle.SettingBean;

/**
 * A row of title and content; a null content shows as empty.
 */
public class SettingAadpte extends BaseQuickAdapter<SettingBean, BaseViewHolder> {

    public SettingAadpte() {
        super(R.layout.item_setting_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingBean item) {
        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_content, item.getContent() == null ? "" : item.getContent());
    }
}
