/*
 * Starts DamaskActivity with a plain intent and checks that its list shows three contributions,
 * each as title, review status and time in that order, with the picture visible only where there
 * is one.
 */
package com.jalvinor.happyheadline.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DamaskTest extends AppTestCase {

    /** Started by its intent, lists the contributions (title, status, time; picture only where there is one). */
    @Test
    public void listsContributions() {
        DamaskActivity a = start(DamaskActivity.class, new Intent(BaseApplication.getContext(), DamaskActivity.class));
        final RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitForItems(rv, 3);
        // texts reads laid-out rows, so layout comes first; rows 0 and 1 check the picture's
        // visible and gone states.
        laidOut(rv);
        assertEquals(Arrays.asList("我家门口的小公园", "审核通过", "2018-06-01 10:20", "周末的早市", "审核中", "2018-05-28 08:05",
                "一次难忘的旅行", "未通过：图片不清晰", "2018-05-20 19:40"), texts(rv));
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.iv_listpic).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.iv_listpic).getVisibility());
    }
}
