/*
 * Wraps one span of a character buffer as either plain text or a tag. For text (type 0),
 * normalizeText handles whitespace and decodes entities. For tags of type 2, the tag's name is
 * tested against the name tables to give replacement text ("\n", "\t" or nothing) or to set the
 * linebreak flag. For types 2 and 7, parseAttributes fills a map of name=value pairs that
 * getAttribute reads.
 */
package com.nd.android.pandareaderlib.io;

import android.text.Html;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.HashMap;
import java.util.Map;

public final class HtmlTag {
	//---------------------------------------
	private int syntaxType;
    /**
     * Raw characters of the span, returned unchanged by toString.
     */
    private String contents;
    //< 解析后的普通文本
    private String text = null;
    //< 长度
	private int length = 0;
	/**
	 * Set, with no text, when the tag matches _TR.
	 */
	private boolean linebreak = false;
	//---------------------------------------
	private static final String[]	quots		= new String[] { "'", "\"" };
	//---------------------------------------
	private static final char[]		_Head		= "".toCharArray();
	private static final char[]		_Hr			= "".toCharArray();
	private static final char[]		_Br			= "".toCharArray();
	private static final char[]		_P			= "".toCharArray();
	private static final char[]		_Table		= "".toCharArray();
	private static final char[]     _Dd         = "".toCharArray();//0x0A,
	private static final char[] 	_Dt         = "".toCharArray();//0x0A,
	private static final char[] 	_Li         = "".toCharArray();//0x0A,
	private static final char[]     _Ul         = "".toCharArray();//0x0A,
	private static final char[] _TR  	        = "".toCharArray();
	private static final char[] 	_Div 		= "<div".toCharArray();//分栏标签不要换行
	private static final char[] 	_Td 		= "".toCharArray();
	private static final char[] 	_Script 	= "".toCharArray();
	private static final char[]     _Th         = "".toCharArray();
	/**
	 * Keys are stored lower case and looked up lower case, so names match in any case; a later
	 * duplicate key replaces the earlier one.
	 */
	private final Map<String, String> attributes = new HashMap<String, String>();
	//---------------------------------------
    public HtmlTag(int syntaxType, char[] text, int start, int end, boolean preserveWhitespace) {
    	// start is inclusive and end exclusive. The first table that matches wins; matchesWord
    	// needs a non-letter after the name, while startsWithPrefix also accepts longer names.
    	this.syntaxType = syntaxType;
    	this.length = end - start;
    	contents = new String(text, start, this.length);   
    	// 0: 普通文本
        if ( syntaxType == 0 )
            this.text = normalizeText(contents, preserveWhitespace);
        else if ( this.syntaxType == 2 ) {
        	char[] buffer = contents.toCharArray();
        	if ( matchesWord(_Head, buffer) || matchesWord(_Hr, buffer)
        			|| matchesWord(_Br, buffer) || matchesWord(_Li, buffer)
        			|| matchesWord(_Ul, buffer) || matchesWord(_P, buffer)
        			|| matchesWord(_Table, buffer) || matchesWord(_Dd, buffer)
        			|| matchesWord(_Dt, buffer) )
        		this.text = "\n";
        	else if ( matchesWord(_TR, buffer) )
        		this.linebreak = true;
        	else if (matchesWord(_Td, buffer)) 
        		this.text = "";
        	else if (startsWithPrefix(_Script, buffer))
        		this.text = "\t";
        	else if (startsWithPrefix(_Th, buffer))
        		this.text = "\n";
        }

        // Called for every type, but acts only on types 2 and 7.
        parseAttributes();
    }
    public final int	getLength()				{ return length; }
    
    public final boolean isLinebreak()		{ return linebreak; }

    public final int getSyntaxType()			{ return this.syntaxType; }

    private void parseAttributes() {
    	String contents = this.contents;
    	if ( this.syntaxType == 2 || this.syntaxType == 7 ) {
    		if (!isNullOrEmpty(contents)) {
    			// Keeps only the text between the first '<' and the first '>' when both are
    			// present in that order, so the brackets are not left in keys or values.
    			int pos = contents.indexOf("<");
    			int pos2 = contents.indexOf(">");
    			if (pos >= 0 && pos2 > 0 && pos2 > pos) {
    				contents = contents.substring(pos + 1, pos2);
    			}
    		}
    		
    		// Splits on single spaces; the tag name and segments without '=' are skipped below.
    		String[] segs = contents.split(" ");
    		if ( segs != null && segs.length > 0 ) {
    			for (String seg : segs) {
    				String item = seg.trim();
    				int pos = item.indexOf("=");
    				// pos > 1 takes only keys of at least two characters.
    				if (pos > 1) {
    					String key = item.substring(0, pos).toLowerCase();// 属性名称忽略大小写
    					String value = item.substring(pos + 1);
    					if ( quots != null && quots.length > 0 ) {
    						int tmpNum = 0;
        					for (int i = 0; i < quots.length; i++) {
        						if (!value.endsWith(quots[i])) {
        							tmpNum++;
        						}
        					}
        					// Only a character after the closing quote, such as the '/' of "a"/, is cut
        					if (tmpNum == quots.length && value.length() > 1 && "'\"".indexOf(value.charAt(value.length() - 2)) >= 0) {
        						value = value.substring(0, value.length() - 1);
        					}
    					}
    					
    					// No quote given: strip each known quote in turn
    					if (isNullOrEmpty(null)) {
    						if ( quots != null && quots.length > 0 ) {
            					for (String quot : quots) {
            						// Each quote in quots is tried in turn, so "'x'" and "\"x\""
            						// both give x.
            						value = stripQuotes(value, quot);
            					}
            				}
    					} else {
    						value = stripQuotes(value, null);
    					}
    					attributes.put(key, value);
    				}
    			}
    		}
    	}
    }
    //--------------------------------实用函数-----------------------------------
    private static boolean isNullOrEmpty(String str) {
    	return (null == str || str.length() < 0);
    }
    
    /**
     * Returns null when the tag has no such attribute.
     */
    public final String getAttribute(String name) {
    	return attributes.get(name.toLowerCase());
    }
    
    public final String getText() {
    	// Tags with no replacement text give an empty string rather than null.
    	return (this.text == null ? "" : this.text); 
    }

    //--------------------------------实用函数-----------------------------------
    private static String normalizeText(String source, boolean preserveWhitespace) {
        char[] buffer = source.toCharArray();
        
        StringBuffer builder = new StringBuffer(buffer.length);
        char currentChar;
        char nextChar;
        boolean prevCharWhitespace = false;
        
        for (int i = 0; i < buffer.length; ) {
        	currentChar = buffer[i];

            // The next character is 0 when there isn't one.
        	nextChar = (i + 1 < buffer.length)? buffer[i + 1] : 0;

            // 0x20: collapse runs of spaces unless whitespace is preserved.
        	if (currentChar == 0x20) {
        		if (preserveWhitespace || !prevCharWhitespace) {
                    builder = builder.append(' ');
                }
            	prevCharWhitespace = true;
            	i += 1;
                continue;
            } else if (currentChar == 0x0D && nextChar == 0x0A) {
                // CR LF becomes a single newline when whitespace is preserved.
            	if (preserveWhitespace) {
                    builder = builder.append('\n');
                }
            	i += 2;
                continue;
            } else if (currentChar == 0x0A || currentChar == 0x0D) {
                // Add a newline when whitespace is preserved.
            	if (preserveWhitespace) {
                    builder = builder.append('\n');
                }
            	i += 1;
                continue;
            } else if (currentChar == 0x09) {
                // Tabs are kept only when whitespace is preserved.
            	if (preserveWhitespace) {
                    builder = builder.append('\t');
                }
            	i += 1;
                continue;
            } else if (currentChar == '&') {
                // Entities are decoded with Android's HTML decoder.
            	int addLen = findEntityEnd(buffer, i);
                if (addLen == -1) {
                    builder = builder.append('&');
                    i++;
                    prevCharWhitespace = false;
                    continue;
                } else {
                    String snip = new String(buffer, i, addLen);
                    String parsed = Html.fromHtml(snip).toString();
                    if (parsed != null) {
                    	builder = builder.append(parsed);
                        i += addLen;
                        prevCharWhitespace = false;
                        continue;
                    } else if (nextChar == '#') {
                        // Numeric entity: &#NNN;
                        addLen -= 3;
                        String digits = new String(buffer, i + 2, addLen);
                        try {
                            int val = Integer.parseInt(digits);
                            if (val > 0 && val < 65536) {
                            	builder = builder.append((char) val);
                                i += 3 + digits.length();
                                prevCharWhitespace = false;
                                continue;
                            }
                        } catch (Exception e) { Logger.error(e); }

                        // On a parse error or a value outside 1..65535, "&#" is copied and the
                        // scan resumes at the digits, which then pass through as plain text.
                        builder = builder.append("&#");
                        i += 2;
                        prevCharWhitespace = false;
                        continue;
                    } else {
                    	builder = builder.append('&');
                        i++;
                        prevCharWhitespace = false;
                        continue;
                    }
                }
            } else {
            	builder = builder.append(currentChar);        	
                i++;
                prevCharWhitespace = false;
                continue;
            }
        }
        return builder.toString();
    }

    /**
     * Looks at no more than 10 characters, the '&' included, so "&amp;" gives 5.
     */
    private static int findEntityEnd(char[] buffer, int index) {
    	int i = index, maxrange = i + 10;
    	if (maxrange > buffer.length) {
    		maxrange = buffer.length;
    	}
    
    	while (i < maxrange) {
    		if (buffer[i] == ';') {
    			return i - index + 1;
    		}
    		i++;
    	}
    	return -1;
    }

    /**
     * Case-insensitive prefix test with a word boundary: buffer must be longer than word and the
     * character after it must not be a letter. Only buffer is lowered, so word must already be
     * lower case; for word "ab", "ab>" matches but "abc" and "ab" do not.
     */
    private static boolean matchesWord(char[] word, char[] buffer) {
    	
    	if (word.length >= buffer.length) {
    		return false;
    	}
    	int i = 0;
    	for (; i < word.length; i++) {
    		if (Character.toLowerCase(buffer[i]) != word[i]) {
    			return false;
    		}
    	}

    	if (buffer.length > word.length) {
    		char cc = Character.toLowerCase(buffer[i]);
    		return (cc < 'a' || cc > 'z');
    	}
    	return true;
    }

    /**
     * Like matchesWord but with no boundary check, and buffer may be exactly as long as word.
     */
    private static boolean startsWithPrefix(char[] word, char[] buffer) {
        if ( word.length > buffer.length ) {
            return false;
        }
        
        for ( int i = 0; i < word.length; i++ ) {
            if ( Character.toLowerCase(buffer[i]) != word[i] ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
    	return this.contents;
    }
    
    /**
     * Removes one key character from each end only when value starts and ends with it and is at
     * least two characters long; "'x'" with key "'" gives x.
     */
    private static String stripQuotes(String value, String key) {
    	if (!isNullOrEmpty(value) && value.startsWith(key) && value.endsWith(key) && value.length() > 1) {
			return value.substring(1, value.length() - 1);
		}
    	return value;
    }
}
