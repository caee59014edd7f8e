/*
 * Picks an archive reader from the file's leading bytes rather than its extension.
 * createCompressFile calls detectFileType, which reads the head of the file and hands it to
 * detectTypeByMagic for a hex signature match. It then builds a rar reader (type 1) or a zip
 * reader (type 2, kept only if isValid). Any other signature, a missing file or a read error
 * yields null.
 */
package com.nd.android.pandareader.browser.compressfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * 压缩文件处理类工厂
 */
public final class CompressFileFactory
{
    /**
     * 根据压缩文件类型创建相应的压缩文件处理类
     * 
     * @param filePath
     *            压缩文件路径
     * @return 压缩文件处理类
     */
    public static CompressFile createCompressFile(String filePath)
    {
        CompressFile compressFile = null;

        String fileType = detectFileType(filePath);
        
        if (fileType != null)
        {
            if (fileType.equals("rar"))
            {
                Logger.info("new RARCompressFile " + filePath);

                compressFile = new RarCompressFile(filePath);
                compressFile.setType(1);
            }
            else if (fileType.equals("zip"))
            {
                Logger.info("new ZIPCompressFile " + filePath);
                ZipCompressFile zipCompressFile = new ZipCompressFile(filePath);
                // An invalid zip leaves compressFile null, so the activity shows an empty list.
                if (zipCompressFile.isValid())
                {
                    compressFile = zipCompressFile;

                    compressFile.setType(2);
                }
            }
        }

        return compressFile;
    }

    private static String detectFileType(String filePath)
    {
        String fileType = null;
        
        File target = new File(filePath);
        if (target.exists())
        {
            // Reads up to 50 bytes; in a shorter file the remaining array bytes stay zero, and
            // only the first four bytes take part in the match.
            int maxClassFileReadBufferSize = 50;
            byte[] classHeadBytes = new byte[maxClassFileReadBufferSize];
            try
            {
                InputStream is = new FileInputStream(target);
                is.read(classHeadBytes);

                fileType = detectTypeByMagic(classHeadBytes);

                is.close();
                is = null;
            } 
            catch (FileNotFoundException e1)
            {
                // A read error is printed and gives a null type.
                e1.printStackTrace();
            }
            catch (IOException e2)
            {
                e2.printStackTrace();
            }
        }
        
        return fileType;
    }
    
    private static String detectTypeByMagic(byte[] data)
    {
        StringBuilder stringBuilder = null;

        byte[] bytes = data;
        
        if (bytes != null && bytes.length > 0)
        {
            stringBuilder = new StringBuilder();
            
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking with 255 maps the signed byte to 0..255, and a single hex digit gets a
                // leading zero. So byte 5 becomes "05", and every byte adds exactly two
                // characters.
                String temp = Integer.toHexString(bytes[i] & 255);
                if (temp.length() < 2)
                {
                    stringBuilder.append(0);
                }

                stringBuilder.append(temp);
            }
        }

        // When data is null or empty, the builder is null and this yields the text "null", which
        // matches neither signature.
        String headerHex = String.valueOf(stringBuilder);
        
        Map<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put("zip", "504B0304");
        stringHashMap.put("rar", "52617221");
        
        Set<Entry<String, String>> entries = (stringHashMap).entrySet();
        
        String type = null;
        
        for (Entry<String, String> entryData : entries)
        {
            String value = entryData.getValue();
            // Map values are uppercase while toHexString emits lowercase, hence the uppercasing.
            // The two signatures differ in their first byte, so at most one can match, whatever
            // order the map iterates in.
            if (headerHex.toUpperCase().startsWith(value))
            {
                type = entryData.getKey();
                break;
            }
        }
        
        return type;
    }
}
