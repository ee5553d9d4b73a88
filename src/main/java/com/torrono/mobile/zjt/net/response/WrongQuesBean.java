/*
 * Models one wrong-question record as a Parcelable. It holds ids and subject, grade and semester
 * codes, image and video URLs, and an explanation string that Gson parses as JSON. It also holds
 * knowledge data, lists of similar questions, and, per the field comments, a local selected flag,
 * a delete mark and a screenshot path. writeToParcel and the Parcel constructor share one fixed
 * field order. getExplanationBean turns the explanation string into an ExplanationBean on demand.
 */
package com.torrono.mobile.zjt.net.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

public class WrongQuesBean implements Parcelable {
    private String video_url;
    private String id;
    private String userId;
    private String subjectCode;
    private String gradeCode;
    private String semesterCode;

    private String content;

    private String imageUrl;
    private String restoreUrl;
    /**
     * Nullable, so the record can hold an unknown state apart from true and false; the parcel code
     * keeps all three states.
     */
    private Boolean grasped;
    private String explanation;
    private String createTime;
    private String knowledge;
    /**
     * Neither list is written by writeToParcel, so a copy rebuilt from a parcel has knowledges and
     * questions null and callers must check before use.
     */
    private List<KnowledgeBean> knowledges;

    private List<SimilarQuestionBean> questions;

    private boolean isCheck;//是否选中
    private boolean isDelete;//本地状态：是否可删除 ，带有删除标记

    private int questionType;
    private String screenShotImagePath;//截屏图片本地路径

    /**
     * Log tag used by getExplanationBean.
     */
    private static final String TAG = "WrongQuesBean";

    public WrongQuesBean() {
    }

    /**
     * Reads in exactly writeToParcel's order, which is not the declaration order: video_url comes
     * after restoreUrl and content after screenShotImagePath. Any field change must be made on
     * both sides in the same position.
     */
    protected WrongQuesBean(Parcel in) {
        id = in.readString();
        userId = in.readString();
        subjectCode = in.readString();
        gradeCode = in.readString();
        semesterCode = in.readString();
        imageUrl = in.readString();
        restoreUrl = in.readString();
        video_url = in.readString();
        byte tmpGrasped = in.readByte();
        // 0 means null, 1 means true and any other value means false, matching the 0, 1 or 2
        // written for grasped.
        grasped = tmpGrasped == 0 ? null : tmpGrasped == 1;
        explanation = in.readString();
        createTime = in.readString();
        knowledge = in.readString();
        // Any nonzero byte means true; writeToParcel writes 1 or 0 for isCheck and isDelete.
        isCheck = in.readByte() != 0;
        isDelete = in.readByte() != 0;
        screenShotImagePath = in.readString();
        content = in.readString();
        questionType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(subjectCode);
        dest.writeString(gradeCode);
        dest.writeString(semesterCode);
        dest.writeString(imageUrl);
        dest.writeString(restoreUrl);
        dest.writeString(video_url);
        dest.writeByte((byte) (grasped == null ? 0 : grasped ? 1 : 2));
        dest.writeString(explanation);
        dest.writeString(createTime);
        dest.writeString(knowledge);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeString(screenShotImagePath);
        dest.writeString(content);
        // questionType is a primitive int and is always written, so an unset type travels as 0; it
        // must stay the last value read by the constructor.
        dest.writeInt(questionType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WrongQuesBean> CREATOR = new Creator<WrongQuesBean>() {
        @Override
        public WrongQuesBean createFromParcel(Parcel in) {
            return new WrongQuesBean(in);
        }

        @Override
        public WrongQuesBean[] newArray(int size) {
            return new WrongQuesBean[size];
        }
    };

    public List<SimilarQuestionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<SimilarQuestionBean> questions) {
        this.questions = questions;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public List<KnowledgeBean> getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(List<KnowledgeBean> knowledges) {
        this.knowledges = knowledges;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getSemesterCode() {
        return semesterCode;
    }

    public void setSemesterCode(String semesterCode) {
        this.semesterCode = semesterCode;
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

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public Boolean getGrasped() {
        return grasped;
    }

    public void setGrasped(Boolean grasped) {
        this.grasped = grasped;
    }

    public String getExplanation() {
        return explanation;
    }

    /**
     * Parses on each call with a new Gson instance, so callers that need the result repeatedly
     * should keep it. A null or empty explanation logs an error and returns null, while malformed
     * JSON makes Gson throw JsonSyntaxException instead.
     */
    public ExplanationBean getExplanationBean() {
        if (TextUtils.isEmpty(explanation)) {
            Log.e(TAG, "null explanation");
            return null;
        }
        return new Gson().fromJson(explanation, ExplanationBean.class);
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The selection flag travels through the parcel as one byte, 1 or 0.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * The delete mark is kept on the object and parceled as one byte, 1 or 0.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }


    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public String getScreenShotImagePath() {
        return screenShotImagePath;
    }

    public void setScreenShotImagePath(String screenShotImagePath) {
        this.screenShotImagePath = screenShotImagePath;
    }
}
