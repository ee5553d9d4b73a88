/*
 * Holds a parsed wrong-question paper and carries it between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must list the same fields in the same order: six strings, then the
 * print config, then the question list. A change to one must be made to the other, or every later
 * read gets the wrong value. An unparcelled copy always starts unchecked.
 */
package com.torrono.mobile.zjt.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A wrong-question paper as exam-paper/wrong/list returns it: its questions in paper order and the
 * print settings last saved for it. isCheck is local state (whether the paper is picked in the
 * list's manage mode) and is not parcelled.
 */
public class WrongPaperResponse implements Parcelable {
    private String id;
    private String title;
    private String subjectCode;
    private String gradeCode;
    private String semesterCode;
    private String createTime;
    private PrintConfigBean printConfig;
    private List<QuestionListBean> questionList;

    private boolean isCheck;//是否选中

    /**
     * A public no-arg constructor is needed because declaring the Parcel constructor removes the
     * default one.
     */
    public WrongPaperResponse() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected WrongPaperResponse(Parcel in) {
        id = in.readString();
        title = in.readString();
        subjectCode = in.readString();
        gradeCode = in.readString();
        semesterCode = in.readString();
        createTime = in.readString();
        // readParcelable needs a class loader to find the CREATOR of PrintConfigBean. It returns
        // null when null was written, so a paper with no print config keeps it null.
        printConfig = in.readParcelable(PrintConfigBean.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so a missing
        // question list stays null after the round trip.
        questionList = in.createTypedArrayList(QuestionListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subjectCode);
        dest.writeString(gradeCode);
        dest.writeString(semesterCode);
        dest.writeString(createTime);
        // writeParcelable writes the class name before the config. This is why the reader passes a
        // class loader.
        dest.writeParcelable(printConfig, flags);
        // Writes the question count and then each question through its own writeToParcel. The
        // question order is kept.
        dest.writeTypedList(questionList);
    }

    @Override
    public int describeContents() {
        // 0 means that no file descriptors are held.
        return 0;
    }

    /**
     * Android looks up this field by name when it unparcels. It must stay public, static and
     * final, and keep the name CREATOR.
     */
    public static final Creator<WrongPaperResponse> CREATOR = new Creator<WrongPaperResponse>() {
        @Override
        public WrongPaperResponse createFromParcel(Parcel in) {
            return new WrongPaperResponse(in);
        }

        @Override
        public WrongPaperResponse[] newArray(int size) {
            return new WrongPaperResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getSemesterCode() {
        return semesterCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public PrintConfigBean getPrintConfig() {
        return printConfig;
    }

    /**
     * Apart from isCheck, this is the only setter, so the app can store new print settings on the
     * paper it holds.
     */
    public void setPrintConfig(PrintConfigBean printConfig) {
        this.printConfig = printConfig;
    }

    /**
     * Returns the held list itself, not a copy, so any change made through it changes this paper.
     */
    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * One question of the paper, by its wrong-question id.
     */
    public static class QuestionListBean implements Parcelable {
        /**
         * This is the only field, and the only value a question writes to a Parcel.
         */
        private String id;

        public QuestionListBean() {
        }

        /**
         * Reads the single string that writeToParcel writes.
         */
        protected QuestionListBean(Parcel in) {
            id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * createTypedArrayList in the outer class uses this to rebuild each question.
         */
        public static final Creator<QuestionListBean> CREATOR = new Creator<QuestionListBean>() {
            @Override
            public QuestionListBean createFromParcel(Parcel in) {
                return new QuestionListBean(in);
            }

            @Override
            public QuestionListBean[] newArray(int size) {
                return new QuestionListBean[size];
            }
        };

        public String getId() {
            return id;
        }
    }
}
