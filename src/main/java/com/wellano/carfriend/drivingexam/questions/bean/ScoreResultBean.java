package com.wellano.carfriend.drivingexam.questions.bean;

/**
 * Reply to SubmitExamScore, as GsonUtils.fromJson gives it: the envelope's "data" object, which
 * holds "message" and "data" with the server's "Id" for the stored score.
 */
public class ScoreResultBean {
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int Id;

        public int getId() {
            return Id;
        }
    }
}
