/*
 * Response model for the "what can it eat" and "what can it do" lists. data.list holds entries,
 * each with a name, an image, content and the field that the page groups them by.
 */
package com.pd.petdiary.model.bean;

import java.util.List;

/**
 * 什么能吃 / 什么能做 的列表
 */
public class BasePetBean extends EmptyBean {
    /**
     * Stays null if the answer has no data object, so callers must check it before calling
     * getList.
     */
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
         * One entry type serves both lists: food entries carry category_desc as their group, and
         * behaviour entries carry title.
         */
        public static class ListBean {
            // 食物按它分组
            private String category_desc;
            // 行为按它分组
            private String title;
            private String name;
            private String img;
            private String content;

            public String getCategory_desc() {
                return category_desc;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
