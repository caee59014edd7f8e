/*
 * Parses a book file through a little-endian reader and exposes it as pages a reader can move
 * through. After a header whose third int gives the type, the file is a run of '#'-prefixed
 * blocks: type 2 is read by readBook into metadata plus a map of block offsets, type 3 by
 * readMagazine into page parts sorted by kind, and type 1 has its text decrypted, inflated and
 * appended to a temp text file. open manages one shared instance. Navigation keeps a window of
 * previous, current and next page layers around loadedIndex, shifting it on one- or two-page
 * moves. Static helpers reopen a file to convert between BookPosition and PageAnchor for each
 * type.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.io.ByteUtils;
import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookMeta;
import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;
import com.nd.android.pandareaderlib.parser.ndb.layer.ImageLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.JumpEntry;
import com.nd.android.pandareaderlib.parser.ndb.layer.LabeledValue;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.Metadata;
import com.nd.android.pandareaderlib.parser.ndb.layer.RootBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.PartType;
import com.nd.android.pandareaderlib.parser.ndb.layer.RecycleList;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

public final class NdbBook {

	/**
	 * Jump entries of the current layer, refreshed after each jumpTo; subPageIndex indexes into
	 * this list.
	 */
	private List<JumpEntry> pageTags;
	/**
	 * Page index reported to callers; jumpTo sets it even when the layer window does not move.
	 */
	public int currentIndex = 0;
	/**
	 * Page the prev/current/next window is centred on. MIN_VALUE means nothing is loaded yet, so
	 * the first getPage or jumpTo cannot match a cached neighbour.
	 */
	private int loadedIndex = Integer.MIN_VALUE;
	private ContainerNode currentLayer;
	private ContainerNode prevLayer;
	private ContainerNode nextLayer;
	/**
	 * Page parts set only by readMagazine, kept in the order sortPages leaves them; getPage,
	 * getPageCount and the label methods index into it.
	 */
	private List<PartType> pageItems;
	/**
	 * Positions in the sorted pageItems of the kind-0 pages, filled by sortPages.
	 */
	private List<Integer> reorderedIndexes;
	private int subPageIndex;
	private String path;
	private String tag;
	private String coverTitle;
	public static String bookPath = null;
	private static NdbBook instance = null;
	/**
	 * Page counts indexed by kind 0 to 3, filled by sortPages and read by formatPageLabel and
	 * getLastIndex.
	 */
	private int[] pageCounts = new int[4];
	private LittleEndianFileReader bookStream;
	private List<ImageLayer> entries;
	/**
	 * Block id mapped to stream offset, length and key for ids 10 and 130 to 133, recorded while
	 * parsing so the bodies can be read later on demand.
	 */
	private Map<Integer, BlockEntry> blockMap;
	private Metadata bookInfo;
	private TextStyle bookContent;
	private int bookType;
	/**
	 * Set when the type-1 text file already exists, so compressed text blocks are skipped instead
	 * of being inflated and appended again.
	 */
	private boolean useTempFile = false;
	private RandomAccessFile tempFile;
	/**
	 * Page to return to, recorded by selectItem when it leaves a layer that has attribute 3; -1
	 * until then.
	 */
	private int lastIndex = -1;
	private Context appContext;
	/**
	 * Decrypted text of block 18; isDeviceMatch compares it with the current device's id.
	 */
	private String deviceId;

	/**
	 * Builds and parses in one step. NdbExecutor is opened only when parsing succeeded; on failure
	 * bookStream stays null, so isReady reports false.
	 */
	private NdbBook(String path) {
		this.path = path;
		if (parseFile()) {
			NdbExecutor.open(path);
		}
	}
	public final TextStyle getBookContent() {
		return this.bookContent;
	}

	/**
	 * A null path returns the current instance unchanged, which may be null. Otherwise bookPath is
	 * set first, because parseFile derives its temp and cover file names from it. The existing
	 * instance is kept only if it is ready and has the same path. Any other instance is torn down
	 * (current layer released, page lists dropped, stream closed, executor closed) before a new
	 * one is built.
	 */
	public static NdbBook open(String path) {
		NdbBook instance;
		if (path == null) {
			instance = NdbBook.instance;
		} else {
			bookPath = path;
			if (NdbBook.instance == null) {
				NdbBook.instance = new NdbBook(path);
			} else {
				if (!NdbBook.instance.isReady() || (!path.equals(NdbBook.instance.path))) {
					NdbBook instance1 = NdbBook.instance;
					if (instance1.currentLayer != null) {
						instance1.currentLayer.release();
					}
					instance1.pageItems = null;
					instance1.reorderedIndexes = null;
					closeQuietly(instance1.bookStream);
					instance1.bookStream = null;
					NdbExecutor.close();
					NdbBook.instance = null;
					NdbBook.instance = new NdbBook(path);
				}
			}
			instance = NdbBook.instance;
		}
		return instance;
	}

	public static void clearInstance() {
		NdbBook.instance = null;
	}

	public static NdbBook getInstance() {
		return NdbBook.instance;
	}

	public final String getPath() {
		return path;
	}

	public final LittleEndianFileReader getFileStream() {
		return bookStream;
	}

	/**
	 * Returns a cached window layer when the index is the loaded page or one of its neighbours,
	 * and otherwise a new unloaded ContainerNode for that page part; out-of-range indexes give
	 * null. With loadedIndex 5, index 6 returns nextLayer if it exists, and index 8 builds a new
	 * node.
	 */
	public final ContainerNode getPage(int index) {
		ContainerNode layer;
		if (index == loadedIndex && currentLayer != null) {
			layer = currentLayer;
		} else if (index == loadedIndex + 1 && nextLayer != null) {
			layer = nextLayer;
		} else if (index == loadedIndex - 1 && prevLayer != null) {
			layer = prevLayer;
		} else if (index >= 0 && index < pageItems.size()) {
			PartType item = pageItems.get(index);
			layer = new ContainerNode(item);
			layer.setIndex(index);
		} else {
			layer = null;
		}
		return layer;
	}

	public final void reloadCurrent() {
		// When currentIndex equals loadedIndex, jumpTo does not rebuild anything; it only resets
		// subPageIndex and refreshes pageTags.
		gotoPage(currentIndex);
	}

	public final void gotoPage(int index) {
		// Out-of-range requests fall back to the current page instead of failing.
		if (index < 0 || index >= pageItems.size()) {
			index = currentIndex;
		}
		jumpTo(index);
		if (currentLayer != null) {
			pageTags = currentLayer.getInternalJumps();
		}
	}

	/**
	 * Moves the window to index. With loadedIndex 5, going to 6 releases old prev (4), old current
	 * becomes prev and old next becomes current, and only the new next (7) is built. Going to 7
	 * releases 4 and 5 and keeps old next (6) as prev. Any jump of three or more releases all
	 * three layers. Ends by resetting subPageIndex to 0 on every call, even when the page does not
	 * change.
	 */
	private void jumpTo(int index) {
		Logger.debug("[jumpTo]" + index);
		if (loadedIndex != index) {
			if (index == loadedIndex + 1) {
				releaseLayers(prevLayer);
				prevLayer = currentLayer;
				currentLayer = nextLayer;
				nextLayer = null;
			} else if (index == loadedIndex - 1) {
				releaseLayers(nextLayer);
				nextLayer = currentLayer;
				currentLayer = prevLayer;
				prevLayer = null;
			} else if (index == loadedIndex + 2) {
				releaseLayers(prevLayer, currentLayer);
				prevLayer = nextLayer;
				currentLayer = null;
				nextLayer = null;
			} else if (index == loadedIndex - 2) {
				releaseLayers(currentLayer, nextLayer);
				nextLayer = prevLayer;
				prevLayer = null;
				currentLayer = null;
			} else {
				releaseLayers(prevLayer, currentLayer, nextLayer);
				prevLayer = null;
				currentLayer = null;
				nextLayer = null;
			}
			// Neighbours keep only their shells; their children are dropped so that only the
			// current page holds loaded content.
			recyclePages(prevLayer, nextLayer);
			System.gc();
			// After a two-step or far jump, current is still null here, and because loadedIndex
			// still holds the old value, getPage builds a fresh node.
			if (currentLayer == null) {
				currentLayer = getPage(index);
			}
			// A node without children has not had its header read. Read errors are only logged,
			// which leaves the current layer with null children.
			if ((currentLayer != null) && (currentLayer.getChildren() == null)) {
				try {
					currentLayer.readHeader(bookStream, 0, true);
				} catch (Throwable e) {
					Logger.error("[initPageLayer]" + e);
				}
			}
			// Neighbours are filled only where the shift left them null, and they are created
			// unloaded.
			loadedIndex = index;
			currentIndex = index;
			if (prevLayer == null) {
				prevLayer = getPage(index - 1);
			}
			if (nextLayer == null) {
				nextLayer = getPage(index + 1);
			}
		}
		currentIndex = index;
		subPageIndex = 0;
		if (currentLayer != null) {
			pageTags = currentLayer.getInternalJumps();
		}
	}

	/**
	 * Null entries are skipped, so callers can pass window slots that were never filled.
	 */
	private static void releaseLayers(Layer... layers) {
		for (Layer layer : layers) {
			if (layer != null) {
				layer.release();
			}
		}
	}

	private static void recyclePages(ContainerNode... layers) {
		for (ContainerNode layer : layers) {
			if (layer != null) {
				layer.releaseChildren();
			}
		}
	}

	/**
	 * A missing neighbour at either end of the book counts as ready, so only existing neighbours
	 * must be loaded.
	 */
	public final boolean isLayersReady() {
		return isPrevReady() && isNextReady();
	}

	private boolean isPrevReady() {
		return !hasPrevPage() || prevLayer.isLoaded();
	}

	private boolean isNextReady() {
		return !hasNextPage() || nextLayer.isLoaded();
	}

	/**
	 * Prefers the image in block 130 and falls back to rendering page 0 at the requested size. Any
	 * error gives null. The shared stream position is restored afterwards, but only when it was
	 * positive.
	 */
	public final Drawable getCoverDrawable(int width, int height) {
		Logger.debug("[getCoverDrawable]" + path);
		Drawable drawable = null;
		long position = bookStream.tellPosition();
		try {
			BlockEntry block;
			if (blockMap == null) {
				block = null;
			} else {
				block = blockMap.get(130);
			}
			if (block != null) {
				bookStream.seek(block.offset);
				drawable = Layer.readDrawable(bookStream, block.length, 0, width, height);
			}
			if (drawable == null) {
				drawable = getPage(0).renderImage(bookStream, width, height);
			}
		} catch (Throwable e) {
			Logger.error("[getCoverDrawable]" + e);
			drawable = null;
		} finally {
			if (position > 0L) {
				try {
					bookStream.seek(position);
				} catch (IOException ex) {
				}
			}
		}
		return drawable;
	}

	/**
	 * Out-of-range indexes clamp to the last part: with 3 parts, both 7 and -1 select part 2. Any
	 * exception, such as a missing current layer, gives null.
	 */
	public final JumpEntry getPageItem(int index) {
		JumpEntry entry = null;
		try {
			List<JumpEntry> imageIndex = this.currentLayer.getRoot().getParts();
			if (index < 0 || index > imageIndex.size() - 1) {
				index = imageIndex.size() - 1;
			}
			entry = imageIndex.get(index);
		} catch (Exception ex) {
		}

		return entry;
	}

	/**
	 * Jump type 1 picks a child of the current layer and moves subPageIndex to the tag. Jump type
	 * 2 changes page and returns the new current layer. Any other type, or a null tag, gives null.
	 */
	public final Layer selectItem(JumpEntry tag) {
		Layer layer = null;
		if (tag != null) {
			switch (tag.jumpType) {
				case 1:
					layer = null;
					if (tag != null) {
						short imageIndex = tag.jumpIndex;
						List<Layer> children = currentLayer.getChildren();
						if ((children.size() <= 0) || (pageTags.size() <= 0) || (imageIndex < 0)) {
							layer = null;
						} else {
							// The child index is clamped to the last child, and a RootBlock child
							// is not selectable.
							layer = children.get(Math.min(imageIndex, children.size() - 1));
							if (layer instanceof RootBlock) {
								layer = null;
							}
						}
					}
					if (layer != null) {
						int size = pageTags.size();
						for (int i = 0; i < size; i++) {
							// Matching is by identity, so only tags taken from pageTags move
							// subPageIndex; any other tag leaves it unchanged.
							if (tag == pageTags.get(i)) {
								subPageIndex = i;
								break;
							}
						}
					}
					break;
				case 2:
					// Clamped into the page range: with 10 pages, jumpIndex -4 gives 0 and 40
					// gives 9.
					int pageIndex = Math.min(Math.max(tag.jumpIndex, 0), pageItems.size() - 1);
					if ((currentLayer != null) && (currentLayer.hasAttrib((short) 3))) {
						lastIndex = currentIndex;
					}
					jumpTo(pageIndex);
					layer = currentLayer;
					break;
			}

		}

		return layer;
	}

	public final Layer getCurrentPage() {
		// Selecting a page-jump tag goes through jumpTo, which resets subPageIndex to 0.
		return selectItem(pageTags.get(subPageIndex));
	}

	public final boolean hasNextPage() {
		return currentIndex < pageItems.size() - 1;
	}

	public final boolean hasPrevPage() {
		return currentIndex > 0;
	}

	/**
	 * Steps by one page so that jumpTo takes the shift path and reuses the cached neighbour.
	 */
	public final boolean moveNext() {
		boolean ret = false;
		if (hasNextPage()) {
			jumpTo(currentIndex + 1);
			ret = true;
		}
		return ret;
	}

	public final boolean movePrev() {
		boolean ret = false;
		if (hasPrevPage()) {
			jumpTo(currentIndex - 1);
			ret = true;
		}
		return ret;
	}

	public final boolean hasNextSub() {
		// Sub-page moves only change subPageIndex within pageTags; no layer is loaded or released.
		return subPageIndex < pageTags.size() - 1;
	}

	public final boolean canNavigateNext() {
		// Beyond readiness, the neighbour must exist and report visible content, so the first and
		// last pages always return false here.
		return isNextReady() && nextLayer != null && nextLayer.hasVisibleContent();
	}

	public final boolean canNavigatePrev() {
		return isPrevReady() && prevLayer != null && prevLayer.hasVisibleContent();
	}

	public final boolean nextSub() {
		boolean ret = false;
		if (hasNextSub()) {
			subPageIndex++;
			ret = true;
		}
		return ret;
	}

	public final boolean hasPrevSub() {
		return subPageIndex > 0;
	}

	public final boolean prevSub() {
		boolean ret = false;
		if (hasPrevSub()) {
			subPageIndex--;
			ret = true;
		}
		return ret;
	}

	/**
	 * Reads from offset 0. A first int other than the expected signature, or any read failure,
	 * gives -1. The second int is skipped and the third is the type, which leaves the stream just
	 * after the 12-byte header.
	 */
	public static int readBookType(LittleEndianFileReader stream) {
		int ret = -1;
		try {
			stream.seek(0L);
			if (stream.readInt() == 1262634062) {
				stream.readInt();
				ret = stream.readInt();
			}
		} catch (IOException e) {
		}
		return ret;
	}

	public final int getBookType() {
		return bookType;
	}

	/**
	 * Opens the stream and dispatches on the book type. Any Throwable, including the exception for
	 * an unknown type, closes and nulls the stream and returns false.
	 */
	private boolean parseFile() {
		boolean ret = false;
		try {
			bookStream = LittleEndianFileReader.open(path);
			if (bookStream != null) {
				LittleEndianFileReader in = bookStream;
				bookType = readBookType(in);
				switch (bookType) {
					case 2:
						readBook(in);
						ret = true;
						break;
					case 3:
						readMagazine(in);
						ret = true;
						break;
					case 1:
						Logger.debug("read Magazine");
						try {
							bookContent = new TextStyle();
							while (!in.isAtEnd()) {
								// Each block is a '#' byte, a short id, a short mode and an int
								// length. Reading stops at the first byte that is not '#'.
								char flag = (char) in.readRawByte();
								if (flag != '#') {
									break;
								}
								short blockType = in.readShort();
								short encMode = in.readShort();
								int blockLen = in.readInt();
								switch (blockType) {
									case 132:
										// Key for this block's text, passed to Encypt.crypt for
										// each record.
										int key = in.readInt();
										if (encMode == 0) {
											short txtLen;
											RecycleList list = new RecycleList();
											int index = 0;
											// Mode 0 holds records: short text length, short
											// style, the text bytes, then an int length of bytes
											// to skip. The counter grows by 8 plus both lengths,
											// so a record with 10 text bytes and 4 skipped bytes
											// advances it by 22.
											while (index < blockLen - 1) {
												txtLen = in.readShort();
												short txtStyle = in.readShort();
												checkBlockLength(txtLen, in);
												byte[] stext = new byte[txtLen];
												in.readBytes(stext);
												String text = ByteUtils.bytesToString(Encypt.crypt(stext, key));
												list.add(new LabeledValue(text, txtStyle));
												index += 8;
												int rspLen = in.readInt();
												in.skipBytes(rspLen);
												index += txtLen + rspLen;
											}
											bookContent.setStyle(list);
											// Temp name from the book file name between the last
											// '/' and the last '.', so ".../abc.ndb" gives
											// "/temp/abc.txt".
											String temp = "/temp/" + bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.lastIndexOf(".")) + ".txt";
											StorageLocation sl = StorageUtils.chooseStorage(temp, 0L);
											temp = sl.existsInExternal ? sl.externalPath : sl.internalPath;
											// If the text file already exists in either storage,
											// later compressed blocks are skipped rather than
											// written again.
											if (sl.existsInExternal || sl.existsInInternal) {
												useTempFile = true;
												bookContent.setName(temp);
											}
										} else {
											if (!useTempFile) {
												byte[] data;
												// Any other mode holds encrypted compressed text,
												// which is decrypted and then appended to the temp
												// file by appendInflated.
												checkBlockLength(blockLen, in);
												data = new byte[blockLen];
												in.readBytes(data);
												byte[] crypedData = Encypt.crypt(data, key);
												appendInflated(crypedData);
											} else {
												in.skipBytes(blockLen);
											}
										}
										Logger.debug("[readContent]");
										break;
									default:
										// Every other block id goes to readBlock, which reads the
										// key itself.
										readBlock(blockType, blockLen, in);
										break;
								}
							}
							// Copies the byte range recorded from block 130 (start, length) into a
							// covers .jpg named after the book, in chunks of up to 5000 bytes, and
							// stores its path as the summary.
							int offset = bookContent.getPosition().getStart();
							in.seek((long) offset);
							String coverPath = StorageUtils.resolvePath("/covers/" + bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.lastIndexOf(".")) + ".jpg");
							FileOutputStream fos = new FileOutputStream(new File(coverPath));
							try {
								byte[] buffer = new byte[5000];
								int read = bookContent.getPosition().getEnd();
								while (read > 0) {
									int bytesRead = in.readBytesUpTo(buffer, read > buffer.length ? buffer.length : read);
									read -= buffer.length;
									fos.write(buffer, 0, bytesRead);
								}
							} finally {
								fos.close();
							}
							bookContent.setSummary(coverPath);
						} catch (Exception e) {
							Logger.error("read3" + e);
						}
						// The temp file is closed once every block has been appended.
						if (tempFile != null) {
							try {
								tempFile.close();
							} catch (IOException ex) {
							}
						}
						ret = true;
						break;
					default:
						throw new NdbException("invalid book type: " + bookType);
				}
			}
		} catch (Throwable e) {
			if (bookStream != null) {
				try {
					bookStream.close();
					bookStream = null;
				} catch (IOException ex) {
				}
			}
			Logger.error("[read]" + path);
			ret = false;
		}
		return ret;
	}

	/**
	 * 是否可读,主要针对杂志
	 */
	public final boolean isReady() {
		// Type 1 also needs its temp text file to exist in external or internal storage; the other
		// types need only an open stream.
		boolean ret = false;
		if (bookStream != null) {
			if (instance.bookType == 1) {
				StorageLocation sl = StorageUtils.chooseStorage("/temp/"
						+ bookPath.substring(bookPath.lastIndexOf("/") + 1,
						bookPath.lastIndexOf("."))
						+ ".txt", 0L);
				if (sl.existsInExternal || sl.existsInInternal) {
					ret = true;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	public final boolean isDeviceMatch(Context context) {
		// A book without a device id matches any device.
		boolean ret = StringUtils.isEmpty(deviceId);
		if (!ret) {
			String sn = getDeviceId(context);
			Logger.debug(deviceId + ",," + sn);
			ret = deviceId.equals(sn);
		}
		return ret;
	}
	/**
	 * Tries in turn the subscriber id, the device id, the Wi-Fi MAC address and ANDROID_ID; the
	 * MAC loses its ':', '-' and '.' separators, so "AA:BB:CC" becomes "AABBCC". A null context,
	 * or nothing found, falls back to fallbackDeviceId.
	 */
	public static String getDeviceId(Context context) {
		String deviceId;
		if (context == null) {
			deviceId = fallbackDeviceId();
		} else {
			TelephonyManager tm =
					(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getSubscriberId();
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = tm.getDeviceId();
				if (TextUtils.isEmpty(deviceId)) {
					WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo winfo = wifi.getConnectionInfo();
					deviceId = winfo.getMacAddress();
					if (!TextUtils.isEmpty(deviceId)) {
						deviceId = deviceId.replaceAll(":", "");
						deviceId = deviceId.replaceAll("-", "");
						deviceId = deviceId.replaceAll("\\.", "");
					} else {
						if (TextUtils.isEmpty(deviceId)) {
							deviceId = Settings.Secure.getString(context.getContentResolver(),
									Settings.Secure.ANDROID_ID);
						}
					}
				}
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = fallbackDeviceId();
			}
		}
		return deviceId;
	}

	/**
	 * Orders the pages by kind: 1, then 3, then 0, then 2.
	 */
	private void sortPages() {
		List<PartType> catalogs = new ArrayList<PartType>();
		List<PartType> specials = new ArrayList<PartType>();
		List<PartType> ads = new ArrayList<PartType>();
		List<PartType> normalPages = new ArrayList<PartType>();
		// Parts whose kind is outside 0 to 3 match no case and are dropped from pageItems.
		reorderedIndexes = new ArrayList<Integer>();
		for (PartType attrib : pageItems) {
			switch (attrib.kind) {
				case 0:
					ads.add(attrib);
					break;
				case 1:
					catalogs.add(attrib);
					break;
				case 2:
					normalPages.add(attrib);
					break;
				case 3:
					specials.add(attrib);
					break;
			}
		}
		// Cleared and refilled in place, so holders of this list see the new order.
		pageItems.clear();

		pageCounts[1] = catalogs.size();
		pageItems.addAll(catalogs);
		pageCounts[3] = specials.size();
		pageItems.addAll(specials);
		int size = ads.size();
		pageCounts[0] = size;
		// Kind-0 pages follow the kind-1 and kind-3 groups, so with 2 kind-1 pages and 1 kind-3
		// page, three kind-0 pages get indexes 3, 4 and 5.
		int offset = pageItems.size();
		for (int index = 0; index < size; index++) {
			reorderedIndexes.add(Integer.valueOf(offset + index));
		}
		pageItems.addAll(ads);
		pageCounts[2] = normalPages.size();
		pageItems.addAll(normalPages);
	}

	/**
	 * Reads every block through readTextBlock, filling bookInfo and blockMap, then parses the
	 * image headers stored in block 10. Block 10 must have been recorded, because its offset is
	 * used directly.
	 */
	private void readBook(LittleEndianFileReader in) throws IOException {
		bookInfo = new Metadata();
		while (!in.isAtEnd()) {
			char flag = (char) in.readRawByte();
			if (flag != '#') {
				break;
			}
			short blockType = in.readShort();
			Logger.debug("id=" + blockType);
			in.readShort();
			int blockLen = in.readInt();
			readTextBlock(blockType, blockLen, in);
		}

		BlockEntry b = blockMap.get(10);
		long currentPos = in.getPosition();
		in.seek(b.offset);
		entries = new ArrayList<ImageLayer>();
		// Image headers are read one after another until readHeader returns false. A following
		// short of 18 is then read as the device-id block, and the position is restored to the end
		// of the top-level blocks.
		while (true) {
			ImageLayer image = new ImageLayer();
			if (!image.readHeader(in, 0, true)) {
				short k = in.readShort();
				if (k == 18) {
					in.readShort();
					int i = in.readInt();
					readTextBlock(k, i, in);
				}
				in.seek(currentPos);
				return;
			}
			entries.add(image);
			image.getDataLength();
		}
	}

	public final ImageLayer getEntry(int index) {
		// Null for out-of-range indexes and for books that were not read by readBook.
		return (index < 0 || entries == null || index >= entries.size()) ? null : entries.get(index);
	}

	public final int getEntryCount() {
		return entries == null ? 0 : entries.size();
	}

	/**
	 * Reads block 131 as ints, so a 12-byte block gives 3. A missing block, a length that is not a
	 * multiple of 4, or a read error gives null. Moves the shared stream without restoring it.
	 */
	public final int[] readIntBlock() {
		int[] ret;
		if (blockMap == null) {
			ret = null;
		} else {
			BlockEntry b = blockMap.get(131);
			if ((b == null) || (b.length % 4 != 0)) {
				ret = null;
			} else {
				try {
					bookStream.seek(b.offset);
					int[] buf = new int[b.length / 4];
					for (int i = 0; i < buf.length; i++) {
						buf[i] = bookStream.readInt();
					}
					ret = buf;
				} catch (IOException ex) {
					ret = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Reads block 132 records (short length, 2 skipped bytes, text, int skip length), decrypting
	 * each with the block's stored key. Empty records add null so that list positions stay aligned
	 * with record numbers.
	 */
	public final List<String> readStringBlock() {
		List<String> ret;
		if (blockMap == null) {
			ret = null;
		} else {
			BlockEntry b = blockMap.get(132);
			if (b == null) {
				ret = null;
			} else {
				try {
					bookStream.seek(b.offset);
					List<String> box = new ArrayList<String>();
					int i = 0;
					while (i < b.length) {
						int textLen = bookStream.readShort();
						bookStream.skipBytes(2);
						if (textLen > 0) {
							checkBlockLength(textLen, bookStream);
							byte[] stext = new byte[textLen];
							bookStream.readBytesUpTo(stext, textLen);
							String text = ByteUtils.bytesToString(Encypt.crypt(stext, b.key));
							box.add(text);
						} else {
							box.add(null);
						}
						int rspLen = bookStream.readInt();
						bookStream.skipBytes(rspLen);
						i += (8 + textLen + rspLen);
					}
					ret = box;
				} catch (IOException ex) {
					ret = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Reads blocks until the end or a non-'#' byte, then sorts. An exception skips sortPages and
	 * leaves pageItems in file order.
	 */
	private void readMagazine(LittleEndianFileReader in) {
		Logger.debug("read Magazine");
		try {
			pageItems = new ArrayList<PartType>();
			bookInfo = new Metadata();
			while (!in.isAtEnd() && readEntry(in)) {

			}
			sortPages();
		} catch (Exception e) {
			Logger.error("read3" + e);
		}
	}

	/**
	 * Inflates into a buffer four times the compressed size, doubling it while it fills without
	 * the inflater finishing: 1000 compressed bytes start at 4000 and grow to 8000 if needed.
	 * Every byte pair 0x29 0x20 is then rewritten as 0x0A 0x00. The result is appended to the temp
	 * file, which is opened on the first call.
	 */
	private void appendInflated(byte[] data) {
		if (!useTempFile) {
			Inflater decompresser = new Inflater();
			decompresser.setInput(data);
			int expectedLen = data.length * 4;
			byte[] buffer = new byte[expectedLen];
			int actualLen = 0;
			try {
				actualLen = decompresser.inflate(buffer);
				while (buffer.length > 0 && actualLen == buffer.length && !decompresser.finished()) {
					buffer = Arrays.copyOf(buffer, buffer.length * 2);
					actualLen += decompresser.inflate(buffer, actualLen, buffer.length - actualLen);
				}
				for (int i = 0; i < actualLen - 1; i++) {
					if (buffer[i] == 0x29 && buffer[i + 1] == 0x20) {
						buffer[i] = 0x0A;
						buffer[i + 1] = 0x00;
					}
				}
				if (tempFile == null) {
					String tmpPath = "/temp/" + bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.lastIndexOf(".")) + ".txt";
					// Storage is chosen for the inflated size; if no location is usable, the
					// resolved default path is used.
					StorageLocation sl = StorageUtils.chooseStorage(tmpPath, actualLen);
					String temp;
					if (sl.usable) {
						temp = sl.getPath();
					} else {
						temp = StorageUtils.resolvePath(tmpPath);
					}
					bookContent.setName(temp);
					File tempPath = new File(temp);
					if (!tempPath.getParentFile().exists()) {
						tempPath.getParentFile().mkdirs();
					}
					tempFile = new RandomAccessFile(tempPath, "rw");
					// writeChar writes 0xFF then 0xFE, the UTF-16 little-endian byte order mark,
					// once, before the first appended text.
					tempFile.writeChar(0xFFFE);
				}
				tempFile.seek(tempFile.length());
				tempFile.write(buffer, 0, actualLen);
			} catch (Exception e) {
				Logger.error(e);
			}
			// The inflater's native resources are freed even when inflating or writing failed.
			decompresser.end();
		}
	}

	/**
	 * Type-1 block reader: it reads the key, then routes the body into bookContent or skips it.
	 */
	private void readBlock(short blockType, int blockLen, LittleEndianFileReader in) throws IOException {
		int key = in.readInt();
		switch (blockType) {
			case 131:
				checkBlockLength(blockLen, in);
				int[] buf = new int[blockLen / 4];
				for (int i = 0; i < buf.length; i++) {
					int tag = in.readInt();
					// Every entry after the first is shifted by 2, so raw [100, 200] is stored as
					// [100, 202]; readBlockInto applies the same shift.
					if (i > 0) {
						tag += 2;
					}
					buf[i] = tag;
				}
				bookContent.setBounds(buf);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 9:
			case 15:
			case 16:
			case 17:
			case 18:
				checkBlockLength(blockLen, in);
				byte[] data = new byte[blockLen];
				in.readBytes(data);
				if (blockType == 17) {
					// Block 17 is also kept as hex of its raw, still-encrypted bytes.
					coverTitle = bytesToHex(data);
				}
				String text = ByteUtils.bytesToString(Encypt.crypt(data, key));
				switch (blockType) {
					case 2:
						bookContent.setHint(text);
						break;
					case 3:
						bookContent.setSubject(text);
						break;
					case 4:
						// Ids 4, 5 and 6 go through parseShort, so non-numeric text is stored as
						// "-1".
						bookContent.setFace(String.valueOf(parseShort(text)));
						break;
					case 5:
						bookContent.setRemark(String.valueOf(parseShort(text)));
						break;
					case 6:
						bookContent.setFont(String.valueOf(parseShort(text)));
						break;
					case 9:
						bookContent.setCaption(text);
						break;
					case 15:
						bookContent.setUrl(text);
						break;
					case 16:
						bookContent.setIcon(text);
						break;
					case 17:
						bookContent.setMemo(text);
						break;
					case 18:
						deviceId = text;
						break;
					default:
						break;
				}
				break;
			case 130:
				// Only the position and length of block 130 are kept; parseFile copies those bytes
				// out as the cover later.
				bookContent.setPosition((int) in.tellPosition(), blockLen);
				in.skipBytes(blockLen);
				break;
			default:
				in.skipBytes(blockLen);
				break;
		}
	}

	/**
	 * Type-3 block reader: returns false at the first non-'#' byte, which ends readMagazine's
	 * loop.
	 */
	private boolean readEntry(LittleEndianFileReader in) throws IOException {
		boolean ret = false;
		char flag = (char) in.readRawByte();
		if (flag == '#') {
			short blockType = in.readShort();
			short encMode = in.readShort();
			Logger.debug("id=" + blockType);
			int blockLen = in.readInt();
			switch (blockType) {
				case 132:
					in.readInt();
					if (encMode == 0) {
						// Mode-0 records are 6 bytes: a short kind and an int size.
						for (int index = 0; index < blockLen - 1; index += 6) {
							short kind = in.readShort();
							// Kind 0xFFFF turns the int into an absolute file offset. The block
							// found there is read recursively and the position is then restored,
							// so the outer loop continues where it was.
							if ((kind & 0xFFFF) == 65535) {
								int offset = in.readInt();
								long end = in.getPosition();
								in.seek((long) offset);
								readEntry(in);
								in.seek(end);
							} else {
								// Kind 255 is treated as kind 0, the group sortPages places third.
								if (kind == 255) {
									kind = 0;
								}
								PartType struct = new PartType();
								struct.kind = kind;
								struct.size = in.readInt();
								pageItems.add(struct);
							}
						}
					}
					Logger.debug("[readContent]");
					break;
				default:
					readTextBlock(blockType, blockLen, in);
					break;
			}
			ret = true;
		}
		return ret;
	}

	public final String getTitle() {
		String bookName;
		bookName = bookInfo.getTitle();
		if (bookName == null) {
			// Falls back to the file name when the metadata has no title.
			bookName = new File(path).getName();
		}
		return bookName;
	}

	public final Metadata getInfo() {
		return bookInfo;
	}

	/**
	 * Type 1 fills the fields from bookContent; other types use bookInfo, plus the page count and
	 * the first page label when page parts exist. Uri is always the file length as text. Any
	 * exception gives null.
	 */
	public final BookMeta buildInfo(String timeFormat) {
		BookMeta meta = null;
		try {
			meta = new BookMeta();
			if (bookType == 1) {
				meta.setCoverUrl(bookContent.getIcon());
				meta.setSeries(bookContent.getIcon());
				meta.setCategory(path);
				meta.setKeywords(bookContent.getCaption());
				meta.setUri(String.valueOf(bookStream.length()));
			} else {
				meta.setCoverUrl(bookInfo.getTitle());
				meta.setSeries(bookInfo.getCreator());
				meta.setCategory(path);
				meta.setSubject(bookInfo.formatDate(timeFormat));
				meta.setVersion(bookInfo.getDescription());
				if (pageItems != null) {
					meta.setPageCount(pageItems.size());
					meta.setSummary(getPageLabel(0));
				}
				meta.setKeywords(bookInfo.getComment());
				meta.setUri(String.valueOf(bookStream.length()));
			}
		} catch (Exception e) {
			meta = null;
		}
		return meta;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getCurrentPageLabel() {
		return (currentLayer != null) ? formatPageLabel(currentLayer.getHeader(), currentIndex) : "";
	}

	public final String getPageLabel(int index) {
		return (index >= 0 && index < pageItems.size()) ? formatPageLabel(pageItems.get(index), index) : "";
	}

	/**
	 * A label gets the page's position within its kind group only when that group has more than
	 * one page. With counts kind0=2, kind1=1, kind2=5, kind3=1, sorted index 5 (kind 2) becomes
	 * 5-1-1-2+1 = 2, giving "2/5", or "label[2/5]" when the part has a label.
	 */
	private String formatPageLabel(final PartType attrib, int pageIndex) {
		String label = attrib.getLabel();
		if (pageCounts[attrib.kind] > 1) {
			// Pages are grouped by kind in the order 1, 3, 0, 2; subtract the groups before this one
			short kind = attrib.kind;
			if (kind != 1) {
				pageIndex -= pageCounts[1];
				if (kind != 3) {
					pageIndex -= pageCounts[3];
					if (kind != 0) {
						pageIndex -= pageCounts[0];
						if (kind != 2) {
							Logger.debug("invalid page attrib:" + kind);
							pageIndex = -1;
						}
					}
				}
			}
			pageIndex++;
			if (StringUtils.isEmpty(label)) {
				label = pageIndex + "/" + pageCounts[attrib.kind];
			} else {
				label += "[" + pageIndex + "/" + pageCounts[attrib.kind] + "]";
			}
		}
		return label;
	}

	/**
	 * Metadata reader used by readBook and readMagazine: text blocks are decrypted into bookInfo,
	 * and ids 10 and 130 to 133 are recorded in blockMap with their body offset, length and key,
	 * then skipped. A repeated id replaces the earlier entry.
	 */
	private void readTextBlock(short blockId, int blockLen, LittleEndianFileReader in) throws IOException {
		int key = in.readInt();
		switch (blockId) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 9:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				checkBlockLength(blockLen, in);
				byte[] data = new byte[blockLen];
				in.readBytes(data);
				// Block 17 has no setter case, so only its hex form is kept.
				if (blockId == 17) {
					coverTitle = bytesToHex(data);
				}
				String text = ByteUtils.bytesToString(Encypt.crypt(data, key));
				switch (blockId) {
					case 2:
						bookInfo.setCreator(text);
						break;
					case 3:
						bookInfo.setComment(text);
						break;
					case 4:
						bookInfo.setYear(parseShort(text));
						break;
					case 5:
						bookInfo.setMonth(parseShort(text));
						break;
					case 6:
						bookInfo.setDay(parseShort(text));
						break;
					case 9:
						bookInfo.setTitle(text);
						break;
					case 14:
						bookInfo.setDescription(text);
						break;
					case 15:
						bookInfo.setPublisher(text);
						break;
					case 16:
						bookInfo.setNote(text);
						break;
					case 18:
						deviceId = text;
						break;
					default:
						break;
				}
				break;
			case 10:
			case 130:
			case 131:
			case 132:
			case 133:
				checkBlockLength(blockLen, in);
				BlockEntry b = new BlockEntry(in.tellPosition(), blockLen, key);
				in.skipBytes(blockLen);
				if (blockMap == null) {
					blockMap = new HashMap<Integer, BlockEntry>();
				}
				blockMap.put((int) blockId, b);
				break;
			default:
				in.skipBytes(blockLen);
				break;
		}
	}

	private static void checkBlockLength(int len, LittleEndianFileReader in) throws IOException {
		// Rejects negative lengths and lengths past the end of the file before any array is
		// allocated: with a 1000-byte file at position 900, a length of 150 throws.
		if (len < 0 || len > in.length() - in.tellPosition()) {
			throw new IOException("invalid block length: " + len);
		}
	}

	private static short parseShort(String text) {
		// Non-numeric text gives -1.
		short ret = -1;
		try {
			ret = Short.parseShort(text);
		} catch (NumberFormatException e) {

		}
		return ret;
	}

	public final int getPageCount() {
		return pageItems.size();
	}

	public final ContainerNode getCurrentLayer() {
		return currentLayer;
	}

	public final boolean hasSpecialPage() {
		// True when the current layer has attribute 0, 1 or 2.
		return ((currentLayer != null && (currentLayer.hasAttrib((short) 1)
				|| currentLayer.hasAttrib((short) 2)))
				|| (currentLayer != null && currentLayer.hasAttrib((short) 0)));
	}

	public final int getLastIndex() {
		// Without a recorded lastIndex, pageCounts[1] is the sorted index of the first kind-3
		// page, and it is used only when such pages exist.
		return lastIndex >= 0 ? lastIndex : (pageCounts[3] > 0 ? pageCounts[1] : -1);
	}

	public final int getSubIndex() {
		return subPageIndex;
	}

	public final void setContext(Context context) {
		appContext = context;
	}

	private Drawable[] getDefaultThumbs() {
		// Renders every page at 85x100; a page that fails to render leaves a null slot.
		Drawable[] thumbs = new Drawable[getPageCount()];
		Drawable thumb = null;
		for (int i = 0; i < getPageCount(); i++) {
			try {
				thumb = getPage(i).renderImage(bookStream, 85, 100);
			} catch (Exception e) {
				Logger.error("[getAllThumbs]" + e);
				thumb = null;
			}
			thumbs[i] = thumb;
		}
		return thumbs;
	}

	public final Drawable[] getThumbs(int width, int height) {
		Drawable[] out;
		// A non-positive width or height falls back to the default thumbnail size.
		if (width <= 0 || height <= 0) {
			return getDefaultThumbs();
		} else {
			out = new Drawable[getPageCount()];
			Drawable thumb = null;
			for (int i = 0; i < getPageCount(); i++) {
				try {
					thumb = getPage(i).renderImage(bookStream, width, height);
				} catch (Exception e) {
					Logger.error("[getAllThumbs]" + e);
					thumb = null;
				}
				out[i] = thumb;
			}
		}
		return out;
	}


	private static void closeQuietly(LittleEndianFileReader stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Type 1: bounds are gathered from a fresh stream, and the anchor offset is bounds[index] plus
	 * the stored offset, with percent of total file length. With bounds[2]=5000, offset 300 and a
	 * 53000-byte file, this gives 5300 at 10%.
	 */
	private static PageAnchor anchorOfPosition(BookPosition bookPosition) {
		PageAnchor anchor = null;
		if (bookPosition != null) {
			LittleEndianFileReader stream = null;
			try {
				stream = LittleEndianFileReader.open(bookPosition.getPath());
				if (stream != null) {
					int type = NdbBook.readBookType(stream);
					if (type == 1) {
						TextStyle style = new TextStyle();
						while (!stream.isAtEnd() && readBlockInto(stream, style)) {

						}
						if (style.getBounds() != null && style.getBounds().length > bookPosition.getIndex()) {
							long offset = style.getBounds()[bookPosition.getIndex()] + bookPosition.getOffset();
							float p = (float) offset / stream.length();
							anchor = new PageAnchor(bookPosition.getPath(), offset, (int) (p * 100.0F));
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(stream);
			}
		}
		return anchor;
	}

	/**
	 * Inverse of anchorOfPosition for type 1. Each bound except the last is checked in order: an
	 * exact match selects that segment, a larger bound selects the one before it, and reaching the
	 * last bound selects the last segment. With bounds [0, 1002, 2002, 3002] and offset 1500,
	 * segment 1 is chosen with offset 498 and percent 49.
	 */
	private static BookPosition locateByOffset(String path, long offset) {
		BookPosition line = null;
		LittleEndianFileReader in = null;
		try {
			in = LittleEndianFileReader.open(path);
			if (in != null) {
				if (NdbBook.readBookType(in) == 1) {
					TextStyle style = new TextStyle();
					while (!in.isAtEnd() && readBlockInto(in, style)) {

					}
					if (style.getBounds() != null && style.getBounds().length > 0) {
						float p;
						int last = style.getBounds().length;
						for (int i = 0; i < last; i++) {
							if (i + 1 < last) {
								if (offset <= style.getBounds()[i]) {
									int position;
									if (offset != style.getBounds()[i]) {
										position = i - 1;//其他部分都是小于当前位置。
									} else {
										position = i;
									}
									offset -= style.getBounds()[position];
									p = (float) offset / (style.getBounds()[position + 1] - style.getBounds()[position]);
									line = new BookPosition(path, position, offset, (int) (p * 100));
									break;
								}
							} else {
								offset -= style.getBounds()[i];
								p = (float) offset / (in.length() - style.getBounds()[i]);
								line = new BookPosition(path, i, offset, (int) (p * 100));
								break;
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return line;

	}

	/**
	 * Type-1 scanner used only to collect the bounds of block 131; every other block is skipped
	 * after its key.
	 */
	private static boolean readBlockInto(LittleEndianFileReader stream, TextStyle bookContent) throws IOException {
		boolean ret = false;
		char flag = (char) stream.readRawByte();
		if (flag == '#') {
			short accept = stream.readShort();
			stream.readShort();
			int blockLen = stream.readInt();
			switch (accept) {
				case 132:
					stream.readInt();
					stream.skipBytes(blockLen);
					Logger.debug("[readContent]");
					break;
				default:
					stream.readInt();
					switch (accept) {
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 9:
						case 16:
						case 17:
						case 18:
							stream.skipBytes(blockLen);
							break;
						case 130:
							stream.skipBytes(blockLen);
							break;
						case 131:
							checkBlockLength(blockLen, stream);
							int[] ints = new int[blockLen / 4];
							for (int i = 0; i < ints.length; i++) {
								int tag = stream.readInt();
								if (i > 0) {
									tag += 2;
								}
								ints[i] = tag;
							}
							bookContent.setBounds(ints);
							break;
						default:
							stream.skipBytes(blockLen);
							break;
					}
					break;
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Type 2: the stored offset picks a bound, and the stored index minus one is added to it, so
	 * bounds[3]=40 with index 5 gives 44. This undoes locateByIndex.
	 */
	private static PageAnchor anchorAtIndex(BookPosition bookPosition) {
		PageAnchor anchor = null;
		if (bookPosition != null) {

			LittleEndianFileReader stream = null;
			try {
				stream = LittleEndianFileReader.open(bookPosition.getPath());
				if (stream != null) {
					int type = NdbBook.readBookType(stream);
					if (type == 2) {
						Map<Integer, BlockEntry> map = new HashMap<Integer, BlockEntry>();
						while (!stream.isAtEnd() && scanBlockMap(stream, map)) {

						}
						int[] bounds = readIntArray(stream, map);
						if (bounds != null && bounds.length > bookPosition.getOffset()) {
							int boundsItem = bounds[(int) bookPosition.getOffset()];
							boundsItem += bookPosition.getIndex() - 1;
							anchor = new PageAnchor(bookPosition.getPath(), boundsItem, bookPosition.getPercent());
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(stream);
			}
		}
		return anchor;
	}

	/**
	 * Finds the last bound not above index, stopping at the first bound that exceeds it. With
	 * bounds [0, 10, 25] and index 12, this stores index 3 (12-10+1) and offset 1, which
	 * anchorAtIndex maps back to 10+3-1 = 12.
	 */
	private static BookPosition locateByIndex(String path, int index, int percent) {
		BookPosition line = null;
		LittleEndianFileReader stream = null;
		try {
			stream = LittleEndianFileReader.open(path);
			if (stream != null) {
				int type = NdbBook.readBookType(stream);
				if (type == 2) {
					Map<Integer, BlockEntry> map = new HashMap<Integer, BlockEntry>();
					while (!stream.isAtEnd() && scanBlockMap(stream, map)) {

					}
					int[] bounds = readIntArray(stream, map);
					if (bounds != null) {
						int last = 0;
						int start = 0;
						int end = bounds.length;
						if (end > 0) {
							for (int i = start; i < end; i++) {
								if (index < bounds[i]) {
									line = new BookPosition(path, index - bounds[last] + 1, last, percent);
									break;
								} else {
									last = i;
								}
							}
							if (line == null) {
								line = new BookPosition(path, index - bounds[last] + 1, last, percent);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(stream);
		}
		return line;
	}

	/**
	 * Same reading as readIntBlock, but on a given stream and map instead of the instance's own.
	 */
	private static int[] readIntArray(LittleEndianFileReader stream, Map<Integer, BlockEntry> map) {
		int[] ret;
		if (map == null || map.size() <= 0) {
			ret = null;
		} else {
			BlockEntry b = map.get(131);
			if ((b == null) || (b.length % 4 != 0)) {
				ret = null;
			} else {
				try {
					stream.seek(b.offset);
					int[] buf = new int[b.length / 4];
					for (int i = 0; i < buf.length; i++) {
						buf[i] = stream.readInt();
					}
					ret = buf;
				} catch (IOException ex) {
					ret = null;
				}
			}
		}
		return ret;
	}

	/**
	 * Records the body offset, length and key of blocks 10 and 130 to 133 into map; every other
	 * block is skipped after its key.
	 */
	private static boolean scanBlockMap(LittleEndianFileReader stream, Map<Integer, BlockEntry> map) throws IOException {
		boolean ret = false;
		char flag = (char) stream.readRawByte();
		if (flag == '#') {
			short accept = stream.readShort();
			stream.readShort();
			int blockLen = stream.readInt();
			BlockEntry b;
			int key = stream.readInt();
			switch (accept) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 9:
				case 14:
				case 15:
				case 16:
				case 18:
					stream.skipBytes(blockLen);
					switch (accept) {
						default:
							break;
					}
					break;
				case 10:
				case 130:
				case 131:
				case 132:
				case 133:
					checkBlockLength(blockLen, stream);
					b = new BlockEntry(stream.tellPosition(), blockLen, key);
					stream.skipBytes(blockLen);
					map.put((int) accept, b);
					break;
				default:
					stream.skipBytes(blockLen);
					break;
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * The stream here only reads the type; the per-type helpers reopen the file themselves. Type 3
	 * passes the index and percent straight through, and an unknown type gives null.
	 */
	public static PageAnchor resolveAnchor(BookPosition bookPosition) {
		PageAnchor anchor = null;
		LittleEndianFileReader stream = LittleEndianFileReader.open(bookPosition.getPath());
		if (stream != null) {
			int type = NdbBook.readBookType(stream);
			switch (type) {
				case 2:
					anchor = anchorAtIndex(bookPosition);
					break;
				case 3:
					anchor = new PageAnchor(bookPosition.getPath(), bookPosition.getIndex(), bookPosition.getPercent());
					break;
				case 1:
					anchor = anchorOfPosition(bookPosition);
					break;
				default:

					break;
			}
			closeQuietly(stream);
		}
		return anchor;
	}

	/**
	 * Inverse dispatch of resolveAnchor; type 3 stores index -1 and the offset unchanged.
	 */
	public static BookPosition locate(String path, long offset, int percent) {
		BookPosition position = null;
		LittleEndianFileReader stream = LittleEndianFileReader.open(path);
		if (stream != null) {
			int type = NdbBook.readBookType(stream);
			switch (type) {
				case 2:
					position = locateByIndex(path, (int) offset, percent);
					break;
				case 3:
					position = new BookPosition(path, -1, offset, percent);
					break;
				case 1:
					position = locateByOffset(path, offset);
					break;
				default:

					break;
			}
			closeQuietly(stream);
		}
		return position;
	}

	/**
	 * Reads up to 256 bytes from an existing fakesn file. Without one, it uses the current time in
	 * milliseconds as the id and writes it to the chosen storage location, and also to the
	 * internal app directory when that location is elsewhere, so later calls read back the same
	 * id.
	 */
	private static String fallbackDeviceId() {
		String fakePath=StorageUtils.resolveExistingPath("/download/backup/fakesn");
		String deviceId = null;
		if (!TextUtils.isEmpty(fakePath)) {
			try {
			InputStream in = new FileInputStream(fakePath);
			byte[] buffer = new byte[256];
			int read = in.read(buffer);
			deviceId=new String(buffer, 0, read);
			in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = String.valueOf(System.currentTimeMillis());
			List<String> files = new ArrayList<String>();
			StorageLocation sl = StorageUtils.chooseStorage("/download/backup/fakesn", 20 * 1024 * 1024);
			if (sl.usable) {
				files.add(sl.getPath());
			}
			if(!TextUtils.isEmpty(sl.getPath())){
				if(!sl.getPath().startsWith(StorageUtils.getInternalAppDir())){
					files.add(StorageUtils.getInternalAppDir()+"/download/backup/fakesn");
				}
			}
			for (int i = 0; i < files.size(); i++) {
				File sn = new File(files.get(i));
				try {
					if (!sn.exists()) {
						sn.getParentFile().mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(sn);
					fos.write(deviceId.getBytes());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return deviceId;
	}

	/**
	 * byte[]转16进制
	 */
	private static String bytesToHex(byte[] bytes) {
		// Each byte is formatted with %x and no padding, so 0x05 gives "5" and 0xAB gives "ab".
		// Null or empty input gives null.
		String strHex = null;
		if (bytes != null && bytes.length > 0) {
			StringBuffer hexStr = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				String hex = String.format("%x", Byte.valueOf(bytes[i]));
				hexStr.append(hex);
			}
			strHex = hexStr.toString();
		}
		return strHex;
	}

	public final String getCoverTitle() {
		return coverTitle;
	}
}
