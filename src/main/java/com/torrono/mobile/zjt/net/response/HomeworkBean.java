package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * One area found on a homework page. A "questionArea" holds its answer areas in items; an
 * "answerArea" carries the correction result. selected, correctFinished and addToWrongs are set
 * by the app, not by the server.
 */
public class HomeworkBean {

    private String className;// questionArea：题目区域，answerArea：答题区域
    private float[] box;// 图片像素坐标 x1, y1, x2, y2
    private String tagNumber;// 题号
    private String answer;
    private String solutionPlan;// 解析
    private boolean answerCorrect;
    private boolean correctFinished;
    private boolean selected;
    private boolean addToWrongs;
    private List<HomeworkBean> items;

    public String getClassName() {
        return className;
    }

    public float[] getBox() {
        return box;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public String getAnswer() {
        return answer;
    }

    public String getSolutionPlan() {
        return solutionPlan;
    }

    public boolean isAnswerCorrect() {
        return answerCorrect;
    }

    public boolean isCorrectFinished() {
        return correctFinished;
    }

    public void setCorrectFinished(boolean correctFinished) {
        this.correctFinished = correctFinished;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAddToWrongs() {
        return addToWrongs;
    }

    public void setAddToWrongs(boolean addToWrongs) {
        this.addToWrongs = addToWrongs;
    }

    public List<HomeworkBean> getItems() {
        return items;
    }

    public void setItems(List<HomeworkBean> items) {
        this.items = items;
    }
}
