/*
 * Holds the fields of a WAVE header, which the caller sets. getHeader writes the four-letter chunk
 * ids and these fields in file order. writeShort and writeInt store each number low byte first.
 */
package com.prisaren.sft.hx_hldh.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The 44-byte RIFF/WAVE header of a PCM file; PcmUtil fills the fields, getHeader lays them out
 * little-endian.
 */
public class WaveHeaderHelp {
    /**
     * fileLength is written straight after "RIFF", and DataHdrLeth straight after "data".
     */
    public int fileLength;
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public int DataHdrLeth;

    public byte[] getHeader() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(44);
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        writeInt(out, fileLength);
        out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        writeInt(out, FmtHdrLeth);
        writeShort(out, FormatTag);
        writeShort(out, Channels);
        writeInt(out, SamplesPerSec);
        writeInt(out, AvgBytesPerSec);
        writeShort(out, BlockAlign);
        writeShort(out, BitsPerSample);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeInt(out, DataHdrLeth);
        out.flush();
        return out.toByteArray();
    }

    /**
     * writeShort keeps only the low 16 bits, low byte first. For example, 8000 (0x1F40) becomes
     * 0x40 then 0x1F.
     */
    private static void writeShort(ByteArrayOutputStream out, int s) {
        out.write(s & 0xff);
        out.write((s >> 8) & 0xff);
    }

    /**
     * writeInt writes the low half and then the high half. For example, 8000 becomes 40 1F 00 00.
     */
    private static void writeInt(ByteArrayOutputStream out, int n) {
        writeShort(out, n);
        writeShort(out, n >> 16);
    }
}
