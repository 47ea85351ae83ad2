/*
 * Describes one numbered piece of a media file by its index and size, plus either bytes already in
 * hand or a file path to read them from. getData reads the bytes from the path the first time they
 * are needed and keeps them. getMd5 hashes those bytes once and caches the result as lowercase hex
 * text.
 */
package com.jalvinor.makeup.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;

public class Chunk {
    private final int index; // 块的顺序索引
    private final long size; // 分段媒体文件大小
    /**
     * The raw bytes are left out of fastjson output, so a serialized chunk carries only its
     * metadata and hash.
     */
    @JSONField(serialize = false)
    private byte[] data; // 分段媒体文件实际内容
    private final String path; // 分段媒体文件所在位置
    private String md5;

    public Chunk(int index, long size, byte[] data, String path) {
        this.index = index;
        this.size = size;
        this.data = data;
        this.path = path;
    }

    public Chunk(int index, long size, String path) {
        this.index = index;
        this.size = size;
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        if (data == null && path != null && !path.isEmpty()) {
            try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path))) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = bis.read(byteBuffer)) != -1) {
                    baos.write(byteBuffer, 0, bytesRead);
                }
                data = baos.toByteArray();
            } catch (IOException e) {
                // A read failure surfaces as an unchecked exception, and data stays null, so a
                // later call tries the read again.
                throw new RuntimeException(e);
            }
        }
        return data;
    }

    public String getMd5() {
        if (md5 == null || md5.isEmpty()) {
            byte[] bytes = DigestUtils.md5(this.getData());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xFF);
                // Pads single-digit values so that each byte yields two characters; for example,
                // 0x0A gives "0a" rather than "a", which keeps the string at 32 characters.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            this.md5 = sb.toString();
        }
        return this.md5;
    }

}
