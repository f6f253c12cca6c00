/*
 * Response model for cat and dog sounds, two levels deep. data.list holds named groups, and each
 * group's own list holds sounds with an image, a title and a sound address. playing is the only
 * field with a setter, so a page can mark which row is playing.
 */
package com.pd.petdiary.model.bean;

import java.util.List;

/**
 * 猫狗叫声：分组（ListBeanX），每组若干声音（ListBean）
 */
public class PetVoiceBean extends EmptyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        public static class ListBeanX {
            private String name;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String img;
                private String title;
                private String sound;
                /**
                 * False unless the answer or setPlaying sets it, so a freshly loaded list shows no
                 * sound playing.
                 */
                private boolean playing;

                public String getImg() {
                    return img;
                }

                public String getTitle() {
                    return title;
                }

                public String getSound() {
                    return sound;
                }

                public boolean isPlaying() {
                    return playing;
                }

                /**
                 * Nothing here limits the flag to one sound at a time; each row keeps its own
                 * value.
                 */
                public void setPlaying(boolean playing) {
                    this.playing = playing;
                }
            }
        }
    }
}
