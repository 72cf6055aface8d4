/*
 * A fixed-capacity ring buffer of BufferData, shared by a producer that calls putBuffer and a
 * consumer that calls getBuffer. Each call polls every 20 ms while the ring is empty or full. The
 * array has one spare slot, so head equal to tail means empty and a tail one step behind head
 * means full. The set method preloads items and enables waiting; reset makes pending and later get
 * and put calls return null or false.
 */
package hx.ilinc;

public class SafeQueue implements IQueue {

    private static final String TAG = "SafeQueue";
    private static final int STATE_SET = 1;
    private static final int STATE_RESET = 2;

    private static final int WAIT_MS = 20;

    private volatile int mHead;
    private volatile int mTail;
    private volatile BufferData[] mBufferData;
    private volatile int mBufferCount;
    private volatile int mState;

    public SafeQueue(int sizeQueue) {
        if (sizeQueue > 0) {
            mBufferCount = sizeQueue;
            // The spare slot keeps a full ring distinct from an empty one. With sizeQueue 3 there
            // are 4 slots, and at most 3 items fit.
            mBufferData = new BufferData[mBufferCount + 1];
            mHead = 0;
            mTail = 0;
        }

        mState = STATE_RESET;
    }

    @Override
    public void set(BufferData[] bufferDatas) {
        mHead = 0;
        if (null != bufferDatas) {
            // Items go to the start of the array, so afterwards the queue holds exactly
            // bufferDatas.length items read from index 0.
            for (int i = 0; i < bufferDatas.length; i++) {
                mBufferData[i] = bufferDatas[i];
            }

            mTail = bufferDatas.length;
        } else {
            mTail = 0;
        }

        mState = STATE_SET;
    }

    @Override
    public void reset() {
        mState = STATE_RESET;
    }

    @Override
    public BufferData getBuffer() {
        // The loop runs only while the state is set, so a caller blocked here gets null once reset
        // is called.
        while (STATE_SET == mState) {
            if (mHead == mTail) {
                try {
                    Thread.sleep(WAIT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                final BufferData bufferData = mBufferData[mHead];
                mHead++;
                // Indices run from 0 to mBufferCount, the last slot of the mBufferCount + 1 array,
                // then wrap to 0.
                if (mHead > mBufferCount) {
                    mHead = 0;
                }

                return bufferData;
            }
        }

        return null;
    }

    @Override
    public boolean putBuffer(BufferData bufferData) {
        boolean result = false;

        while (STATE_SET == mState) {
            final int index = mTail + 1;
            // Next tail position, wrapping around the ring buffer
            final int nextTail = index > mBufferCount ? 0 : index;
            if (nextTail == mHead) {
                try {
                    Thread.sleep(WAIT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // The slot is filled before tail moves, so a consumer that sees the new tail reads
                // a stored item.
                mBufferData[mTail] = bufferData;
                mTail = nextTail;
                result = true;
                break;
            }
        }

        return result;
    }
}
