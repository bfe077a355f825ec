/*
 * Queues incoming streaming data packets and serves their payload bytes as one continuous byte
 * stream. read() works through the current packet's bytes from mBufferOffset and takes the next
 * packet from the queue when they run out, so packets taken by poll() never reach read().
 */
package com.galvato.android.drcontrol.streaming;

import com.galvato.android.drcontrol.command.DRStreamingDataBulkCommand;

import java.util.concurrent.LinkedBlockingQueue;

public class StreamingDataSource {

	private LinkedBlockingQueue<DRStreamingDataBulkCommand> mQueue = new LinkedBlockingQueue<DRStreamingDataBulkCommand>();
	private byte[] mBuffer;
	private int mBufferOffset = 0;
	
	public DRStreamingDataBulkCommand poll() {
		return mQueue.poll();
	}
	
	public boolean isEmptyBuffer() {
		// Also counts a partly read packet still held in mBuffer, not just queued packets.
		return mQueue.isEmpty() && mBuffer == null;
	}
	
	public void add(DRStreamingDataBulkCommand command) {
		try {
			mQueue.put(command);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isEmpty() {
		return mQueue.isEmpty();
	}
	
	public int getNowPacketCount() {
		return mQueue.size();
	}
		
	public void clear() {
		mQueue.clear();
	}
	
	public int read(byte[] buffer, int buffer_offset, int byte_length) {
		if (isEmptyBuffer()) {
			return 0;
		}

		int read = 0;
		// Example: 10 bytes are left in mBuffer and 16 are requested. The last branch copies 10
		// and loads the next packet, then the middle branch copies the remaining 6 and returns 16.
		while (read < byte_length) {
			int size = getBufferLength();
			int length = byte_length - read;
			if (size == 0) {
				if (getNewBuffer() == false) {
					return read;
				}
			} else if (size >= length) {
				System.arraycopy(mBuffer, mBufferOffset, buffer, buffer_offset, length);
				mBufferOffset += length;
				return read + length;
			} else {
				System.arraycopy(mBuffer, mBufferOffset, buffer, buffer_offset, size);
				buffer_offset += size;
				read += size;
				if (getNewBuffer() == false) {
					return read;
				}
			}
		}

		// Reached only when byte_length is zero or negative, since every other path returns inside
		// the loop.
		return byte_length;
	}
	
	private int getBufferLength() {
		if (mBuffer == null) {
			return 0;
		}
		return mBuffer.length - mBufferOffset;
	}
	
	private boolean getNewBuffer() {
		mBufferOffset = 0;
		if (mQueue.isEmpty()) {
			mBuffer = null;
			return false;
		} else {
			mBuffer = mQueue.poll().getData();
			return true;
		}
	}
}
