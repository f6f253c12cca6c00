package com.pd.petdiary.model.bean;

import java.util.List;

/**
 * 什么能做 的标签
 */
public class PetBehaviorTagBean extends EmptyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TagBean> tag;

        public List<TagBean> getTag() {
            return tag;
        }

        public static class TagBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
