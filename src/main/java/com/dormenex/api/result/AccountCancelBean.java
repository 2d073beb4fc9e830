/*
 * Models the rows of an account-cancellation list. Each nested subclass sets the shared type field
 * to one TYPE_ constant in its constructor, so a mixed list of rows can be told apart by type
 * alone.
 */
package com.dormenex.api.result;

public class AccountCancelBean {

    public static final int TYPE_HEAD = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_ITEM2 = 2;
    public static final int TYPE_CHECKBOX = 3;
    /**
     * TYPE_COUNT is the number of row kinds above (0 through 3), and no subclass uses it as its
     * type.
     */
    public static final int TYPE_COUNT = 4;


    public int type;

    public String desc;

    public boolean isChecked;


    public static class Head extends AccountCancelBean {
        public Head() {
            type = TYPE_HEAD;
        }
    }

    public static class ITEM extends AccountCancelBean {
        public ITEM() {
            type = TYPE_ITEM;
        }
    }

    public static class ITEM2 extends AccountCancelBean {
        public ITEM2() {
            type = TYPE_ITEM2;
        }
    }

    public static class CheckboxBean extends AccountCancelBean {
        public CheckboxBean() {
            type = TYPE_CHECKBOX;
        }

        public String xuzhi;
    }

}
