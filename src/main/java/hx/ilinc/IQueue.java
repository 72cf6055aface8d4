package hx.ilinc;

public interface IQueue {
	
	//set queue
	void set(BufferData[] buffers);
	//reset queue
	void reset();

	/**
	 * Hands out one buffer. putBuffer reports acceptance as a boolean.
	 */
	BufferData getBuffer();
	boolean putBuffer(BufferData byteBuffer);
}
