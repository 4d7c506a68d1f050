/*
 * Shows one item's title, taken from the intent extras, and loads its HTML body from
 * ApiManager.d_content by id into a WebView. The request runs on the io scheduler and delivers on
 * the main thread, so the WebView is only touched on the UI thread. A failure passes the
 * throwable's message to showErr. Tapping the title closes the screen.
 */
package com.jalvinor.happyheadline.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.SettingBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ContentActivity extends BaseActivity {

    private TextView tv_title;
    private WebView wb_content;

    /**
     * "TITLE" and "id" are the extra keys that initData reads back.
     */
    public static void newInstance(Activity activity,String title,int id) {
        Intent intent = new Intent(activity,ContentActivity.class);
        intent.putExtra("TITLE",title);
        intent.putExtra("id",id);
        activity.startActivity(intent);
    }
    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; initData subscribes to the request directly.
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_content;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        wb_content = findViewById(R.id.wb_content);
        tv_title.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("TITLE");
        tv_title.setText(title);
        // Defaults to 0 when the extra is missing, and that 0 is still sent to the API.
        int id = getIntent().getIntExtra("id", 0);
        ApiManager.d_content(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<SettingBean>>() {
                    @Override
                    public void accept(BaseModel<SettingBean> model) throws Exception {
                        // A null model or null result leaves the WebView empty without reporting
                        // anything.
                        if (model != null && model.getResult() != null) {
                            SettingBean bean = model.getResult();
                            wb_content.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErr(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title:
                finish();
                break;
        }
    }
}
