/*
 * Splits a STOMP frame into command, headers and body. The headers end at the first blank line,
 * which findHeaderDelimiter locates again for each parse step on the same bytes. The body is taken
 * either by content-length after that line or, for text, counted back from the end of the frame.
 * The string entry points check the command first and only parse MESSAGE frames; any other frame
 * yields the command itself.
 */
package com.torrono.mobile.zjt.module.xiaokchat;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

/**
 * 用于从byte[]中解析出 StompFrame 对应字段的工具类
 */
public class StompFrameUtils {

    /**
     * 解析STOMP帧的头部
     *
     * @param frameBytes 帧的字节数据
     * @return 解析后的header字段
     */
    public static Map<String, String> parseHeaders(byte[] frameBytes) {
        // Example: for "MESSAGE\nk:v\n\nhi\0" the delimiter is index 12 and the header text is
        // "MESSAGE\nk:v\n". Only k:v is kept, because the command line has no colon. A repeated
        // key keeps its last value.
        Map<String, String> headers = new HashMap<>();

        // 找到头部的结束位置（连续的\n\n）
        int headerEndIndex = findHeaderDelimiter(frameBytes);
        if (headerEndIndex == -1) {
            throw new IllegalArgumentException("Invalid STOMP frame: No header delimiter found.");
        }

        // 解析头部内容
        String header = new String(frameBytes, 0, headerEndIndex);
        String[] headerLines = header.split("\n");
        for (String line : headerLines) {
            if (!line.isEmpty()) {
                int delimiter = line.indexOf(':');
                // Lines without a colon are skipped. Only the first colon splits, so a value may
                // itself contain colons.
                if (delimiter != -1) {
                    String key = line.substring(0, delimiter).trim();
                    String value = line.substring(delimiter + 1).trim();
                    headers.put(key, value);
                }
            }
        }
        return headers;
    }

    /**
     * 提取STOMP帧的主体部分
     *
     * @param frameBytes 帧的字节数据
     * @param headers    帧的头部字段
     * @return 主体部分的字节数据
     */
    public static byte[] extractBody(byte[] frameBytes, Map<String, String> headers) {
        // 检查是否存在 content-length 字段
        String contentLengthStr = headers.get("content-length");
        if (contentLengthStr == null) {
            throw new IllegalArgumentException("Invalid STOMP frame: No content-length header found.");
        }

        // parseInt throws NumberFormatException for a value that is not numeric.
        int contentLength = Integer.parseInt(contentLengthStr);
        int headerEndIndex = findHeaderDelimiter(frameBytes);

        // 检查数据范围的有效性
        if (headerEndIndex + 1 + contentLength > frameBytes.length) {
            throw new IllegalArgumentException("Invalid STOMP frame: content-length value exceeds frame size.");
        }

        // 提取主体数据
        byte[] body = new byte[contentLength];
        // The body starts just past the second newline. In the example, content-length 2 passes
        // the check (12 + 1 + 2 = 15 ≤ 16) and copies bytes 13 and 14, "hi"; the trailing NUL is
        // left out.
        System.arraycopy(frameBytes, headerEndIndex + 1, body, 0, contentLength);
        return body;
    }

    /**
     * 查找STOMP帧头部与主体之间的分隔符（\n\n）
     *
     * @param frameBytes 帧的字节数据
     * @return 分隔符的位置索引，如果未找到返回-1
     */
    private static int findHeaderDelimiter(byte[] frameBytes) {
        // Stops at length - 1 so that frameBytes[i + 1] stays in range, and an array shorter than
        // 2 returns -1.
        for (int i = 0; i < frameBytes.length - 1; i++) {
            if (frameBytes[i] == '\n' && frameBytes[i + 1] == '\n') {
                return i + 1; // 返回第二个 \n 的位置
            }
        }
        return -1;
    }

    /**
     * 提取纯文本主体
     *
     * @param frameBytes 帧的字节数据
     * @param headers    帧的头部字段
     * @return 主体的字符串表示
     */
    public static String extractTextBody(byte[] frameBytes, Map<String, String> headers) {
        // 检查 content-type 是否为文本类型
        String contentType = headers.get("content-type");
        String contentLengthStr = headers.get("content-length");
        // A missing content-type counts as text; only a type that is present and not text throws.
        if (contentType != null && !contentType.startsWith("text")) {
            throw new IllegalArgumentException("Invalid STOMP frame: Expected text content-type.");
        }

        // 提取主体数据（从帧尾向前取 content-length 个字节，跳过结尾的 \0）
        int headerEndIndex = findHeaderDelimiter(frameBytes);
        // The body is the last content-length bytes before an optional NUL. In the 16-byte
        // example, off becomes 14. With content-length 2 the start is 14 - 2 + 1 = 13; without it
        // the length is 14 - 12 = 2. Both give "hi". content-length counts UTF-8 bytes, not
        // characters.
        int off = frameBytes.length - 1;
        if (frameBytes[off] == 0x00) {
            off = off - 1;
        }
        if (contentLengthStr == null) {
            return new String(frameBytes, headerEndIndex + 1, off - headerEndIndex, StandardCharsets.UTF_8);
        }
        return new String(frameBytes, off - Integer.parseInt(contentLengthStr) + 1, Integer.parseInt(contentLengthStr), StandardCharsets.UTF_8);
    }

    /**
     * For a MESSAGE frame returns the body and the requestId header, which is null if absent.
     * Otherwise it returns the command and an empty string, so index 0 holds either a body or a
     * command.
     */
    public static String[] extractBodyAndRequestId(String frameContent) {
        String command = StompFrameUtils.extractCommand(frameContent);
        if (!"MESSAGE".equals(command)) {
            return new String[]{command, ""};
        } else {
            byte[] frameBytes = frameContent.getBytes(StandardCharsets.UTF_8);
            Map<String, String> headers = StompFrameUtils.parseHeaders(frameBytes);
            return new String[]{StompFrameUtils.extractTextBody(frameBytes, headers), headers.get("requestId")};
        }
    }

    /**
     * A frame that is not MESSAGE returns its command name, such as CONNECTED, in the same String
     * a body would use.
     */
    public static String extractBodyFromTextFrame(String frameContent) {
        String command = StompFrameUtils.extractCommand(frameContent);
        if (!"MESSAGE".equals(command)) {
            return command;
        } else {
            byte[] frameBytes = frameContent.getBytes(StandardCharsets.UTF_8);
            Map<String, String> headers = StompFrameUtils.parseHeaders(frameBytes);
            return StompFrameUtils.extractTextBody(frameBytes, headers);
        }
    }

    /**
     * No command check happens here, and the frame must carry content-length or extractBody
     * throws.
     */
    public static byte[] extractBodyFromBinaryFrame(ByteString frameData) {
        Map<String, String> headers = parseHeaders(frameData.toByteArray());
        return extractBody(frameData.toByteArray(), headers);
    }

    public static Object extractMessageBody(String frameContent, ByteString frameData) {
        // Text wins when both are given. The result is a String for a text frame, a byte[] for a
        // binary one, or the command String when the frame is not MESSAGE.
        String commandSource = frameContent != null ? frameContent : frameData.utf8();
        String command = StompFrameUtils.extractCommand(commandSource);
        if (!"MESSAGE".equals(command)) {
            return command;
        }

        if (frameContent != null) {
            byte[] frameBytes = frameContent.getBytes(StandardCharsets.UTF_8);
            Map<String, String> headers = StompFrameUtils.parseHeaders(frameBytes);
            return StompFrameUtils.extractTextBody(frameBytes, headers);
        } else if (frameData != null) {
            byte[] data = frameData.toByteArray();
            Map<String, String> headers = parseHeaders(data);
            return extractBody(data, headers);
        } else {
            throw new IllegalArgumentException("Invalid STOMP frame: Neither text nor binary data provided.");
        }
    }

    public static String extractCommand(String frameContent) {
        int firstLineEnd = frameContent.indexOf('\n');
        // Needs a newline after at least one character. A frame that starts with a newline, or has
        // none, throws, which is why blank heart-beat frames must be filtered out before this.
        if (firstLineEnd > 0) {
            return frameContent.substring(0, firstLineEnd).trim();
        } else {
            throw new IllegalArgumentException("Invalid STOMP frame: Missing command.");
        }
    }

}
