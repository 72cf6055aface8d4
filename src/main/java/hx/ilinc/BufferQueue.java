package hx.ilinc;

/**
 * A pool of equal buffers passed between two threads through two SafeQueue rings: one of empty
 * buffers for the producer, one of full buffers for the consumer. After reset() both ends get null.
 */
public class BufferQueue {

    private final BufferData[] mBuffers;
    private final SafeQueue mEmpty;
    private final SafeQueue mFull;

    public BufferQueue(int count, int bufSize) {
        mBuffers = new BufferData[count];
        for (int i = 0; i < count; i++) {
            mBuffers[i] = new BufferData(bufSize);
        }
        mEmpty = new SafeQueue(count);
        mFull = new SafeQueue(count);
    }

    // all buffers empty again
    public void set() {
        mFull.set(null);
        mEmpty.set(mBuffers);
    }

    public void reset() {
        mEmpty.reset();
        mFull.reset();
    }

    public BufferData getEmpty() {
        return mEmpty.getBuffer();
    }

    public BufferData getFull() {
        return mFull.getBuffer();
    }

    public boolean putEmpty(BufferData data) {
        return mEmpty.putBuffer(data);
    }

    public boolean putFull(BufferData data) {
        return mFull.putBuffer(data);
    }
}
