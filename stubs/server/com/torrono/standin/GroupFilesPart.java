// Stand-in for the app's back end: a group's shared files and album (chat/file/*, chat/album/*).
package com.torrono.standin;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The files and album pictures of the IM groups (ImPart's groups): kept with the store's files and
 * served back at their URLs, each with its uploader's name, its add time and, for files, a type
 * from the name's extension (document, image, video or other, as the files screen's tabs filter).
 * Only members of the group may list or upload; a file or picture may be deleted by its uploader
 * or by the group's owner or admins. Lists come newest first.
 */
class GroupFilesPart extends Part {

    /** The files screen's limit, also kept by the server. */
    private static final long MAX_FILE_SIZE = 50L * 1024 * 1024;
    /** The album screen's limit of pictures a time. */
    private static final int MAX_PICTURES = 9;

    private static final Set<String> DOCUMENTS = Set.of("txt", "pdf", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "csv", "wps", "rtf", "md");
    private static final Set<String> IMAGES = Set.of("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final Set<String> VIDEOS = Set.of("mp4", "mov", "avi", "mkv", "wmv", "flv", "3gp", "m4v");

    GroupFilesPart(ApiStandIn server) {
        super(server);
    }

    @Override
    void routes() {
        auth("chat/file/list", call -> list(call, store.groupFiles, call.str("fileType")));
        auth("chat/file/files", call -> upload(call, store.groupFiles));
        auth("chat/file/delete", call -> delete(call, store.groupFiles, "只能删除自己上传的文件"));
        auth("chat/album/list", call -> list(call, store.groupAlbum, null));
        auth("chat/album/files", call -> {
            if (call.files.size() > MAX_PICTURES) {
                throw new Fail("一次最多只能上传9张图片");
            }
            return upload(call, store.groupAlbum);
        });
        auth("chat/album/delete", call -> delete(call, store.groupAlbum, "只能删除自己上传的图片"));
    }

    /** A page of the group's files (of one type when fileType is sent), newest first. */
    private Object list(Call call, List<Store.GroupFile> kept, String fileType) {
        String groupId = call.required("groupId");
        member(groupId, call.session.userId);
        List<Store.GroupFile> result = new ArrayList<>();
        for (Store.GroupFile file : kept) {
            if (file.groupId.equals(groupId) && (fileType == null || fileType.equals(file.fileType))) {
                result.add(0, file);
            }
        }
        result.sort(Comparator.comparing((Store.GroupFile file) -> file.addTime).reversed());
        return page(call, result);
    }

    /** Keeps each uploaded file for the group; answers the URL of the first. */
    private Object upload(Call call, List<Store.GroupFile> kept) {
        String groupId = call.required("groupId");
        String me = call.session.userId;
        Store.ImMember member = member(groupId, me);
        call.firstFile();
        String url = null;
        for (Call.Part part : call.files) {
            if (part.bytes.length > MAX_FILE_SIZE) {
                throw new Fail("文件过大，请选择小于 50M 的文件");
            }
            String name = URLDecoder.decode(part.fileName, StandardCharsets.UTF_8);
            String contentType = URLConnection.guessContentTypeFromName(name);
            Store.StoredFile stored = store.addFile(name, "group", contentType != null ? contentType : part.contentType,
                    part.bytes, server.rootUrl());
            Store.GroupFile file = new Store.GroupFile();
            file.id = stored.id;
            file.groupId = groupId;
            file.userId = me;
            file.fileName = name;
            file.fileUrl = stored.url;
            file.fileSize = part.bytes.length;
            file.userName = member.nickname != null ? member.nickname : store.name(me);
            file.addTime = Store.now();
            file.fileType = type(name);
            kept.add(file);
            if (url == null) {
                url = stored.url;
            }
        }
        return url;
    }

    /** Deletes the files of "ids", all or none: each must be the caller's own or the caller an admin. */
    private Object delete(Call call, List<Store.GroupFile> kept, String notYours) {
        List<Store.GroupFile> chosen = new ArrayList<>();
        for (String id : call.ids()) {
            for (Store.GroupFile file : kept) {
                if (file.id.equals(id)) {
                    chosen.add(file);
                }
            }
        }
        if (chosen.isEmpty()) {
            throw new Fail("文件不存在");
        }
        String me = call.session.userId;
        for (Store.GroupFile file : chosen) {
            Store.ImMember member = member(file.groupId, me);
            if (!file.userId.equals(me) && member.roleLevel < 60) {
                throw new Fail(notYours);
            }
        }
        kept.removeAll(chosen);
        for (Store.GroupFile file : chosen) {
            store.files.remove(file.id);
        }
        return null;
    }

    /** The caller's membership of the group; refused when the group is gone or the caller not in it. */
    private Store.ImMember member(String groupId, String userId) {
        Store.ImGroup group = store.imGroups.get(groupId);
        if (group == null || group.status == 2) {
            throw new Fail("群聊不存在");
        }
        Store.ImMember member = group.members.get(userId);
        if (member == null) {
            throw new Fail("你不是该群成员");
        }
        return member;
    }

    /** The tab a file falls under, from the extension of its name. */
    static String type(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (name.lastIndexOf('.') < 0) {
            return "other";
        }
        return DOCUMENTS.contains(extension) ? "document" : IMAGES.contains(extension) ? "image"
                : VIDEOS.contains(extension) ? "video" : "other";
    }
}
