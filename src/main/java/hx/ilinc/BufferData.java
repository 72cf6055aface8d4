package hx.ilinc;

/**
 * One PCM block: a byte array and how many of its bytes are filled.
 */
public class BufferData {

    public byte[] mData;
    public int mFilledSize;

    public BufferData(int size) {
        mData = new byte[size];
    }

    public void copy(byte[] data, int size) {
        if (mData.length < size) {
            mData = new byte[size];
        }
        System.arraycopy(data, 0, mData, 0, size);
        mFilledSize = size;
    }
}
