/*
 * A RandomAccessFile that decrypts on the fly when FileCipher recognises the path as encrypted.
 * The constructor derives a seed from the file length, and for some files the path length too.
 * FileCipher then turns the seed into a key. Reads through read(byte[], int, int) are passed to
 * FileCipher.decrypt together with their file offset.
 */
package com.nd.android.pandareaderlib.io;

import com.nd.android.pandareaderlib.log.crypt.FileCipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EncryptedRandomAccessFile extends RandomAccessFile
{
    /**
     * Set only when FileCipher resolves a key other than -1; otherwise bytes are returned as
     * stored.
     */
    private boolean encrypted = false;
    private int key = 0;

    public EncryptedRandomAccessFile(String path, String mode)
        throws FileNotFoundException
    {
        super(path, mode);
        if (FileCipher.isEncryptedPath(path))
        {
            File cipherFile = new File(path);
            // the key seed depends on the file length, and for older files also on the path length
            if (FileCipher.isLengthSeeded(cipherFile))
                this.key = ((int)(new File(path).length() % 8L));
            else
                this.key = ((int)((new File(path).length() + path.length()) % 8L));
            // Example: a length-seeded file of 1003 bytes gives seed 1003 % 8 = 3 before
            // resolveKey; if resolveKey returns -1, decryption is turned off.
            this.key = FileCipher.resolveKey(cipherFile, this.key);
            this.encrypted = this.key != -1;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
        throws IOException
    {
        // The pointer is read before the read call because decryption needs the file offset of the
        // first byte placed in the buffer.
        long position = super.getFilePointer();
        int readCount = super.read(buffer, offset, count);
        if (this.encrypted)
            FileCipher.decrypt(this.key, buffer, offset, readCount, (int)position);
        return readCount;
    }
}
