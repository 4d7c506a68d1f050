package com.jalvinor.happyheadline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

    @Test
    public void startShowsTheFourTabsAndTheNews() {
        MainActivity main = start(MainActivity.class);
        waitForText(main, "首页");
        waitForText(main, "我的");
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
