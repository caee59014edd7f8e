/*
 * Computes MD5 digests of strings and files as lowercase hex. Both public methods hand a stream to
 * hashStream. hashStream reads it in 8 KB chunks into the instance's one MessageDigest, closes it,
 * and gives the 16-byte result to toHex, which yields 32 characters. If MD5 cannot be obtained,
 * digest stays null and hashStream returns an empty string.
 */
package com.nd.android.pandareaderlib.util.codec;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDigester {
  /**
   * Creates a new FileDigester instance.
   */
  public FileDigester() {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
		Logger.error(e);
    }
  }

  /**
   * Uses the platform default charset; a null argument throws inside the try and yields null.
   */
  public final String hashString(final String tString) {
	  String hex = null;
	  try {
		  ByteArrayInputStream bInput = new ByteArrayInputStream(tString.getBytes());
		  hex = hashStream(bInput);
		  bInput.close();
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return hex;
  }

  public final String hashFile(final String path) {
    String hex = "";
    try {
      if (TextUtils.isEmpty(path)) {
        return "";
      }
      File f = new File(path);
      // Missing paths and directories give "" rather than null.
      if (!f.exists() || !f.isFile()) {
        return "";
      }
      hex = hashStream(new FileInputStream(f));
    } catch (Exception e) {
    	Logger.error(e);
    }
    return hex;
  }

  private String hashStream(InputStream in) {
	  if (digest == null) {
		  return "";
	  }    
	  BufferedInputStream buffInput = null;
	  byte[] b = new byte[8192];
	  String hex = null;
	  try {
		  buffInput = new BufferedInputStream(in);
		  int r = 0;
		  while ( (r = buffInput.read(b)) > 0) {
			  digest.update(b, 0, r);
		  }
		  // digest() also resets the digest, so the shared instance starts clean for the next
		  // call.
		  hex = toHex(digest.digest());
	  } catch (Exception ex) {
		  Logger.error(ex);
	  } finally {
		  if (buffInput != null) {
			  try {
				  buffInput.close();
			  } catch (Exception ex) {
				  Logger.verbose(ex);
			  }
		  }
	  }
	  return hex;
  }

  /**
   * 转换成HEX
   *
   * @param b 字节的数组
   */
  private String toHex(final byte[] b) {
    StringBuilder sb = new StringBuilder(b.length * 2);
    for (int i = 0; i < b.length; i++) {
      // Masking before the unsigned shift discards sign extension: byte -85 (0xAB) gives 0xA0 >>>
      // 4 = 10, which is 'a', then 0xB, which is 'b'.
      sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
      sb.append(hexDigits[b[i] & 0xf]);
    }
    return sb.toString();
  }

  /* 摘要 */
  private MessageDigest digest = null;
  private char[] hexDigits = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };
}
