package com.torrono.mobile.zjt.net.response;

import java.util.List;

/**
 * A restored (re-practice) paper as exam-paper/restore/list returns it: its pages, each with the
 * wrong questions framed on it. isCheck is local state: whether the paper is picked in the list's
 * manage mode.
 */
public class RestorePaperResponse {
    private String id;
    private String title;
    private String subjectCode;
    private String gradeCode;
    private String semesterCode;
    private String createTime;
    private List<PageListBean> pageList;

    private boolean isCheck;//是否选中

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

    public List<PageListBean> getPageList() {
        return pageList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * One page: imageUrl is the page with handwriting removed, originalImageUrl the page as shot.
     */
    public static class PageListBean {
        private String imageUrl;
        private String originalImageUrl;
        private List<WrongQuestionsBean> wrongQuestions;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getOriginalImageUrl() {
            return originalImageUrl;
        }

        public List<WrongQuestionsBean> getWrongQuestions() {
            return wrongQuestions;
        }

        /**
         * One question box on the page: top-left corner and size in the page image's pixels, and
         * the url of its crop.
         */
        public static class WrongQuestionsBean {
            private String id;
            private Double x;
            private Double y;
            private Double width;
            private Double height;
            private String imageUrl;

            public String getId() {
                return id;
            }

            public Double getX() {
                return x;
            }

            public Double getY() {
                return y;
            }

            public Double getWidth() {
                return width;
            }

            public Double getHeight() {
                return height;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
