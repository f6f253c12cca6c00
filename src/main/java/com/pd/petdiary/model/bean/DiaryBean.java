/*
 * Response model for the diary list. data.list holds entries, each with a type, a title, day and
 * hour strings, text and a status.
 */
package com.pd.petdiary.model.bean;

import java.util.List;

/**
 * 日记列表
 */
public class DiaryBean extends EmptyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * The time arrives as separate day and hour strings and is kept exactly as sent; nothing
         * here parses it.
         */
        public static class ListBean {
            // Constant.DiaryType
            private int type;
            private String p_title;
            private String hour;
            private String day;
            private String text;
            // -1: nothing added yet
            private int status;

            /**
             * Returned as an int so it can be compared directly with Constant.DiaryType; for
             * example, 4 is a weight entry.
             */
            public int getType() {
                return type;
            }

            public String getP_title() {
                return p_title;
            }

            public String getHour() {
                return hour;
            }

            public String getDay() {
                return day;
            }

            public String getText() {
                return text;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
