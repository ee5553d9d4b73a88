/*
 * Groups a list of QuestionBlockBean entries with two image path strings, one of them a screenshot
 * path per its field comment. The list comes in through the constructor or setBlockList and is
 * held by reference as given.
 */
package com.torrono.mobile.zjt.net.response;

import java.util.ArrayList;

public class QuestionAreasBean {

    private ArrayList<QuestionBlockBean> blockList;

    private String image;//截图路径

    private String handleWriteImage;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public QuestionAreasBean(ArrayList<QuestionBlockBean> blockList) {
        this.blockList = blockList;
    }

    public ArrayList<QuestionBlockBean> getBlockList() {
        return blockList;
    }

    public void setBlockList(ArrayList<QuestionBlockBean> blockList) {
        this.blockList = blockList;
    }

    public String getHandleWriteImage() {
        return handleWriteImage;
    }

    public void setHandleWriteImage(String handleWriteImage) {
        this.handleWriteImage = handleWriteImage;
    }

    @Override
    public String toString() {
        // Prints only the block list; image and handleWriteImage are left out of the text.
        return "QuestionAreasBean{" +
                "blockList=" + blockList +
                '}';
    }
}
