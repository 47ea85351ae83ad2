package com.jalvinor.makeup.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jalvinor.makeup.model.Chunk;

import io.dcloud.feature.uniapp.common.UniException;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesManageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File source(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Each byte is i*7 truncated to a byte, so neighbouring chunks differ.
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7);
        File file = folder.newFile("video.mp4");
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static String md5(byte[] bytes) throws Exception {
        // Hex MD5 padded to 32 digits, because BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    @Test
    public void splitsIntoNumberedChunksAndReusesThem() throws Exception {
        File file = source(2500);
        byte[] whole = Files.readAllBytes(file.toPath());
        String tmp = new File(folder.getRoot(), "chunks").getPath();

        List<Chunk> chunks = FilesManageUtils.splitFile(file.getPath(), tmp, 1000);
        // 2500 bytes at 1000 per chunk gives 3 chunks: 1000, 1000 and 500 bytes.
        assertEquals(3, chunks.size());
        for (int i = 0; i < 3; i++) {
            Chunk chunk = chunks.get(i);
            byte[] piece = Arrays.copyOfRange(whole, i * 1000, Math.min(2500, i * 1000 + 1000));
            assertEquals(new File(tmp, i + ".tmp").getAbsolutePath(), chunk.getPath());
            assertEquals(piece.length, chunk.getSize());
            assertArrayEquals(piece, Files.readAllBytes(new File(chunk.getPath()).toPath()));
            assertEquals(md5(piece), chunk.getMd5());
        }

        // Same source and dir again; the result must equal the first run's chunk by chunk.
        List<Chunk> again = FilesManageUtils.splitFile(file.getPath(), tmp, 1000);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, again.get(i).getIndex());
            assertArrayEquals(chunks.get(i).getData(), again.get(i).getData());
            assertEquals(chunks.get(i).getMd5(), again.get(i).getMd5());
        }
    }

    @Test
    public void reusedChunksKeepNumericOrder() throws Exception {
        File file = source(1200);
        String tmp = new File(folder.getRoot(), "chunks").getPath();
        FilesManageUtils.splitFile("file://" + file.getPath(), tmp, 100);
        // A stray subdirectory in the chunk dir must not be taken as a chunk.
        assertTrue(new File(tmp, "thumbs").mkdir());

        List<Chunk> again = FilesManageUtils.splitFile("file://" + file.getPath(), tmp, 100);
        assertEquals(12, again.size());
        for (int i = 0; i < 12; i++) {
            // 12 chunks make names 0.tmp to 11.tmp; plain name order would put 10 and 11 right
            // after 1, so the order must be numeric.
            assertEquals(new File(tmp, i + ".tmp").getAbsolutePath(), again.get(i).getPath());
        }
    }

    @Test
    public void missingFileThrows() {
        UniException e = assertThrows(UniException.class,
                () -> FilesManageUtils.splitFile(new File(folder.getRoot(), "none.mp4").getPath(), folder.getRoot().getPath(), 100));
        // A missing source fails with a UniException carrying 文件不存在.
        assertEquals("文件不存在", e.getMessage());
    }
}
