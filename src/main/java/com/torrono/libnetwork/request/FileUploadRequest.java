/*
 * Builds a multipart form POST: each param becomes a text part, then every file in fileList
 * becomes a part named partName with body type mediaType. An entity parameter makes building the
 * call throw a RuntimeException, which reaches the caller of execute or enqueue.
 */
package com.torrono.libnetwork.request;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadRequest<T> extends Request<T, FileUploadRequest<T>> {
    public FileUploadRequest(String url, long tag) {
        super(url, tag);
    }

    @Override
    protected okhttp3.Request generateRequest(okhttp3.Request.Builder builder) {
        if (objectParam != null) {
            throw new RuntimeException("文件上传不支持实体类参数");
        }
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            bodyBuilder.addFormDataPart(entry.getKey(),
                    String.valueOf(entry.getValue()));
        }
        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                RequestBody requestBody = RequestBody.create(mediaType, file);
                //文件名做 URL 编码
                String fileName = file.getName();
                try {
                    // A space in the name becomes + and non-ASCII letters become UTF-8 %XX
                    // escapes; if encoding throws, the plain name is sent.
                    fileName = URLEncoder.encode(fileName, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bodyBuilder.addFormDataPart(partName, fileName, requestBody);
            }
        }

        return builder.url(url)
                .post(bodyBuilder.build())
                .build();
    }
}
