/*
 * Data holder for a config response: a code, a message and a nested DataBean with nine int fields
 * and a last_update string, each exposed through a plain getter and setter that stores or returns
 * the value as given, with no checks.
 */
package com.pd.petdiary.model.bean;

public class ConfigBean {

    /**
     * Unset int fields stay 0 and unset references stay null, so callers see 0 or null when a
     * response leaves a value out.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nested payload; its int fields are stored and returned unchanged, no range is imposed, and
     * no field is computed from another, so any meaning given to a value is up to the reader.
     */
    public static class DataBean {

        private int petdiary;
        private int prompter;
        private int timer;
        private int weathercamera;
        private int moodiary;
        private int dbmeter;
        private int tongxuetimer;
        /**
         * The field name keeps its capital S, unlike the other fields, while its accessors follow
         * the usual getter and setter pattern.
         */
        private int ScreenRecording;
        private int metronome;
        /**
         * Kept as a plain string; no parsing or date format is applied.
         */
        private String last_update;

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        public int getPrompter() {
            return prompter;
        }

        public void setPrompter(int prompter) {
            this.prompter = prompter;
        }

        public int getWeathercamera() {
            return weathercamera;
        }

        public void setWeathercamera(int weathercamera) {
            this.weathercamera = weathercamera;
        }

        public int getTimer() {
            return timer;
        }

        public void setTimer(int timer) {
            this.timer = timer;
        }

        public int getMoodiary() {
            return moodiary;
        }

        public void setMoodiary(int moodiary) {
            this.moodiary = moodiary;
        }

        public int getDbmeter() {
            return dbmeter;
        }

        public void setDbmeter(int dbmeter) {
            this.dbmeter = dbmeter;
        }

        public int getPetdiary() {
            return petdiary;
        }

        public void setPetdiary(int petdiary) {
            this.petdiary = petdiary;
        }

        public int getScreenRecording() {
            return ScreenRecording;
        }

        public void setScreenRecording(int ScreenRecording) {
            this.ScreenRecording = ScreenRecording;
        }

        public int getTongxuetimer() {
            return tongxuetimer;
        }

        public void setTongxuetimer(int tongxuetimer) {
            this.tongxuetimer = tongxuetimer;
        }

        public int getMetronome() {
            return metronome;
        }

        public void setMetronome(int metronome) {
            this.metronome = metronome;
        }
    }
}
