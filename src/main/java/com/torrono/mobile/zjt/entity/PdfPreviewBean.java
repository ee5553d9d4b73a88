/*
 * Carries a paper to preview as a PDF: its id, name, subject, semester and grade codes, an
 * estimated time in minutes and a list of questions. Each question is a nested PdfQuesBean holding
 * image urls, a mastered flag, a type number and HTML content. Both classes are Parcelable, so the
 * whole paper, questions included, can travel in a Parcel. writeTypedList on the outer bean calls
 * each question's writeToParcel, and createTypedArrayList rebuilds the questions through
 * PdfQuesBean.CREATOR.
 */
package com.torrono.mobile.zjt.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PdfPreviewBean implements Parcelable {

    private String id;
    private String paperName;
    private String subjectCode;
    private String semesterCode;
    private String gradeCode;
    /**
     * A boxed Integer, so it can be null when no estimate is given; the parcel code uses
     * writeValue and readValue to keep that null.
     */
    private Integer estimateMinutes;
    private List<PdfQuesBean> quesList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSemesterCode() {
        return semesterCode;
    }

    public void setSemesterCode(String semesterCode) {
        this.semesterCode = semesterCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public Integer getEstimateMinutes() {
        return estimateMinutes;
    }

    public void setEstimateMinutes(Integer estimateMinutes) {
        this.estimateMinutes = estimateMinutes;
    }

    public List<PdfQuesBean> getQuesList() {
        return quesList;
    }

    public void setQuesList(List<PdfQuesBean> quesList) {
        this.quesList = quesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.paperName);
        dest.writeString(this.subjectCode);
        dest.writeString(this.semesterCode);
        dest.writeString(this.gradeCode);
        // writeValue tags the value with its type, which lets a null Integer survive the round
        // trip; writeInt could not carry null.
        dest.writeValue(this.estimateMinutes);
        // A null quesList is written as a marker and comes back null rather than empty.
        dest.writeTypedList(this.quesList);
    }

    /**
     * The no-argument constructor leaves every field null; values come from the setters.
     */
    public PdfPreviewBean() {
    }

    /**
     * Must read the same seven values in the same order writeToParcel writes them, or later fields
     * would pick up the wrong data.
     */
    protected PdfPreviewBean(Parcel in) {
        this.id = in.readString();
        this.paperName = in.readString();
        this.subjectCode = in.readString();
        this.semesterCode = in.readString();
        this.gradeCode = in.readString();
        // readValue returns Object, so the result is cast back to Integer; it is null when null
        // was written.
        this.estimateMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.quesList = in.createTypedArrayList(PdfQuesBean.CREATOR);
    }

    /**
     * Rebuilds a PdfPreviewBean through the protected Parcel constructor, and newArray supplies
     * typed arrays of the bean.
     */
    public static final Parcelable.Creator<PdfPreviewBean> CREATOR = new Parcelable.Creator<PdfPreviewBean>() {
        @Override
        public PdfPreviewBean createFromParcel(Parcel source) {
            return new PdfPreviewBean(source);
        }

        @Override
        public PdfPreviewBean[] newArray(int size) {
            return new PdfPreviewBean[size];
        }
    };

    /**
     * One question of the paper, written field by field and rebuilt through its own CREATOR when
     * the outer list is read.
     */
    public static class PdfQuesBean implements Parcelable {

        private String id;
        private String imageUrl;
        private String restoreUrl;
        /**
         * Written to the parcel as byte 1 or 0 and read back as true for any non-zero byte.
         */
        private boolean grasped;
        private int questionType;
        private String htmlCode;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getRestoreUrl() {
            return restoreUrl;
        }

        public void setRestoreUrl(String restoreUrl) {
            this.restoreUrl = restoreUrl;
        }

        public boolean isGrasped() {
            return grasped;
        }

        public void setGrasped(boolean grasped) {
            this.grasped = grasped;
        }

        public int getQuestionType() {
            return questionType;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public String getHtmlCode() {
            return htmlCode;
        }

        public void setHtmlCode(String htmlCode) {
            this.htmlCode = htmlCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.imageUrl);
            dest.writeString(this.restoreUrl);
            dest.writeByte(this.grasped ? (byte) 1 : (byte) 0);
            dest.writeInt(this.questionType);
            dest.writeString(this.htmlCode);
        }

        /**
         * Leaves every field null, false or zero until the setters fill them.
         */
        public PdfQuesBean() {
        }

        /**
         * Reads id, imageUrl, restoreUrl, grasped, questionType and htmlCode in the order
         * writeToParcel writes them.
         */
        protected PdfQuesBean(Parcel in) {
            this.id = in.readString();
            this.imageUrl = in.readString();
            this.restoreUrl = in.readString();
            this.grasped = in.readByte() != 0;
            this.questionType = in.readInt();
            this.htmlCode = in.readString();
        }

        public static final Parcelable.Creator<PdfQuesBean> CREATOR = new Parcelable.Creator<PdfQuesBean>() {
            @Override
            public PdfQuesBean createFromParcel(Parcel source) {
                return new PdfQuesBean(source);
            }

            @Override
            public PdfQuesBean[] newArray(int size) {
                return new PdfQuesBean[size];
            }
        };
    }
}
