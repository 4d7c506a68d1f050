/*
 * Reuses ImageTextAdapter's binding on a different layout with the same view ids.
 */
package com.jalvinor.happyheadline.adapter;

import com.xysd.teninformation.R;

/**
 * A menu row: icon beside title.
 */
public class ImageTextAdapter3 extends ImageTextAdapter {
    public ImageTextAdapter3() {
        super(R.layout.item_image_text_layout3);
    }
}
