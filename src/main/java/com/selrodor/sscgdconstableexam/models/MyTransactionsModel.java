/*
 * A plain bean for one order record: six String fields, an id, a name, an order id, an amount, a
 * status and a failure reason, each with a getter and setter.
 */
package com.selrodor.sscgdconstableexam.models;

public class MyTransactionsModel {

    private String id;
    private String name;
    private String orderid;
    /**
     * The amount is text, so "100" and "100.00" are distinct values and no arithmetic happens
     * here.
     */
    private String orderamount;
    private String order_status;
    /**
     * Stays null unless set; the class does not tie it to any particular order_status value.
     */
    private String fail_reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderamount() {
        return orderamount;
    }

    public void setOrderamount(String orderamount) {
        this.orderamount = orderamount;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }
}
