/*
 * Reads binary book data through a RandomAccessFile that open replaces and close releases. The
 * numeric reads check for an open file and return 0 when there is none. Integers are decoded
 * little-endian, except readUnsignedShort, which uses the big-endian read of RandomAccessFile.
 */
package com.nd.android.pandareaderlib.parser.book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

final class BinaryFileReader
{
	private RandomAccessFile file = null;

	public BinaryFileReader()
	{
		file = null;
	}

	public final byte readByte() throws IOException
	{
		return readRawByte();
	}

	public final byte readRawByte() throws IOException
	{
		byte result = 0;
		if (file != null)
		{
			// At end of file read() returns -1, which the cast keeps as byte -1.
			result = (byte) file.read();

		}
		return result;
	}

	public final int readBytes(int n, byte[] ref) throws IOException
	{
		int result = 0;
		if (file != null)
		{
			result = file.read(ref, 0, n);
		}
		return result;
	}

	/**
	 * Adds byte i shifted left by 8 × i bits: bytes 0x34, 0x12 give 0x1234.
	 */
	private static int decodeLeInt(byte[] inBuf, int nSize)
	{
		int nRes = 0;
		for (int i = 0; i < nSize; i++)
		{
			// the &0xFF prevents sign extension
			nRes += (inBuf[i] & 0xFF) << (i * 8);
		}
		return nRes;
	}

	public final int readInt() throws IOException
	{
		int nRet = 0;
		if (file != null)
		{
			byte[] inBuf = new byte[4];
			readBytes(4, inBuf);
			nRet = decodeLeInt(inBuf, 4);
		}

		return nRet;
	}

	public final short readShort() throws IOException
	{
		short nRet = 0;
		if (file != null)
		{
			byte[] bytes = new byte[2];
			readBytes(2, bytes);
			// The cast keeps the low 16 bits, so bytes 0xFF, 0xFF become -1.
			nRet = (short) decodeLeInt(bytes, 2);
		}
		return nRet;
	}

	public final int readUnsignedShort() throws IOException
	{
		int nRet = 0;
		if (file != null)
		{
			nRet = file.readUnsignedShort();
		}
		return nRet;
	}

	public final boolean open(String filePath) throws IOException
	{
		close();
		// Opens read-only, so an absent file is reported rather than created.
		file = new RandomAccessFile(filePath, "r");
		return file == null ? false : true;
	}

	public final void close() throws IOException
	{
		if (file != null)
		{
			file.close();
			file = null;
		}
	}

	/**
	 * Mode 0 seeks to offset and mode 1 moves relative to the current position, while other modes
	 * do nothing; the result is -1 only when the seek throws.
	 */
	public final int seek(long offset, int seekMode)
	{
		int nRet = -1;

		try
		{
			if (file != null)
				if (seekMode == 0)
					file.seek(offset);
				else if (seekMode == 1)
					file.seek(file.getFilePointer() + offset);
			nRet = 0;
		} catch (IOException e)
		{
		}
		return nRet;
	}

	public final String readUnicodeString(int length) throws IOException
	{
		byte[] byBuf = new byte[length];
		readBytes(length, byBuf);
		// Swapping each byte pair turns little-endian UTF-16 into the big-endian order that the
		// UTF-16 decoder assumes without a byte-order mark; length must be even for the pairs.
		for (int i = 0; i < length; i += 2)
		{
			byte tmp = byBuf[i];

			byBuf[i] = byBuf[i + 1];
			byBuf[i + 1] = tmp;
		}

		String value = new String(byBuf, "unicode");

		return value;
	}

	public final byte peekByte() throws IOException
	{
		// The position is restored after reading, so the byte is not consumed.
		int nPos = getPosition();
		byte nValue = readRawByte();
		seek(nPos, 0);
		return nValue;
	}

	public final int getPosition() throws IOException
	{
		return file != null ? (int) file.getFilePointer() : 0;
	}

	public final boolean copyToFile(String targetPath, int length) throws IOException
	{
		if (file != null)
		{
			// Copies in chunks of at most 5000 bytes and stops early at end of file: length 12000
			// reads 5000, 5000 and then 2000. The output stream is closed even when a read fails.
			final int nCutSize = 5000;
			File fin = new File(targetPath);
			FileOutputStream outStream = new FileOutputStream(fin);
			try
			{
				byte[] bytes = new byte[nCutSize];
				int nCount = 0;
				int nRealSize = length;
				int nTotalLen = length;

				while (nTotalLen > 0)
				{
					if (nTotalLen > nCutSize)
						nRealSize = nCutSize;
					else
						nRealSize = nTotalLen;

					nCount = file.read(bytes, 0, nRealSize);
					if (nCount < 0)
						break;

					nTotalLen -= nCount;

					outStream.write(bytes, 0, nCount);
				}
			} finally
			{
				outStream.close();
			}
		}
		return true;
	}

}
