/*
 * Shows a URL passed in the URL extra, both as text and as a QR code. ZXing's QRCodeWriter turns
 * the URL into a SIZE by SIZE bit matrix. Each module is copied into an ARGB pixel array, which
 * becomes the bitmap in iv_qrcode. Only the back title is clickable, and it closes the screen.
 */
package com.jalvinor.happyheadline.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.mvp.BasePresenter;

/**
 * 二维码收徒: the invite url as a QR code, with the url under it.
 */
public class ShowActivity extends BaseActivity {
    /**
     * Width and height, in pixels, of both the bit matrix and the bitmap: 600 × 600 = 360000
     * pixels.
     */
    private static final int SIZE = 600;

    public static void newInstance(Activity activity, String url) {
        Intent intent = new Intent(activity, ShowActivity.class);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    @Override
    protected BasePresenter initPresenter() {
        // There is no presenter; everything this screen needs comes from the intent.
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_show;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("URL");
        ((TextView) findViewById(R.id.tv_url)).setText(url);
        try {
            // encode throws on content it cannot encode; the catch below then leaves the image
            // empty.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, SIZE, SIZE);
            // A row-major buffer: pixel (x, y) sits at y × SIZE + x. For example, (5, 2) is at 2 ×
            // 600 + 5 = 1205.
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Set modules become opaque black and the rest opaque white, with full alpha
                    // in both.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            // The overload used here builds an ARGB_8888 bitmap straight from the pixel array.
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(bitmap);
        } catch (Exception e) {
            // An empty url has no code; only the text is shown.
        }
    }
}
