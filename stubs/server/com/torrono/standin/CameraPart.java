// Stand-in for the back end of the camera features: question areas, handwriting removal, AI explanations, wrong questions and restored papers.
package com.torrono.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * What the server cannot really do is answered from the upload: the "rectified" image is the
 * image itself, handwriting removal whitens blue ink (pixels clearly bluer than red), question
 * areas are the bands of rows holding dark pixels, and explanations and similar questions are
 * text made from the image's name and size. Wrong questions and restored papers are kept in
 * {@link Store#wrongQuestions} and {@link Store#restoredPapers} with the fields the app's beans
 * read (WrongQuesBean, RestorePaperResponse).
 */
class CameraPart extends Part {

    private static final Gson GSON = new Gson();
    /** Rows closer than this (in pixels) belong to one question area. */
    private static final int AREA_GAP = 12;

    CameraPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        auth("content/ocr/get-question-area-info", this::questionAreas);
        auth("content/ocr/remove-handwrite", this::removeHandwrite);
        auth("base/upload/files", this::uploadFiles);
        auth("student/wrongQuestion/explain-stream", this::explainStream);
        auth("content/ocr/get-question-similar-info-and-text", this::similar);
        auth("student/wrongQuestion/add-stream", this::addWrongs);
        auth("student/wrongQuestion/add", this::addWrongs);
        auth("student/wrongQuestion/detail", this::wrongDetail);
        auth("exam-paper/restore/add", call -> savePaper(call, false));
        auth("exam-paper/restore/update", call -> savePaper(call, true));
    }

    /**
     * {image, handleWriteImage, blockList[{blockBbox:[l,t,r,b]}]} of the uploaded photo.
     */
    private Object questionAreas(Call call) throws IOException {
        BufferedImage image = image(call.firstFile().bytes);
        JsonArray blocks = new JsonArray();
        for (int[] box : inkBands(image)) {
            blocks.add(ApiStandIn.obj("blockBbox", box));
        }
        return ApiStandIn.obj("image", Base64.getEncoder().encodeToString(jpeg(image)),
                "handleWriteImage", Base64.getEncoder().encodeToString(jpeg(withoutBlueInk(image))),
                "blockList", blocks);
    }

    /**
     * Base64 JPEGs of the uploads without their blue ink, in upload order.
     */
    private Object removeHandwrite(Call call) throws IOException {
        call.firstFile();
        List<String> images = new ArrayList<>();
        for (Call.Part part : call.files) {
            images.add(Base64.getEncoder().encodeToString(jpeg(withoutBlueInk(image(part.bytes)))));
        }
        return images;
    }

    /**
     * Keeps each file; answers their URLs in upload order.
     */
    private Object uploadFiles(Call call) {
        call.firstFile();
        List<String> urls = new ArrayList<>();
        for (Call.Part part : call.files) {
            urls.add(store.addFile(part.fileName, call.str("type"), "image/jpeg", part.bytes, server.rootUrl()).url);
        }
        return urls;
    }

    /**
     * Streams an explanation of the uploaded question to the user and answers it as the JSON the
     * app keeps as the wrong question's explanation.
     */
    private Object explainStream(Call call) {
        Store.StoredFile file = fileAt(call.required("imageUrl"));
        String text = "这道题在图片" + file.name + "里，先读懂题目，再按步骤列式计算。";
        server.stomp().stream(call.session.userId, call.str("requestId"), ApiStandIn.chunks(text, 8));
        JsonArray resolve = new JsonArray();
        resolve.add(ApiStandIn.obj("explanation", text, "answer", "见" + file.name + "的解答"));
        return ApiStandIn.obj("errorPoint", "审题不清", "resolveArray", resolve,
                "solutionTechnique", "对照" + file.name + "逐步检查").toString();
    }

    /**
     * The question's text and one similar question, made from the uploaded image.
     */
    private Object similar(Call call) throws IOException {
        Store.StoredFile file = fileAt(call.required("url"));
        BufferedImage image = image(file.bytes);
        String text = "题目（" + file.name + "，" + image.getWidth() + "x" + image.getHeight() + "）";
        JsonObject question = ApiStandIn.obj("questionId", store.nextId(), "questionText", "<p>仿照" + text + "再练一题</p>",
                "fullText", "仿照" + text + "再练一题", "explanationImage", file.url, "answerImage", file.url);
        JsonArray questions = new JsonArray();
        questions.add(question);
        store.similarQuestions.put(question.get("questionId").getAsString(), question);
        return ApiStandIn.obj("text", text, "question", questions);
    }

    /**
     * One wrong question a pair of imageUrls/restoreUrls; answers [{id}] in order. Without a
     * subject it is filed under the first subject (every grade has it).
     */
    private Object addWrongs(Call call) {
        Store.Student student = server.currentStudent(call);
        JsonArray images = call.jsonArray("imageUrls");
        JsonArray restores = call.jsonArray("restoreUrls");
        if (images == null || images.size() == 0) {
            throw new Fail("缺少参数imageUrls");
        }
        JsonArray similarIds = call.jsonArray("similarQuestionId");
        JsonArray ids = new JsonArray();
        for (int i = 0; i < images.size(); i++) {
            Store.WrongQuestion question = new Store.WrongQuestion();
            question.id = store.nextId();
            question.userId = student.id;
            question.subjectCode = call.str("subjectCode") != null ? call.str("subjectCode")
                    : Params.SUBJECTS.keySet().iterator().next();
            question.gradeCode = call.str("gradeCode");
            question.semesterCode = call.str("semesterCode");
            question.imageUrl = images.get(i).getAsString();
            question.restoreUrl = restores != null && restores.size() > i ? restores.get(i).getAsString() : null;
            question.questionType = call.str("questionType") == null ? 1 : Integer.parseInt(call.str("questionType"));
            question.content = call.str("questionText");
            question.explanation = call.str("explainResult");
            question.createTime = Store.now();
            String subject = Params.SUBJECTS.get(question.subjectCode);
            question.knowledge = subject + "审题";
            question.knowledges.add(ApiStandIn.obj("knowledgeId", question.subjectCode + "-" + question.id,
                    "name", question.knowledge));
            if (similarIds != null) {
                for (JsonElement id : similarIds) {
                    JsonObject similar = store.similarQuestions.get(id.getAsString());
                    if (similar != null) {
                        question.questions.add(similar);
                    }
                }
            }
            store.wrongQuestions.put(question.id, question);
            ids.add(ApiStandIn.obj("id", question.id));
        }
        return ids;
    }

    private Object wrongDetail(Call call) {
        Store.WrongQuestion question = store.wrongQuestions.get(call.required("id"));
        if (question == null || !question.userId.equals(server.currentStudent(call).id)) {
            throw new Fail("错题不存在");
        }
        return GSON.toJsonTree(question);
    }

    /**
     * Keeps a restored paper (update: replaces the student's paper of that id); with
     * isSaveWrongQuestion each marked block also becomes a wrong question. Answers the id.
     */
    private Object savePaper(Call call, boolean update) {
        Store.Student student = server.currentStudent(call);
        Store.RestoredPaper paper;
        if (update) {
            paper = store.restoredPapers.get(call.required("id"));
            if (paper == null || !paper.studentId.equals(student.id)) {
                throw new Fail("试卷不存在");
            }
        } else {
            paper = new Store.RestoredPaper();
            paper.id = store.nextId();
            paper.studentId = student.id;
            paper.createTime = Store.now();
        }
        paper.title = call.required("title");
        paper.subjectCode = call.str("subjectCode");
        paper.gradeCode = call.str("gradeCode");
        paper.semesterCode = call.str("semesterCode");
        paper.pageList = call.jsonArray("pageList");
        if (paper.pageList == null || paper.pageList.size() == 0) {
            throw new Fail("缺少参数pageList");
        }
        boolean saveWrongs = "true".equals(call.str("isSaveWrongQuestion"));
        for (JsonElement page : paper.pageList) {
            for (JsonElement block : page.getAsJsonObject().getAsJsonArray("wrongQuestions")) {
                JsonObject wrong = block.getAsJsonObject();
                if (!wrong.has("id") || wrong.get("id").getAsString().isEmpty()) {
                    wrong.addProperty("id", store.nextId());
                }
                if (saveWrongs && !store.wrongQuestions.containsKey(wrong.get("id").getAsString())) {
                    Store.WrongQuestion question = new Store.WrongQuestion();
                    question.id = wrong.get("id").getAsString();
                    question.userId = student.id;
                    question.subjectCode = paper.subjectCode;
                    question.gradeCode = paper.gradeCode;
                    question.semesterCode = paper.semesterCode;
                    question.imageUrl = wrong.has("imageUrl") ? wrong.get("imageUrl").getAsString() : null;
                    question.restoreUrl = wrong.has("handwriteRemoveUrl") ? wrong.get("handwriteRemoveUrl").getAsString() : null;
                    question.questionType = 2;
                    question.createTime = Store.now();
                    store.wrongQuestions.put(question.id, question);
                }
            }
        }
        store.restoredPapers.put(paper.id, paper);
        return paper.id;
    }

    private Store.StoredFile fileAt(String url) {
        Store.StoredFile file = store.fileAt(url);
        if (file == null) {
            throw new Fail("图片不存在");
        }
        return file;
    }

    private static BufferedImage image(byte[] bytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            throw new Fail("图片无法识别");
        }
        return image;
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", out);
        return out.toByteArray();
    }

    private static BufferedImage withoutBlueInk(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                boolean blue = (rgb & 0xff) - ((rgb >> 16) & 0xff) > 60;
                out.setRGB(x, y, blue ? 0xffffff : rgb);
            }
        }
        return out;
    }

    /**
     * Boxes [left, top, right, bottom] around the bands of rows that hold dark pixels.
     */
    private static List<int[]> inkBands(BufferedImage image) {
        List<int[]> boxes = new ArrayList<>();
        int[] box = null;
        int lastInk = -AREA_GAP;
        for (int y = 0; y < image.getHeight(); y++) {
            int left = -1;
            int right = -1;
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                if (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 3 * 96) {
                    left = left < 0 ? x : left;
                    right = x + 1;
                }
            }
            if (left < 0) {
                continue;
            }
            if (box == null || y - lastInk > AREA_GAP) {
                box = new int[]{left, y, right, y + 1};
                boxes.add(box);
            }
            box[0] = Math.min(box[0], left);
            box[2] = Math.max(box[2], right);
            box[3] = y + 1;
            lastInk = y;
        }
        return boxes;
    }
}
