/*
 * Extends BaseModel with an int num and a money value kept as a String, each behind a plain getter
 * and setter.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

public class SignModle extends BaseModel {

    private int num;
    private String money;

    public int getNum() {
        return num;
    }

    public String getMoney() {
        return money;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
