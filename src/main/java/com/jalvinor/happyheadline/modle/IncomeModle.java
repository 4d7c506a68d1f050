/*
 * Feeds IncomeActivity: showMoneyMsg puts balance into the balance text as it is and gives list to
 * the amount grid.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

import java.util.List;

public class IncomeModle extends BaseModel {

    private String balance;
    // withdrawal amounts offered, in yuan
    private List<Integer> list;

    public String getBalance() {
        return balance;
    }

    public List<Integer> getList() {
        return list;
    }
}
