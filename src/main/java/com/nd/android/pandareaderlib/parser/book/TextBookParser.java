/*
 * Parses a binary book file into metadata, page locations, page offsets and chapter titles,
 * exports pages and converts between reading positions and anchors. parseFile checks two magic
 * words, then reads the encrypt byte at offset 9 and picks one of two layouts. With 1 it walks
 * segments (type byte 35), each followed inline by chunks (type byte 36). With 2 it hands off to
 * readBlocks. Both fill the inherited pages, currentPage, pageOffsets and chapters that exportPage
 * and the static helpers read back. exportPage reopens filePath and seeks to the recorded offsets,
 * so parsing must come first.
 */
package com.nd.android.pandareaderlib.parser.book;

import com.nd.android.pandareaderlib.parser.ndb.BookPosition;
import com.nd.android.pandareaderlib.parser.ndb.PageAnchor;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 解析电子书的实体类
 */
public final class TextBookParser extends BaseBook {

	/**
	 * Set from segment 1, after one skipped byte.
	 */
	private short			bookVersion			= 0;				// 版本号
	/**
	 * Set from segment 10's 4-byte payload.
	 */
	private int				chunkOffset			= 0;				// 章节数据位置
	/**
	 * ID of the chunk holding chapter titles, set by segments 129 to 132. A type-132 chunk with
	 * this ID is decoded as titles instead of being recorded as a page.
	 */
	private int				chunkId				= 0;				// 章节数据ID
	
	/**
	 * Starts every inherited metadata string empty and the type as text, so a failed parse leaves
	 * none of these strings null.
	 */
	public TextBookParser(){
		category = "";
		description = "";
		type = BookType.BookType_Text;
		version = 0;
		language = "";
		title = "";
		coverUrl = "";
	}
	
	
	/**
	 * Returns true once both magic words match, even when the encrypt byte is neither 1 nor 2, in
	 * which case type stays unchanged. The finally block closes the reader on every exit.
	 */
	@Override
	public boolean parseFile(String filePath) throws IOException{
		this.filePath = filePath;
		
		boolean suc = false;
		if (reader.open(filePath)){
			try {
			int magic = reader.readUnsignedShort();
			if (magic == 0x899b){
				magic = reader.readUnsignedShort();
				if (magic == 0x9ade){
					// Skips 5 bytes past the 4 magic bytes, so the encrypt byte comes from offset
					// 9.
					reader.seek(5, 1);	
					
					byte encrypt = reader.readByte();	//1-文本, 2-漫画
					reader.seek(0, 0);	//回到文件头
					switch(encrypt){
					case 0x01:
						if (reader.readUnsignedShort() == 0x899b){	//Magic
							if (reader.readUnsignedShort() == 0x9ade){
								reader.seek(4, 0);	//跳过Magic
								
								byte segType = reader.peekByte();
								// A segment header is 5 bytes (type, 2-byte id, version, total
								// length), so segLen is the payload. The byte cast keeps it within
								// -128 to 127.
								while (segType == 35){
									//入口类型
									reader.readRawByte();
									//id
									short segId = reader.readShort();	
									//version
									reader.readByte();
									//block长度
									byte segLen = (byte)(reader.readByte() - 5);	
									
									// Known ids read fixed fields or Unicode strings of segLen
									// bytes. Unknown ids are skipped by segLen, and only there is
									// a negative length rejected.
									switch(segId){
									case 1:	
										reader.readByte();	
										bookVersion = reader.readShort();
										break;	
									case 2:	
										title  = reader.readUnicodeString(segLen);
										break;
									case 3:
										category  = reader.readUnicodeString(segLen);
										break;
									case 4:
										author  = reader.readUnicodeString(segLen);
										break;							
									case 5:
										publisher  = reader.readUnicodeString(segLen);
										break;							
									case 6:
										fileName  = reader.readUnicodeString(segLen);
										break;							
									case 7:
										description  = reader.readUnicodeString(segLen);
										break;	
									case 8:
										language  = reader.readUnicodeString(segLen);
										break;	
									case 9:
										coverUrl  = reader.readUnicodeString(segLen);
										break;
									case 10:
										chunkOffset = reader.readInt();
										break;
									case 11:
										version = reader.readInt();
										break;
									case 12:
										reader.readInt();
										break;
									case 129:
									case 131:
									case 132:
										chunkId = reader.readInt();	//存放章节的chunk的ID
										break;	
									case 130:
										reader.readByte();
										chunkId = reader.readInt();
										break;
									default:
										if (segLen < 0)
											throw new IOException("Invalid length: " + segLen);
										reader.seek(segLen, 1);
									}
									
									segType = reader.peekByte();
									
									// Ids 10 and 241 are remapped to 132, so the chunks after
									// those segments are handled as page or chapter-title chunks.
									switch(segId){
										case 10:	
										case 241:
											segId = 132;
											break;
										
									}
									//chunk type:data
									while(segType == 36){
										//入口类型
										reader.readRawByte();
										//id
										int chunkId = reader.readInt();	
										//chunk长度
										int chunkLen = reader.readInt() - 9;	
										// A chunk header is 9 bytes (type, 4-byte id, 4-byte
										// length), so chunkLen is the payload, which must fit
										// before the end of the file.
										checkLength(chunkLen);
							
										switch(segId){
										case 129:
											reader.seek(chunkLen, 1);
											break;
										case 130:
											currentPage.setOffset(reader.getPosition());	//当前段落起始位置
											currentPage.setLength(chunkLen);	//当前段落长度
				
											reader.seek(chunkLen, 1);
											break;
										case 131:
											pageOffsets = null;
											// One offset per 4 bytes: a 12-byte chunk yields 3
											// offsets.
											pageOffsets = new int[chunkLen / 4];
											for (int i = 0; i < pageOffsets.length; i++)
												pageOffsets[i] = reader.readInt() + (i > 0 ? 2 : 0);	// the exported text begins with a 2-byte BOM (as NdbBook counts it)
											break;
										case 132:
											// The local chunkId shadows the field, so this
											// compares the chunk's own ID with the one recorded
											// from segments 129 to 132.
											if (this.chunkId == chunkId)
											{
												byte[] chunkBuf = new byte[chunkLen];
												reader.readBytes(chunkLen, chunkBuf);
												byte[] segBuf = new byte[128];
												int idx = 0;
												// Records are a length byte followed by that many
												// text bytes. A record that would run past chunkLen
												// ends decoding.
												while (idx < chunkLen)
												{
													int segLen1 = chunkBuf[idx];
													if (segLen1 < 0)	segLen1 += 256;
													if (idx + 1 + segLen1 > chunkLen)
														break;
													if (segBuf.length < segLen1)
														segBuf = new byte[segLen1 + 1];
													// Swaps the bytes of each pair (even n goes to n+1,
													// odd n to n-1), so record bytes 41 00 42 00 become
													// 00 41 00 42 before decoding.
													for (int n = 0; n < segBuf.length; n++){
														if (n < segLen1)
															segBuf[n + 1 - n % 2 * 2] = chunkBuf[idx + 1 + n];
														else
															segBuf[n] = 0;
														}
													String text = new String(segBuf, 0 , segLen1, "unicode");
													this.chapters.add(new Chapter(text));
												
													idx += segLen1 + 1;
												
												}
												
											}else
											{
												// Any other type-132 chunk is a page. Only its
												// position and length are kept, since exportPage
												// reads and inflates it later.
												PageInfo chapter_sign = new PageInfo(this);
												chapter_sign.setOffset(reader.getPosition());
												chapter_sign.setLength(chunkLen);
												this.pages.add(chapter_sign);
											
												reader.seek(chunkLen, 1);		
											}
											break;
										default:
											reader.seek(chunkLen, 1);
									
										}
									
										 segType = reader.peekByte();
										
									}
								}
								reader.close();
							}
							
						}
						type = BookType.BookType_Text;
						break;	
					case 0x02:	
						this.readBlocks();
						type = BookType.BookType_Cartoon;
						break;
					}
					suc = true;
				}
			}
			} finally {
				reader.close();
			}
		}
		
		return suc;
	}
	
	

	/**
	 * Rejects negative lengths and any length that would pass the end of the file from the current
	 * position. With a 1000-byte file at position 900, 100 passes and 150 throws.
	 */
	private void checkLength(int length) throws IOException{
		if (length < 0 || length > new File(filePath).length() - reader.getPosition())
			throw new IOException("Invalid length: " + length);
	}

	/**
	 * Reads the layout for encrypt byte 2 from offset 0: it skips the 4 magic bytes, then loops
	 * while the next byte is 35, dispatching on block ID and encryption byte. Always returns true;
	 * problems surface as IOException.
	 */
	private boolean readBlocks() throws IOException{
		reader.readInt();
		boolean isGoon = true;
		while (isGoon){ 
			if (!(reader.readRawByte() == 35))
				break;
			//Block ID
			short ctrlid = reader.readShort();
			//Block encryption Type
			byte encrypt = reader.readByte();
			if (encrypt == 0){
				int contentlen;
				contentlen = reader.readByte() - 5;	// 减掉块头共5个字节
				
				switch (ctrlid)
				{
				case 1:
					reader.readByte();
					reader.readByte();
					reader.readByte();
					break;
				case 2:
					title = reader.readUnicodeString(contentlen);
					break;
				case 3:
					category = reader.readUnicodeString(contentlen);
					break;
				case 4:
					author = reader.readUnicodeString(contentlen);
					break;
				case 5:
					publisher = reader.readUnicodeString(contentlen);
					break;
				case 6:
					fileName = reader.readUnicodeString(contentlen);
					break;
				case 7:
					description = reader.readUnicodeString(contentlen);
					break;
				case 8:
					language = reader.readUnicodeString(contentlen);
					break;
				case 9:
					coverUrl = reader.readUnicodeString(contentlen);
					break;
				case 10:
					//Chunk mark
					reader.readInt();
					
					// Looks past the 4-byte mark. If a chunk (36) follows, it steps back one byte.
					// Otherwise it rewinds 5 and reads a 10-byte variant header (int, two bytes,
					// int) before the chunks.
					int offsettype = this.reader.readRawByte();
					if (offsettype == 36)
						this.reader.seek(-1, 1);	
					else{
						this.reader.seek(-5, 1);	
						//Chunk mark
						reader.readInt();
						reader.readByte();
						reader.readByte();
						reader.readInt();
					}
					// Each chunk becomes a page entry. The first byte that is not 36 ends the
					// loop, and the seek after it puts that byte back for the outer loop.
					for (byte chunktype = this.reader.readRawByte(); chunktype == 36; chunktype = this.reader.readRawByte()){
						//Chunk id
						reader.readInt();
						//contentlen = Chunk length - 1Btye entrance type - 8Bytes(version type id)
						contentlen = reader.readInt() - 9;
						checkLength(contentlen);
						PageInfo chapter_sign = new PageInfo(this);
						chapter_sign.setOffset(reader.getPosition());
						chapter_sign.setLength(contentlen);
						this.pages.add(chapter_sign);
								
						reader.seek(contentlen, 1);	
					}			
					this.reader.seek(-1, 1);				
					break;
				case 11:
				case 12:
				case 13:
				case 241:
					isGoon = true;
					break;
				case 14:
				case 15:
					{
						// Skips one byte, then records each following type-36 chunk as a page, as
						// block 10 does.
						reader.readByte();	//1B entrance type
						
						byte taic = this.reader.readRawByte();
						while (taic == 36){
							//Chunk id
							reader.readInt();
							//contentlen = Chunk length - 1Btye entrance type - 8Bytes(version type id)
							contentlen = reader.readInt() - 9;
							checkLength(contentlen);
							PageInfo chapter_sign = new PageInfo(this);
							chapter_sign.setOffset(reader.getPosition());
							chapter_sign.setLength(contentlen);
							this.pages.add(chapter_sign);
							
							reader.seek(contentlen, 1);	
							taic =  this.reader.readRawByte();
						}			
						this.reader.seek(-1, 1);	
					}
					break;
				default:
					break;
				}
				isGoon = true;
		}else if (encrypt == 1){
				// Blocks with encryption byte 1 skip one header byte and then read their chunk
				// directly.
				reader.readByte();
				switch (ctrlid){
				case 12:
					break;
				case 129:{
						//Chunk mark
						reader.readInt();
						//chunk type
						reader.readRawByte();
						//Chunk id
						reader.readInt();
						//contentlen = Chunk length - 1Btye entrance type - 8Bytes(version type id)
						int contentlen = reader.readInt() - 9;
						checkLength(contentlen);
						reader.seek(contentlen, 1);					
				}
					break;
				case 130:{
						reader.readByte();
						//Chunk mark
						reader.readInt();
						//chunk type
						reader.readRawByte();
						//Chunk id
						reader.readInt();
						int contentlen = reader.readInt() - 9;
						checkLength(contentlen);
						currentPage.setOffset(reader.getPosition());
						currentPage.setLength(contentlen);
						reader.seek(contentlen, 1);
				}
					break;
				case 131:{
						//Chunk mark
						reader.readInt();
						//chunk type
						reader.readRawByte();
						//Chunk id
						reader.readInt();
						int offsetsLen = reader.readInt() - 9;
						checkLength(offsetsLen);
						// Offsets are stored as read here, without the 2-byte adjustment parseFile
						// applies.
						int count = offsetsLen / 4;
						pageOffsets = new int[count];
						for (int ic = 0; ic < count; ic++)
							pageOffsets[ic] = reader.readInt();
				}
					break;
				case 132:{
						//Chunk mark
						reader.readInt();
						//chunk type
						reader.readRawByte();
						//Chunk id
						reader.readInt();
						int contentlen = reader.readInt() - 9;
						checkLength(contentlen);
						int paralen;
						// Each paragraph record is a length byte, text of that length minus 2,
						// then 2 trailing bytes, so ic advances by paralen plus 3. A length byte
						// of 12 gives 10 text bytes in a 13-byte record.
						for (int ic = 0; ic < contentlen; ic = ic + paralen + 3){
							paralen = reader.readByte() - 2;
							checkLength(paralen);
							
							String str = reader.readUnicodeString(paralen);
							this.chapters.add(new Chapter(str));
							reader.readByte();
							reader.readByte();
						}
				}
					break;
				default:
					break;
					}
			}
		}	
		
		return true;
	}
	
	/**
	 * Text books write every page, inflated, into one .txt file; index only gates the export and
	 * is then reused as the loop counter. Cartoon books copy the page at index to strPath plus
	 * ".jpg". Returns false only when the book file cannot be reopened. An out-of-range index
	 * returns true without writing.
	 */
	public boolean exportPage(String strPath, int index) throws IOException, DataFormatException
	{
		
		switch (type)
		{
		case BookType_Text:
			boolean isTXTName = false;
			// A dot at position 0 is not taken as an extension, and the match ignores case.
			int dot = strPath.lastIndexOf('.');
			if(dot > 0)
			{
				String ext = strPath.substring(dot + 1, strPath.length()).toLowerCase();

				if (ext.equals("txt") == true)
					isTXTName = true;
			}
			
			if(isTXTName == false)
				strPath += ".txt";
			
			// Proceeds for an index inside pageOffsets, or for index 0 when there are no offsets
			// but at least one page.
			if (!((index < pageOffsets.length && index >= 0) || (index == 0 && pageOffsets.length == 0 && pages.size() > 0)))
				break;
			RandomAccessFile r_ebook = new RandomAccessFile(strPath,"rw");
			try {
			// writeChar writes the high byte first, so the file starts with FF FE, the UTF-16LE
			// byte-order mark.
			r_ebook.writeChar(0xfffe);	//写Unicode文件标志
				
			if (!reader.open(this.filePath)){
				r_ebook.close();
				return false;
			}
			try {
			for (index = 0; index < pages.size(); index++){
				PageInfo page = this.pages.get(index);
				reader.seek(page.getOffset(), 0);
				byte[] pagedata = new byte[page.getLength()];
				this.reader.readBytes(pagedata.length, pagedata);
				
				Inflater inflater = new Inflater();
				inflater.setInput(pagedata);
				// A single inflate call fills at most four times the compressed length.
				byte[] exdata = new byte[pagedata.length * 4];
				int exlen = inflater.inflate(exdata);
				inflater.end();
				
				int validlen;
				if (index == pages.size() - 1){	/*将尾部的"\0\0"去掉*/
					validlen = 0;
					// Walks zero pairs back from the end. With exlen 10 and only bytes 6 to 9
					// zero, validlen goes to 8, then 6, then stops. An all-zero page reaches 0 and
					// falls back to exlen.
					for (int inc = 0; inc + 1 < exlen; inc+=2){
						if (exdata[exlen - 1 - inc] == 0 && exdata[exlen - 2 - inc] == 0)
							validlen = exlen - inc - 2;
						else 
							break;
					}
					if (validlen <= 0)	validlen = exlen;
				}
				else validlen = exlen;
				
				for (int inc = 0; inc < validlen - 1; inc++){	/*段落分隔符U+2029替换为换行*/
					// Matches the little-endian byte order 29 20 and writes 0A 00 in its place.
					if (exdata[inc] == 0x29 && exdata[inc + 1] == 0x20){
						exdata[inc] = 0xA;
						exdata[inc + 1] = 0;
					}
				}
				
				r_ebook.write(exdata, 0, validlen);
			}
			} finally {
				reader.close();
			}
			} finally {
				r_ebook.close();
			}
			break;

		case BookType_Cartoon:
			strPath += ".jpg";
			if (index < pages.size() && index >= 0)
			{
				if (reader.open(this.filePath)){
					try {
					this.reader.seek(pages.get(index).getOffset(), 0);
					// Nothing is inflated here; the stored length goes to copyToFile as is.
					this.reader.copyToFile(strPath, pages.get(index).getLength());
					} finally {
						reader.close();
					}
					break;
				}			
				return false;
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * 生成锚
	 * @param point 阅读位置
	 * @return 锚
	 */
	public static PageAnchor getReadPosition(BookPosition point){
		// Runs detectType on a fresh parser. For result 1, the position is the page's start offset
		// plus the in-page offset, and the percent is that position over the file length: offset
		// 4000, in-page 100 and a 16400-byte file give 4100 and 25. Result 2 passes index and
		// percent through. Other results, or an index beyond pageOffsets, return null.
		PageAnchor rp = null;
		TextBookParser book = new TextBookParser(); 
		
		switch (BookFileUtils.detectType(point.getPath(), book)){
		case 1:
			if (book.pageOffsets != null && book.pageOffsets.length > point.getIndex()){
				long position = book.pageOffsets[point.getIndex()] + point.getOffset();
				float fpos = position;
				float bookLen = new File(point.getPath()).length();
				fpos /= bookLen;
				rp = new PageAnchor(point.getPath(), position, (int)(fpos * 100));
			}
			break;
		case 2:
			rp = new PageAnchor(point.getPath(), point.getIndex(), point.getPercent());
			break;
		}
		
		
		return rp;
	}
	
	/**
	 * 生成阅读位置
	 * @param path 文件路径
	 * @param position 位置
	 * @param paragraphOffset 段落偏移
	 * @return 阅读位置
	 */
	public static BookPosition getLocation(String path, long position, int paragraphOffset){
		// For result 1, this finds the first non-last offset at or past position and, unless they
		// are equal, steps back one page. Offsets 0, 1000, 3000 with position 500 give page 0,
		// offset 500, 50 percent of that 1000-byte page. Otherwise the last page is used, measured
		// against the rest of the file. Result 2 takes position as the index and paragraphOffset
		// as the percent. Any other result returns null.
		BookPosition rp = null;
		TextBookParser book = new TextBookParser(); 
		
		switch (BookFileUtils.detectType(path, book)){
		case 1:
			if (book.pageOffsets != null && book.pageOffsets.length > 0){
				for (int inc = 0; inc < book.pageOffsets.length; inc++){
					if (inc + 1 < book.pageOffsets.length){
						if (position <= (long)book.pageOffsets[inc]){
							// An exact match keeps inc: position 1000 gives page 1, offset 0, 0
							// percent.
							if (position != (long)book.pageOffsets[inc])	inc--;
							long trailingLen = position - (long)book.pageOffsets[inc];
							float fpos = trailingLen;
								float bookLen = (long)(book.pageOffsets[inc + 1] - book.pageOffsets[inc]);
								fpos /= bookLen;
							rp = new BookPosition(path, inc, trailingLen, (int)(fpos * 100));
							break;
						}
					}else{
						long trailingLen = position - (long)book.pageOffsets[inc];
						float fpos = trailingLen;
							float bookLen = (long)((new File(path)).length() - book.pageOffsets[inc]);
							fpos /= bookLen;
						rp = new BookPosition(path, inc, trailingLen, (int)(fpos * 100));
					}
				}
			}
			
			break;
		case 2:
			rp = new BookPosition(path, (int)position, 0L, paragraphOffset);
			break;
		}
		
		
		return rp;
	}
}
