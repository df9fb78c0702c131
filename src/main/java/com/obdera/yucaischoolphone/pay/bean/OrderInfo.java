package com.obdera.yucaischoolphone.pay.bean;

import java.util.List;

/**
 * An order made for the chosen courses; field names are the JSON keys. code 1 is success, and
 * money_pay is the amount to pay in yuan.
 */
public class OrderInfo {

    public int code;
    public String msg;
    private String money_pay;
    private List<OrderInfoBean> selectedCourseList;

    public int getCode() {
        return code;
    }

    public String getMoney_pay() {
        return money_pay;
    }

    public void setMoney_pay(String money_pay) {
        this.money_pay = money_pay;
    }

    public List<OrderInfoBean> getSelectedCourseList() {
        return selectedCourseList;
    }

    public void setSelectedCourseList(List<OrderInfoBean> selectedCourseList) {
        this.selectedCourseList = selectedCourseList;
    }

    /**
     * One course of the order with its price.
     */
    public static class OrderInfoBean {

        private String courseTitle;
        private String price;

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
