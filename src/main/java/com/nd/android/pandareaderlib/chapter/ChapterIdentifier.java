/*
 * Finds chapter headings in a text file by reading it line by line and returning a ChapterMark for
 * each one, with its file offset. Short lines are tested in three ways: chapterChar followed by
 * numerals and a suffix character, a line that begins with a number followed by a separator, and,
 * near the start only, a line made of a front-matter keyword. A second pass then drops duplicate
 * marks and marks formed with '部'. Progress goes to an optional Handler, 0–60 while scanning and
 * 60–78 while removing duplicates. The cancelled and aborted flags are checked once per line, and
 * the scan loop and addChapter share lineCount, entryStart and entryEnd.
 */
package com.nd.android.pandareaderlib.chapter;

import android.os.Handler;

import com.nd.android.pandareaderlib.io.TextRandomAccessFile;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;

public final class ChapterIdentifier {
	private TextRandomAccessFile	file;
	/**
	 * Marks in the order they are found; set to null when a run is cancelled or aborted, which
	 * identifyChapters then returns.
	 */
	private ArrayList<ChapterMark>	chapters = new ArrayList<ChapterMark>();

	private int						chunkSize;
	/**
	 * One-based number of the line read most recently, stored in each mark as its index and
	 * compared by the duplicate pass.
	 */
	private int						lineCount;
	private boolean 				cancelled = false;
	private boolean 				aborted = false;
	private Handler 				progressHandler = null;
	private int 					lastProgress;
	/**
	 * entryStart is where the current line begins and entryEnd where it ended; addChapter moves
	 * entryStart up to entryEnd, so a second mark from the same line gets the offset after that
	 * line.
	 */
	private long 					entryStart;
	private long 					entryEnd;
	//-------------------------------------
	// The tables came in empty, so no title was ever found; filled with the characters their names tell of.
	private static char[] 			terminators = "。！？…，；.!?,;".toCharArray();
	private static char[] 			numberSuffixChars = "章节回集卷部篇".toCharArray();
	private static char[] 			numberPrefixChars = "0123456789０１２３４５６７８９零〇一二两三四五六七八九".toCharArray();
	private static char[] 			numberMidChars = "十百千万".toCharArray();
	private static String[] 		chapterKeywords = { "序", "序言", "前言", "引子", "楔子", "尾声" };
	private static char 			chapterChar = '第';
	
	public ChapterIdentifier(TextRandomAccessFile file, int chunkSize) {
		this.file = file;
		this.chunkSize = chunkSize;
	}

	public final void setProgressHandler(Handler hander) {
		this.progressHandler = hander;
		// lastProgress goes back to 0, so the next nonzero report reaches the new handler.
		this.lastProgress = 0;
	}
    
	
	public final void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}	
	
	public final void setAborted(boolean aborted) {
		this.aborted = aborted;
	}	
	
	/**
	 * Reads from the current file pointer to the end and closes the file. On an IOException it
	 * returns whatever marks were collected before the error.
	 */
	public final ArrayList<ChapterMark> identifyChapters() {

		try {
			int progress;
			int fileLength;
			
			
			Logger.info("$$  SmartChapter indetify begin ......") ;
			fileLength = (int) file.length();

			chapters.clear();
			lineCount = 0;
			progress = 0;
			while(true) {
				if (cancelled || aborted) {
					chapters = null;
					break;
				}
				entryStart = file.getFilePointer();
				String line = file.readTitle(chunkSize);
				if (line == null) {
					reportProgress(60);
					break;
				}
				
				entryEnd = file.getFilePointer();
				if (progressHandler != null) {
					int current = (int)((entryEnd/ (double)fileLength) * 60.0);
					// The handler is messaged only when the scaled value changes, and it gets the
					// value from before the change, so scan reports lag one step; for example 500
					// of 1000 bytes read gives 30.
					if (current != progress) {
						// The previously computed progress is reported
						reportProgress(progress);
						progress = current;	
					}
				}
				lineCount++;
				// Only lines of 1 to 36 characters can be headings; longer lines are counted but
				// not examined.
				if( (line.length() > 0 && line.length() <= 36)) {
					String lineTemp = MiscUtils.trimSpaces(line);
					if (lineTemp.length() > 0) {		
						
						boolean bMatched = false;
						
						// Keyword lines are tried only while progress is below 10 and before any
						// chapter has been found.
						if (progress >= 10 || chapters.size() > 0) {
							bMatched = false;
						} else {
							String keyword = "";
							for (int i = 0; i < chapterKeywords.length; ++i) {
								if (lineTemp.indexOf(chapterKeywords[i]) != -1) {
									keyword = chapterKeywords[i];
									break;
								}
							}
							
							if (keyword.length() > 0) {
								bMatched = true;
								// Matches only if every character is ':' or part of the keyword
								// that was found, so a keyword with other text on the line is not
								// a heading.
								for (int i = 0; i < lineTemp.length(); ++i) {
									char ch = lineTemp.charAt(i);
									if (ch != ':' && keyword.indexOf(ch) == -1) {
										bMatched = false;
										break;
									}
								}
								
								if (bMatched) {
									addChapter(lineTemp, -1, 0, -1);
								}								
							}
						}
						if (bMatched) {
							continue;
						}

						
						// Lines wrapped in full-width or ASCII parentheses, or ending in a
						// character from terminators, are taken as body text.
						if ((lineTemp.charAt(0) == '（' && lineTemp.charAt(lineTemp.length() - 1) == '）') ||
								(lineTemp.charAt(0) == '(' && lineTemp.charAt(lineTemp.length() - 1) == ')') ||
								containsChar(lineTemp.charAt(lineTemp.length() - 1), terminators)) {
							continue;
						}
						
						
						String subLine = lineTemp;
						// Each pass handles the heading at the next chapterChar and then cuts
						// subLine to start at the following chapterChar, so one line can give
						// several marks.
						while(true) {
							int posChapter = subLine.indexOf(chapterChar);
							if (posChapter != -1) {
								// At least two characters must follow chapterChar, room for a
								// numeral and a suffix.
								if (posChapter < subLine.length() - 2) {
									int posNumberEnd = -1;
									// Spaces are skipped and the scan stops at the first character
									// that is neither a numeral nor a multiplier; posNumberEnd
									// ends on the last one, or stays -1 if there is none.
									for (int i = posChapter + 1; i < subLine.length(); ++i) {
										char dch = subLine.charAt(i);
										if (dch != ' ') {
											if (!containsChar(dch, numberPrefixChars)) {
												if (containsChar(dch, numberMidChars)) {
													posNumberEnd = i;
												} else {
													break;
												}
											} else {
												posNumberEnd = i;
											}
										}
									}


									if (posNumberEnd != -1 && posNumberEnd < subLine.length()) {
										int posChapterEnd = -1;
										// posChapterEnd becomes the last suffix character after
										// the number; in "第十二章 开端" the number ends at 2 and the
										// suffix at 3.
										for (int i = posNumberEnd + 1; i < subLine.length(); ++i) {
											char ch = subLine.charAt(i);
											if (ch != ' ')	{
												if (containsChar(ch, numberSuffixChars)) {											
													posChapterEnd = i;
												} else {
													break;
												}
											}
										}

										if (posChapterEnd != -1) {
											// The title stops at the next chapterChar only if a
											// suffix character appears after this heading's
											// suffix; otherwise it runs to the end of the line.
											posChapter = subLine.indexOf(chapterChar, posChapterEnd);
											if (posChapter != -1 && posChapter >= posChapterEnd) {
												String sub = subLine.substring(posChapterEnd + 1);
												int index = indexOfAny(sub, numberSuffixChars);
												if (index != -1) {
													addChapter(subLine, posChapterEnd, 0, posChapter);
												} else {
													addChapter(subLine, posChapterEnd, 0, subLine.length());
												}
												subLine = subLine.substring(posChapter);
											} else {
												addChapter(subLine, posChapterEnd, 0, subLine.length());
												break;
											}
										} else {
											break;
										}
									} else {
										break;
									}
								} else {
									break;							
								}
							} else {
								// Without chapterChar, the first numeral, or else the first
								// multiplier, must be the first character of the line.
								int index = indexOfAny(subLine, numberPrefixChars);
								if (index == -1) {
									index = indexOfAny(subLine, numberMidChars);
								}
								if (index != -1) {
									if (index == 0) {
										boolean bCheckChapter = true;
										// A one-character line passes. Otherwise the run of
										// numbers must be followed by a space, ':', '：' or '、',
										// and a line of numbers alone fails; "12、开始" passes,
										// "12abc" does not.
										if(index != subLine.length() - 1) {
											// The first character after the number must be a separator
											bCheckChapter = false;
											for (int i = index + 1; i < subLine.length(); ++i) {
												if (!containsChar(subLine.charAt(i), numberPrefixChars) && 
														!containsChar(subLine.charAt(i), numberMidChars)) {
													bCheckChapter = subLine.charAt(i) == ' ' || subLine.charAt(i) == ':' ||
															subLine.charAt(i) == '：' || subLine.charAt(i) == '、';
													break;
												}
											}	
										}
										if (bCheckChapter) {
											// The title is the whole line; markerChar keeps its
											// default and markerPos is -1.
											addChapter(subLine, -1, index, -1);
										}
										break;
									} else {
										// The other accepted form is '卷' directly before a
										// numeral, recorded as the marker at position 0.
										if (index == 1 && (subLine.charAt(0) == '卷')) {
											addChapter(subLine, 0, 0, -1);
										}
										break;
									}
								} else {
									break;
								}
							}
						};
					}
				}
			};

			file.close();
			
			int pos = 0;
			
			// pos advances only when a mark is kept, because remove shifts the next mark into pos.
			while(chapters != null && pos < chapters.size()) {
				boolean bFound = false;
				ChapterMark mark = chapters.get(pos);
				// '部' directly followed by '分' or '份' forms a word, not a heading marker, so the
				// mark is dropped.
				if (mark.markerChar == '部' && mark.markerPos < mark.text.length() - 1) {
					char tmp = mark.text.charAt(mark.markerPos + 1);
					if (tmp == '分' || tmp == '份') {
						bFound = true;
					}
				}
				
				if (!bFound) {
					int i = 0; 
					// A mark is a duplicate if an earlier kept mark came from the same line with
					// the same marker, or has the same title while this mark's title is only part
					// of its line.
					for (; i < pos; ++i) {
						ChapterMark earlier= chapters.get(i);
						if (earlier.index == mark.index && earlier.markerChar == mark.markerChar) {
							break;
						} else if (earlier.title.equals(mark.title) && !mark.title.equals(mark.text)){
							break;
						}
					}

					if (i >= pos) {
						bFound = false;
					} else {
						bFound = true;
					}
				}

				if (!bFound) {
					pos++;
				} else {
					chapters.remove(pos);
				}

				// For example, pos 5 of 10 marks gives 60 + 9 = 69.
				reportProgress((int)((float)pos/ (float)chapters.size() * 18.0F) + 60);
			}	
			
			reportProgress(78);
			Logger.info("$$  SmartChapter indetify end ......") ;
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		return chapters;
	}
	

	/**
	 * The value is sent as the message's what field, and only when it differs from the last value
	 * sent.
	 */
	private void reportProgress(int progress) {
		if (lastProgress != progress && progressHandler != null) {
			progressHandler.sendEmptyMessage(progress);
			lastProgress = progress;
		}
	};
	
	private static boolean containsChar(char ch, char[] chars) {
		boolean bContaind = false;
		for (int i = 0; i < chars.length; ++i) {
			if (chars[i] == ch) {
				bContaind = true;
				break;
			}
		}
		
		return bContaind;
	}
	
	/**
	 * Does nothing when start is at or past the end of the line. An end of -1 takes the title to
	 * the end of the line, and filePos takes entryStart before entryStart is moved.
	 */
	private void addChapter(String line, int posMarker, int start, int end) {
		if (start < line.length()) {
			ChapterMark mark = new ChapterMark(this);
			mark.filePos = entryStart;
			entryStart = entryEnd;
			mark.index = lineCount;
			if (posMarker != -1) {
				mark.markerChar = line.charAt(posMarker);
			}

			if (end == -1) {
				mark.title = line.substring(start);
			} else {
				mark.title = line.substring(start, end);
			}
			mark.markerPos = posMarker;
			mark.text = line;
			chapters.add(mark);			
		}			
	}
	
	/**
	 * Index of the first character of sub found in chars, or -1.
	 */
	private static int indexOfAny(String sub, char[] chars) {
		int index = -1;
		for (int i = 0, count = sub.length(); i < count; ++i) {
			if (containsChar(sub.charAt(i), chars)) {
				index = i;
				break;
			}
		}
		return index;
	}
}
