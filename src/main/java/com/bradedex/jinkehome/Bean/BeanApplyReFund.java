/*
 * Holds a reply in two levels: a success flag, then a MyMsg with the order code, the total price
 * as text and the list of refund reasons, each an id with a description. The class has no setters,
 * so only a reflective parser such as Gson, as used by MyGson.jsonToBean, fills its fields.
 */
package com.bradedex.jinkehome.Bean;

import java.util.List;

/**
 * Reply of order/applyWithdraw.do: the order's code and total and the refund reasons to choose from.
 */
public class BeanApplyReFund {
    private boolean success;
    private MyMsg msg;

    public boolean isSuccess() {
        return success;
    }

    public MyMsg getMsg() {
        return msg;
    }

    public static class MyMsg {
        private String orderCode;
        /**
         * The total stays as text, so any arithmetic on it needs parsing first.
         */
        private String totalPrice;
        private List<WithdrawReason> withdrawReasonObject;

        public String getOrderCode() {
            return orderCode;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public List<WithdrawReason> getWithdrawReasonObject() {
            return withdrawReasonObject;
        }
    }

    public static class WithdrawReason {
        private String id;
        private String description;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }
}
