package com.jalvinor.makeup.utils;

import com.jalvinor.makeup.model.Chunk;

import io.dcloud.feature.uniapp.common.UniException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a file into numbered ".tmp" chunk files under a temp folder. A non-empty existing folder
 * is reused without reading the source file again.
 */
public class FilesManageUtils {
    private final static String TAG = FilesManageUtils.class.getName();

    /**
     * 文件分片
     * @param filePath 文件路径
     * @param tmpFilePath 文件分片临时文件的文件夹
     * @param maxChunkSize 文件分片后，每一片的最大大小
     */
    public static List<Chunk> splitFile(String filePath, String tmpFilePath, long maxChunkSize) throws UniException {
        try {
            if (filePath.startsWith("file://")) filePath = filePath.substring(7);
            File file = new File(filePath);
            if(!file.exists()){
                throw new UniException("文件不存在");
            }
            int byteread = 0;
            List<Chunk> fileChunk = new ArrayList<>();
            File tmpDir = new File(tmpFilePath);
            // 检查临时文件是否已存在
            if (tmpDir.exists()) {
                // 若存在，获取文件夹中的所有分片文件
                File[] tmpFiles = tmpDir.listFiles();
                // Chunks rebuilt from an existing folder carry only length and path, not bytes.
                if (tmpFiles != null && tmpFiles.length > 0) {
                    // Names are compared as integers so "10.tmp" sorts after "9.tmp"; a pair in
                    // which a name is not a number is compared by string.
                    Arrays.sort(tmpFiles, (o1, o2) -> {
                        String n1 = o1.getName(); String n2 = o2.getName();
                        // 检查文件名是否为整数
                        try {
                            // 尝试将文件名部分转换为整数进行比较
                            int num1 = Integer.parseInt(n1.substring(0, n1.lastIndexOf(".")));
                            int num2 = Integer.parseInt(n2.substring(0, n2.lastIndexOf(".")));
                            return Integer.compare(num1, num2);
                        } catch (Exception e) {
                            // 若转换失败，按字符串排序
                        }
                        return n1.compareTo(n2);
                    });
                    int index = 0;
                    for (File tmpFile : tmpFiles) {
                        if(tmpFile.isFile()){
                            fileChunk.add(new Chunk(index, tmpFile.length(), tmpFile.getAbsolutePath()));
                        }
                        // Counts directories too, so index is the position in the sorted list.
                        index++;
                    }
                    return fileChunk;
                }
            }
            else{
                tmpDir.mkdirs(); // has side-effect of creating dirs
            }
            try (FileInputStream in = new FileInputStream(file)) {
                // 缓冲区至少 1 字节，空文件时 read 才会返回 -1
                byte[] bytes = new byte[(int)Math.max(1, Math.min(file.length(), maxChunkSize))];
                int i = 0;
                // Each read becomes one chunk of whatever size read returned; for example, 2500
                // bytes with a maxChunkSize of 1000 give chunks of 1000, 1000 and 500.
                while ((byteread = in.read(bytes)) != -1) {
                    File tmpFile = new File(tmpFilePath, i++ + ".tmp");
                    if (!tmpFile.exists()) tmpFile.createNewFile();
                    // 追加到输出流中
                    try (FileOutputStream out = new FileOutputStream(tmpFile); ) {
                        out.write(bytes, 0, byteread);
                    }

                    // 添加到分片数组中
                    byte[] chunkBytes = new byte[byteread];
                    System.arraycopy(bytes, 0, chunkBytes, 0, byteread);
                    Chunk chunk = new Chunk(i - 1, byteread, chunkBytes, tmpFile.getAbsolutePath());
                    fileChunk.add(chunk);
                }
            }
            return fileChunk;
        } catch (IOException e) {
            throw new UniException(e.getMessage());
        }
    }
}
