/*
 * Models a three-level response. A TopBean envelope carries code, message, type and a DataBean.
 * The DataBean holds a Total count and a list of ResultBean rows, and each row describes one score
 * entry with fields such as SCORE, RIGHT_COUNT, USER_ID, NICKNAME and USER_FACE. All three classes
 * are plain mutable beans whose accessors store and return values unchanged, so nothing ties Total
 * to the list size or checks code. The nested classes are static, so a DataBean or ResultBean can
 * be created on its own and filled before being attached through setData or setResult.
 */
package com.wellano.carfriend.drivingexam.questions.bean;

import java.util.List;

public class TopBean {

    /**
     * data stays null until setData is called. A caller chaining getData().getResult() must allow
     * for null at either step.
     */
    private DataBean data;
    /**
     * code and type are plain ints with no fixed set of allowed values here. 0 is both their
     * default and a value a caller could set.
     */
    private int code;
    private String message;
    private int type;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Total is stored separately from Result, so Total need not equal Result.size(). An unset
     * Result is null rather than an empty list.
     */
    public static class DataBean {

        private int Total;
        private List<ResultBean> Result;

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }

        /**
         * Returns the stored list itself, so changes made through the returned list are seen by
         * this DataBean.
         */
        public List<ResultBean> getResult() {
            return Result;
        }

        /**
         * Keeps the caller's list reference instead of copying it, so later edits to that list
         * show through getResult.
         */
        public void setResult(List<ResultBean> Result) {
            this.Result = Result;
        }

        /**
         * Unlike ScoreBean, USE_TIME, KEMU_TYPE and PRACTICETYPE are Strings here and ID is an
         * int. Moving values between the two classes therefore needs explicit conversion, for
         * example Integer.parseInt on USE_TIME, which throws NumberFormatException for non-numeric
         * text.
         */
        public static class ResultBean {

            private int QUESTION_COUNT;
            private String CAR_TYPE;
            private int RIGHT_COUNT;
            private int SCORE;
            private String USE_TIME;
            /**
             * USER_ID is an int while JGID is a String, and each field keeps whatever form it was
             * set with.
             */
            private int USER_ID;
            private String ADD_TIME;
            /**
             * DoTopicDate and ADD_TIME are plain Strings, so no date parsing or format check is
             * done in this class.
             */
            private String DoTopicDate;
            private String JGMC;
            private String KEMU_TYPE;
            private String SFZH;
            private String NICKNAME;
            private int ID;
            private String JGID;
            private String PRACTICETYPE;
            private String QUERYTYPE;
            private String ORIGIN;
            private String USER_FACE;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public int getSCORE() {
                return SCORE;
            }

            public void setSCORE(int SCORE) {
                this.SCORE = SCORE;
            }

            public String getUSE_TIME() {
                return USE_TIME;
            }

            public void setUSE_TIME(String USE_TIME) {
                this.USE_TIME = USE_TIME;
            }

            public String getUSER_FACE() {
                return USER_FACE;
            }

            public void setUSER_FACE(String USER_FACE) {
                this.USER_FACE = USER_FACE;
            }

            public String getKEMU_TYPE() {
                return KEMU_TYPE;
            }

            public void setKEMU_TYPE(String KEMU_TYPE) {
                this.KEMU_TYPE = KEMU_TYPE;
            }

            public String getCAR_TYPE() {
                return CAR_TYPE;
            }

            public void setCAR_TYPE(String CAR_TYPE) {
                this.CAR_TYPE = CAR_TYPE;
            }

            public String getADD_TIME() {
                return ADD_TIME;
            }

            public void setADD_TIME(String ADD_TIME) {
                this.ADD_TIME = ADD_TIME;
            }

            public int getQUESTION_COUNT() {
                return QUESTION_COUNT;
            }

            public void setQUESTION_COUNT(int QUESTION_COUNT) {
                this.QUESTION_COUNT = QUESTION_COUNT;
            }

            public int getRIGHT_COUNT() {
                return RIGHT_COUNT;
            }

            public void setRIGHT_COUNT(int RIGHT_COUNT) {
                this.RIGHT_COUNT = RIGHT_COUNT;
            }

            public int getUSER_ID() {
                return USER_ID;
            }

            public void setUSER_ID(int USER_ID) {
                this.USER_ID = USER_ID;
            }

            public String getDoTopicDate() {
                return DoTopicDate;
            }

            public void setDoTopicDate(String DoTopicDate) {
                this.DoTopicDate = DoTopicDate;
            }

            public String getSFZH () {
                return SFZH;
            }

            public void setSFZH (String SFZH ) {
                this.SFZH = SFZH;
            }

            public String getJGID() {
                return JGID;
            }

            public void setJGID(String JGID) {
                this.JGID = JGID;
            }

            public String getNICKNAME() {
                return NICKNAME;
            }

            public void setNICKNAME(String NICKNAME) {
                this.NICKNAME = NICKNAME;
            }

            public String getQUERYTYPE() {
                return QUERYTYPE;
            }

            public void setQUERYTYPE(String QUERYTYPE) {
                this.QUERYTYPE = QUERYTYPE;
            }

            public String getPRACTICETYPE() {
                return PRACTICETYPE;
            }

            public void setPRACTICETYPE(String PRACTICETYPE) {
                this.PRACTICETYPE = PRACTICETYPE;
            }

            public String getORIGIN() {
                return ORIGIN;
            }

            public void setORIGIN(String ORIGIN) {
                this.ORIGIN = ORIGIN;
            }

            public String getJGMC() {
                return JGMC;
            }

            /**
             * As with every setter in this class, the value is stored exactly as passed, null
             * included, without trimming or checks.
             */
            public void setJGMC(String JGMC) {
                this.JGMC = JGMC;
            }

        }
    }
}
