/*
 * One withdrawal record: payee name, update time, amount and failure reason as strings, plus int
 * status and type codes whose meanings are defined elsewhere.
 */
package com.jalvinor.happyheadline.modle;

public class IncomeBean {

    private String outer_name;
    private String update_time;
    private String money;
    /**
     * fail_reason is a plain string; this class does not tie it to withdraw_status.
     */
    private String fail_reason;
    // 1-4, see IncomeFragment
    private int withdraw_status;
    // 1 or 3, see IncomeFragment
    private int withdraw_type;

    public String getOuter_name() {
        return outer_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getMoney() {
        return money;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public int getWithdraw_status() {
        return withdraw_status;
    }

    public int getWithdraw_type() {
        return withdraw_type;
    }
}
