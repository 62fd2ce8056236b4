/*
 * Wraps a file opened for reading and writing, with its pointer placed at a start offset so that
 * successive writes follow on from there. Reads and writes are synchronized on the instance
 * because they share that one pointer: readBlock seeks, so a later write continues right after the
 * block just read.
 */
package com.pelvelix.idaoweiv7.fileutil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class FileAccessI implements Serializable {
	private static final long serialVersionUID = 1L;
	RandomAccessFile file;
	long startOffset;

	public class ReadBuffer {

		public int count;
		public byte[] data;
	}

	public FileAccessI(String pathName, long offset) throws IOException {
		// 构造函数
		file = new RandomAccessFile(pathName, "rw");
		this.startOffset = offset;
		file.seek(offset);
	}

	/**
	 * Returns len once the whole slice is written, or -1 when an IOException is caught.
	 */
	public synchronized int write(byte[] b, int off, int len) {
		try {
			file.write(b, off, len);
			return len;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public synchronized ReadBuffer readBlock(long position) {
		ReadBuffer buf = new ReadBuffer();
		buf.data = new byte[409600];						// 缓冲区
		try {
			file.seek(position);
			// count is the number of bytes read, -1 at end of file, and stays 0 if the seek or
			// read throws.
			buf.count = file.read(buf.data);							// 读文件块
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf;
	}

	public long getLength() {
		long len = 0;
		try {
			len = file.length();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return len;
	}
}
