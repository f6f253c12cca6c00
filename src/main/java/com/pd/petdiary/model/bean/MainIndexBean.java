/*
 * One model serves both home-page answers. Each caller reads only the fields its call fills, and
 * the other fields stay null or 0.
 */
package com.pd.petdiary.model.bean;

import java.util.List;

/**
 * 主页：宠物 tab 列表（api/index/index）和宠物信息（api/index/pet）
 */
public class MainIndexBean extends EmptyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TabBean> tab;
        private String head_img;
        private String nickname;
        private String birthday;
        private String sex_title;
        /**
         * weight and birthday are kept as the server's strings; nothing here converts them to
         * numbers or dates.
         */
        private String weight;
        // 1 狗，其他 猫
        private int type;

        public List<TabBean> getTab() {
            return tab;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex_title() {
            return sex_title;
        }

        public String getWeight() {
            return weight;
        }

        /**
         * A type of 1 means dog. Any other value counts as cat, including 0 when the field is
         * missing.
         */
        public int getType() {
            return type;
        }

        /**
         * Each tab pairs an id string with a nickname.
         */
        public static class TabBean {
            private String id;
            private String nickname;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
