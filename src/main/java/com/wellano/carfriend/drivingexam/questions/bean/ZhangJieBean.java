/*
 * One chapter row is written ZhangJieBean.DataBean.ResultBean, and the two outer classes carry no
 * fields of their own. Every field has a setter, but only MID, STR and COUNTS can be read back.
 */
package com.wellano.carfriend.drivingexam.questions.bean;

/**
 * Chapters. ResultBean is one row of the chapter table.
 */
public class ZhangJieBean {

    public static class DataBean {

        /**
         * The field names keep the table's upper-case column names as they stand. Fields that are
         * never set stay 0 or null.
         */
        public static class ResultBean {
            private int ID;
            private int MID;
            private String STR;
            private int FID;
            private int KEMU;
            private int COUNTS;
            private String PRACTICETYPE;

            public void setID(int ID) {
                this.ID = ID;
            }

            public int getMID() {
                return MID;
            }

            public void setMID(int MID) {
                this.MID = MID;
            }

            public String getSTR() {
                return STR;
            }

            public void setSTR(String STR) {
                this.STR = STR;
            }

            public void setFID(int FID) {
                this.FID = FID;
            }

            public void setKEMU(int KEMU) {
                this.KEMU = KEMU;
            }

            public int getCOUNTS() {
                return COUNTS;
            }

            public void setCOUNTS(int COUNTS) {
                this.COUNTS = COUNTS;
            }

            public void setPRACTICETYPE(String PRACTICETYPE) {
                this.PRACTICETYPE = PRACTICETYPE;
            }
        }
    }
}
