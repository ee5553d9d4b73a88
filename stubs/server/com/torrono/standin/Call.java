package com.torrono.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One request to the stand-in, with its body read the way the app's request classes write it:
 * PostRequest sends a JSON object (or a JSON array from addArrayJsonParam), PostFormRequest a
 * form, FileUploadRequest a multipart form whose file parts all share one part name.
 */
public class Call {

    private static final Pattern DISPOSITION_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** One file part of a multipart body. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    /** The path below /khx-api/ (or from the root for root paths), without query. */
    public final String path;
    public final RecordedRequest request;
    /** Fields of a JSON object body, a form body or the text parts of a multipart body. */
    public final JsonObject params = new JsonObject();
    /** The body when it is a JSON array, else null. */
    public JsonArray array;
    public final List<Part> files = new ArrayList<>();
    /** Set for calls that need a token. */
    public Store.Session session;

    Call(String path, RecordedRequest request) throws IOException {
        this.path = path;
        this.request = request;
        String contentType = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        if (contentType == null || body.length == 0) {
            return;
        }
        if (contentType.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (String key : json.getAsJsonObject().keySet()) {
                    params.add(key, json.getAsJsonObject().get(key));
                }
            } else if (json.isJsonArray()) {
                array = json.getAsJsonArray();
            }
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        } else if (contentType.startsWith("multipart/")) {
            try (MultipartReader reader = new MultipartReader(
                    ResponseBody.create(body, MediaType.parse(contentType)))) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = find(DISPOSITION_NAME, disposition);
                    String fileName = find(DISPOSITION_FILENAME, disposition);
                    byte[] bytes = part.body().readByteArray();
                    if (fileName == null) {
                        params.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
                    } else {
                        Part file = new Part();
                        file.name = name;
                        file.fileName = fileName;
                        file.contentType = part.headers().get("Content-Type");
                        file.bytes = bytes;
                        files.add(file);
                    }
                    part.close();
                }
            }
        }
    }

    /**
     * A field as text: strings and numbers as they are, objects and arrays as JSON; null when
     * absent or JSON null.
     */
    public String str(String name) {
        JsonElement value = params.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * A field that must be there and not empty; otherwise the call fails with "缺少参数".
     */
    public String required(String name) {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            throw new Fail("缺少参数" + name);
        }
        return value;
    }

    /**
     * A field sent as a JSON array (or as a JSON array in a string), or null.
     */
    public JsonArray jsonArray(String name) {
        JsonElement value = params.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonArray()) {
            return value.getAsJsonArray();
        }
        JsonElement parsed = JsonParser.parseString(value.getAsString());
        return parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
    }

    /**
     * The first uploaded file; the call fails with "请选择文件" when none came.
     */
    public Part firstFile() {
        if (files.isEmpty()) {
            throw new Fail("请选择文件");
        }
        return files.get(0);
    }

    /**
     * The "ids" array as strings; the call fails with "缺少参数ids" when it is missing or empty.
     */
    public List<String> ids() {
        JsonArray ids = jsonArray("ids");
        if (ids == null || ids.isEmpty()) {
            throw new Fail("缺少参数ids");
        }
        List<String> list = new ArrayList<>();
        for (JsonElement id : ids) {
            list.add(id.getAsString());
        }
        return list;
    }

    private static String find(Pattern pattern, String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }
}
