/*
 * Builds one PCM byte timeline from recorded clips and writes PCM data out as a WAV file.
 * getMergePcmBytes sizes the timeline from the last clip's start plus its duration at 16000 bytes
 * per second. It copies each clip's file bytes in at the offset for that clip's start time and
 * drops anything past the end; later clips overwrite earlier ones where they overlap, and gaps
 * stay zero. pcmByteToWav puts a mono 16-bit header from getWavHeaderBytes in front of the data
 * using byteMergerAll.
 */
package com.prisaren.sft.hx_hldh.util;

import android.text.TextUtils;

import com.prisaren.sft.hx_hldh.bean.HldhBookRecordBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PcmUtil {
    /**
     * Converts samples to little-endian bytes, low byte first; for example 0x1234 gives 0x34 then
     * 0x12, and -1 gives 0xFF, 0xFF.
     */
    public static byte[] shortArrayToByteArry(short[] chunk) {
        byte[] bytes = new byte[chunk.length * 2];
        for (int i = 0; i < chunk.length; i++) {
            bytes[i * 2] = (byte) (chunk[i] & 0xff);
            bytes[i * 2 + 1] = (byte) ((chunk[i] & 0xff00) >> 8);
        }
        return bytes;
    }

    /*获取合并的pcm音频数据流*/
    public static byte[] getMergePcmBytes(List<HldhBookRecordBean> audioList) {
        long totalDuration = 0;
        // Total duration comes only from the last element, so the list should be ordered with the
        // latest-ending clip last; a null or empty list gives 0, which the overload turns into
        // null.
        if (audioList != null && audioList.size() > 0) {
            totalDuration = audioList.get(audioList.size() - 1).getStartTime() + audioList.get(audioList.size() - 1).getDurationTime();
        }

        List<String> filePathList = new ArrayList<>();
        List<Long> startTimeList = new ArrayList<>();
        for (int i = 0; audioList != null && i < audioList.size(); i++) {
            filePathList.add(audioList.get(i).getLocalPath());
            startTimeList.add(audioList.get(i).getStartTime());
        }

        return getMergePcmBytes(totalDuration, filePathList, startTimeList);
    }

    public static byte[] getMergePcmBytes(long totalDuration, List<String> filePathList, List<Long> startTimeList) {
        // A timeline of one second or less returns null rather than an empty array.
        if (totalDuration <= 1000) {
            return null;
        }

        //1秒钟采样数据大约16000byte
        int totalSize = (int) (totalDuration / 1000d * 16000d);
        // For example, totalDuration 2500 ms gives 2.5 × 16000 = 40000 bytes.
        byte[] totalData = new byte[totalSize];

        for (int i = 0; i < filePathList.size(); i++) {
            String filePath = filePathList.get(i);
            File file = new File(filePath);
            // A clip starting at 1250 ms lands at byte 1.25 × 16000 = 20000.
            int startByteIndex = (int) (startTimeList.get(i) / 1000d * 16000d);
            // Clips with empty paths, missing files or starts outside the timeline are skipped
            // without any report.
            if (TextUtils.isEmpty(filePath) || startByteIndex < 0 || startByteIndex >= totalSize || !file.exists()) {
                continue;
            }

            byte[] buff = getByteDataFromFile(filePath);
            if (buff == null) {
                continue;
            }
            // The copy is clamped to the timeline: a 20000-byte clip at index 30000 in a
            // 40000-byte timeline keeps only its first 10000 bytes.
            long endByteIndex = startByteIndex + buff.length;
            endByteIndex = Math.min(endByteIndex, totalSize);
            for (int j = startByteIndex; j < (int) endByteIndex; j++) {
                totalData[j] = buff[j - startByteIndex];
            }
        }

        return totalData;
    }

    /**
     * Returns the whole file content, or null when the file is missing or a read fails.
     */
    public static byte[] getByteDataFromFile(String filePath) {
        File pcmFile = new File(filePath);
        if (!pcmFile.exists()) {
            return null;
        }
        int size = (int) pcmFile.length();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(size);
        byte[] buffer = null;
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(pcmFile));
            int buf_size = 1024;
            byte[] readBuffer = new byte[buf_size];
            int len = 0;

            while (-1 != (len = in.read(readBuffer, 0, buf_size))) {
                outputStream.write(readBuffer, 0, len);
            }

            buffer = outputStream.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buffer;
    }

    /**
     * Writes a 44-byte header followed by the data, replacing any existing file. Write failures
     * are printed and rethrown; close failures are ignored.
     */
    public static void pcmByteToWav(byte[] data, String wavFilePath, int frequency) throws Exception {
        // data must not be null; its length goes into the header's size fields.
        byte[] header = getWavHeaderBytes(data.length, frequency);
        byte[] totalBytes = byteMergerAll(header, data);
        FileOutputStream output = null;
        try {
            File file2 = new File(wavFilePath);
            if (file2.exists()) {
                file2.delete();
            }
            output = new FileOutputStream(file2);
            output.write(totalBytes);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Throwable e) {
                // closing failures are ignored
            }
        }
    }

    /**
     * For example, frequency 8000 gives BlockAlign 1 × 16 / 8 = 2 and AvgBytesPerSec 2 × 8000 =
     * 16000, matching the byte rate used for merging; if getHeader throws, an empty array is
     * returned instead.
     */
    public static byte[] getWavHeaderBytes(int dataSize, int frequency) {
        // 填入参数，比特率等等。这里用的是16位单声道
        WaveHeaderHelp header = new WaveHeaderHelp();
        // 长度字段 = 内容的大小（PCMSize) + 头部字段的大小**(不包括前8字节的标识符RIFF以及fileLength本身的4字节)**
        header.fileLength = dataSize + (44 - 8);
        header.FmtHdrLeth = 16;
        header.BitsPerSample = 16;
        header.Channels = 1;
        header.FormatTag = 0x0001;
        header.SamplesPerSec = frequency;
        header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
        header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
        header.DataHdrLeth = dataSize;

        byte[] h = new byte[]{};
        try {
            h = header.getHeader();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return h;
    }

    /**
     * Concatenates the arrays in argument order into one new array; a null element throws
     * NullPointerException while the lengths are summed.
     */
    public static byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }
}
