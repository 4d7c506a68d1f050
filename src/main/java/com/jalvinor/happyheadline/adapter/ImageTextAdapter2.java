package com.jalvinor.happyheadline.adapter;

/**
 * An income tile: icon above title, redrawn after setTitle.
 */
public class ImageTextAdapter2 extends ImageTextAdapter {
}
