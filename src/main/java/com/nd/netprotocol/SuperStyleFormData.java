/*
 * Decodes a server byte stream into a list of page forms, each holding header fields and a list of
 * typed display items. parseFormEntity reads the form count. For each form it reads the header
 * fields and sends every item to one parseStyleFormN method, chosen by the form's style. It then
 * passes over a reserved block and reads the trailer fields. All reads go through one NetReader in
 * strict wire order, with recordBegin and recordEnd around each form and each nested item, so
 * every parse method must consume exactly the fields the sender wrote, in the same sequence, and
 * results land in the shared formList field.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm1;
import com.nd.netprotocol.FormEntity.StyleForm10;
import com.nd.netprotocol.FormEntity.StyleForm11;
import com.nd.netprotocol.FormEntity.StyleForm11.HastenInfo;
import com.nd.netprotocol.FormEntity.StyleForm12;
import com.nd.netprotocol.FormEntity.StyleForm12.SignItem;
import com.nd.netprotocol.FormEntity.StyleForm13;
import com.nd.netprotocol.FormEntity.StyleForm14;
import com.nd.netprotocol.FormEntity.StyleForm15;
import com.nd.netprotocol.FormEntity.StyleForm16;
import com.nd.netprotocol.FormEntity.StyleForm16.ApproveUser;
import com.nd.netprotocol.FormEntity.StyleForm17;
import com.nd.netprotocol.FormEntity.StyleForm2;
import com.nd.netprotocol.FormEntity.StyleForm3;
import com.nd.netprotocol.FormEntity.StyleForm4;
import com.nd.netprotocol.FormEntity.StyleForm5;
import com.nd.netprotocol.FormEntity.StyleForm6;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.FormEntity.StyleForm8;
import com.nd.netprotocol.FormEntity.StyleForm9;
import com.nd.netprotocol.NdDataConst.AlignType;
import com.nd.netprotocol.NdDataConst.AnimateType;
import com.nd.netprotocol.NdDataConst.CheckFlag;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataConst.HeroAreaType;
import com.nd.netprotocol.NdDataConst.ImgType;
import com.nd.netprotocol.NdDataConst.MockType;
import com.nd.netprotocol.NdDataConst.RewardImgType;
import com.nd.netprotocol.NdDataConst.RightModel;
import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * The constructor hands the byte payload to the superclass; parseFormEntity is protected, so
 * subclasses decide when to run it, and it expects a reader positioned at the form count.
 */
public abstract class SuperStyleFormData extends SuperByteNdData {
	private static final long serialVersionUID = 0x1L;
	
	/**
	 * Stays null until parseFormEntity reads a positive form count; a count of zero or less leaves
	 * whatever value it had before, so callers must handle null. Entries keep wire order, and each
	 * entry's dataItemList may contain null items.
	 */
	public ArrayList<FormEntity> formList;

	public SuperStyleFormData(byte[] data) {
		super(data);
	}

	/**
	 * Does nothing when the reader is null. The wire order per form is style, caption, subtitle,
	 * group index, tab button caption and action, list button action, record count, row/column
	 * mode, alignment, item list, reserved list, refresh interval, reload URL, form name, then new
	 * tab button caption and action; one read too many or too few shifts every later value.
	 */
	protected void parseFormEntity(NetReader netReader) {
		if (netReader != null) {
			int formListSize = netReader.readInt();
			// A count of 0 or a negative count skips the loop and leaves formList untouched.
			if (formListSize > 0) {
				formList = new ArrayList<FormEntity>();
				for (int i = 0; i < formListSize; i++) {
					// Each form is one record; the recordEnd at the end of this loop body closes
					// it, so begin and end calls must stay paired.
					netReader.recordBegin();
					FormEntity formEntity = new FormEntity();
					// The entity is added before its fields are filled, so if a read throws midway
					// the list already holds a partly filled form.
					formList.add(formEntity);
					// The style read here decides which parser handles every item of this form
					// below, so it must be read before the items.
					formEntity.style = FormStyle.toFormStyle(netReader
							.readInt());
					formEntity.caption = netReader.readString();// 标题字符串
					formEntity.subCaption = netReader.readString();// 子标题字符串
					formEntity.groupIndex = netReader.readInt();// 一页里面的第几个
					// 右侧按钮
					formEntity.tabButtonCaption = netReader.readString();// 右侧按钮显示字符串
					formEntity.tabButtonAction = netReader.readString();// 右侧按钮点击后的动作
					// 底部按钮
					formEntity.listButtonAction = netReader.readString();
					// 记录条数
					formEntity.recordCount = (int) (netReader.readInt64());
					formEntity.rowCol = netReader.readInt();// 版面显示方式
					formEntity.alignType = AlignType.toAlignType(netReader
							.readInt());

					int formItemListSize = netReader.readInt();
					// Zero creates an empty item list, while a negative count leaves dataItemList
					// null and reads no items.
					if (formItemListSize >= 0) {
						formEntity.dataItemList = new ArrayList<StyleForm>();
						for (int j = 0; j < formItemListSize; j++) {
							// Every item sits in its own record, opened here and closed after the
							// item has been parsed.
							netReader.recordBegin();
							StyleForm styleForm = null;
							// One style applies to all items of a form; for example a form of
							// style COMMENT sends every item through parseStyleForm9, which itself
							// reads nested child records.
							switch (formEntity.style) {
							case WIN_AD:
								styleForm = parseStyleForm1(netReader);
								break;
							case TOP_IMG:
								styleForm = parseStyleForm2(netReader);
								break;
							case TOP_TXT:
								styleForm = parseStyleForm3(netReader);
								break;
							case WIN_MIX:
								styleForm = parseStyleForm4(netReader);
								break;
							case WIN_MESSAGE:
								styleForm = parseStyleForm5(netReader);
								break;
							case WIDGET_PAGE:
								styleForm = parseStyleForm6(netReader);
								break;
							case OPT_WIDGET_BUTTON:
								styleForm = parseStyleForm7(netReader);
								break;
							case DETAIL_WEB:
								styleForm = parseStyleForm8(netReader);
								break;
							case COMMENT:
								styleForm = parseStyleForm9(netReader);
								break;
							case DETAIL_HERO:
								styleForm = parseStyleForm10(netReader);
								break;
							case DETAIL_HASTEN:
								styleForm = parseStyleForm11(netReader);
								break;
							case SIGN_IN:
								styleForm = parseStyleForm12(netReader);
								break;
							case LINEAR_SCROLLING:
								styleForm = parseStyleForm13(netReader);
								break;
							case WIN_EDIT:
								styleForm = parseStyleForm14(netReader);
								break;
							case INIT_PUSH:
								styleForm = parseStyleForm15(netReader);
								break;
							case COMMENT_APPROVE:
								styleForm = parseStyleForm16(netReader);
								break;
							case PYH_CONTENT:
								styleForm = parseStyleForm17(netReader);
								break;
							// For a style with no case no fields are read for the item and a null
							// is still added to dataItemList, so consumers of the list must skip
							// nulls.
							default:
								break;
							}
							formEntity.dataItemList.add(styleForm);
							netReader.recordEnd();
						}
					}
					// 预留
					int reserveListSize = netReader.readInt();
					for (int j = 0; j < reserveListSize; j++) {
						netReader.recordBegin();
						netReader.recordEnd();
					}

					// These trailer reads come after the items and the reserved block but before
					// the form's recordEnd, so they belong to the same form record.
					formEntity.formNextUpdateTimeSpan = netReader.readInt();// 本窗体下一次刷新的时间间隔
					// 下一次重新加载窗体的接口网址
					formEntity.formNextUpdateInterfaceUrl = netReader
							.readString();
					// 窗体独一无二的名字
					formEntity.formName = netReader.readString();
					// 新位置右侧按钮
					formEntity.newTabButtonCaption = netReader.readString();
					formEntity.newTabButtonAction = netReader.readString();
					// Closes the form record opened at the top of the loop.
					netReader.recordEnd();
				}
			}
		}

	}

	/**
	 * Like each parseStyleFormN method, returns null only for a null reader, which parseFormEntity
	 * never passes, and otherwise reads in wire order: title, image, link, timer, a flag and id.
	 */
	private StyleForm1 parseStyleForm1(NetReader netReader) {
		StyleForm1 styleForm1 = null;
		if (netReader != null) {
			styleForm1 = new StyleForm1();
			styleForm1.title = netReader.readString();
			styleForm1.img = netReader.readString();
			styleForm1.href = netReader.readString();
			styleForm1.timer = netReader.readInt();
			// The flag arrives as an int, is turned into decimal text, for example 1 becomes "1",
			// and is passed to parseBoolean; every flag in this class is read this way.
			styleForm1.canNotChange = parseBoolean(netReader.readInt() + "");
			styleForm1.id = netReader.readString();
		}
		return styleForm1;
	}

	/**
	 * Reads four strings: title, image, link and id.
	 */
	private StyleForm2 parseStyleForm2(NetReader netReader) {
		StyleForm2 styleForm2 = null;
		if (netReader != null) {
			styleForm2 = new StyleForm2();
			styleForm2.title = netReader.readString();
			styleForm2.img = netReader.readString();
			styleForm2.href = netReader.readString();
			styleForm2.id = netReader.readString();
		}
		return styleForm2;
	}

	/**
	 * Reads a left and a right side, each as icon, text and link, then a sort flag and the id.
	 */
	private StyleForm3 parseStyleForm3(NetReader netReader) {
		StyleForm3 styleForm3 = null;
		if (netReader != null) {
			styleForm3 = new StyleForm3();
			styleForm3.leftIcon = netReader.readString();
			styleForm3.left = netReader.readString();
			styleForm3.leftHref = netReader.readString();
			styleForm3.rightIcon = netReader.readString();
			styleForm3.right = netReader.readString();
			styleForm3.rightHref = netReader.readString();
			styleForm3.hasSort = parseBoolean(netReader.readInt() + "");
			styleForm3.id = netReader.readString();
		}
		return styleForm3;
	}

	/**
	 * Reads thirteen strings ending with the id, then right image fields, background link, two int
	 * types, a recommend flag, a right model code and four count or id strings. Counts stay
	 * strings here, unlike parseStyleForm8 and parseSubStyleForm9 which convert them with
	 * parseInt.
	 */
	private StyleForm4 parseStyleForm4(NetReader netReader) {
		StyleForm4 styleForm4 = null;
		if (netReader != null) {
			styleForm4 = new StyleForm4();
			styleForm4.img = netReader.readString();
			styleForm4.title = netReader.readString();
			styleForm4.subTitleIcon = netReader.readString();
			styleForm4.subTitle = netReader.readString();
			styleForm4.introduce = netReader.readString();
			styleForm4.updateInfo = netReader.readString();
			styleForm4.star = netReader.readString();
			styleForm4.statInfo = netReader.readString();
			styleForm4.rightIcon = netReader.readString();
			styleForm4.rightInfo = netReader.readString();
			styleForm4.rightAction = netReader.readString();
			styleForm4.href = netReader.readString();
			styleForm4.id = netReader.readString();

			styleForm4.rightImg = netReader.readString();
			styleForm4.rightImgText = netReader.readString();
			styleForm4.backGroundHref = netReader.readString();
			styleForm4.imgType = netReader.readInt();
			styleForm4.showType = netReader.readInt();
			styleForm4.isRecommend = parseBoolean(netReader.readInt() + "");
			styleForm4.rightModel = RightModel.toRightModel(netReader
					.readInt());
			styleForm4.msgCount = netReader.readString();
			styleForm4.upCount = netReader.readString();
			styleForm4.rewardCoin = netReader.readString();
			styleForm4.chapterID = netReader.readString();
		}
		return styleForm4;
	}

	/**
	 * Reads title, subtitle, introduction, inner HTML, a maximum row count and the id.
	 */
	private StyleForm5 parseStyleForm5(NetReader netReader) {
		StyleForm5 styleForm5 = null;
		if (netReader != null) {
			styleForm5 = new StyleForm5();
			styleForm5.title = netReader.readString();
			styleForm5.subTitle = netReader.readString();
			styleForm5.introduce = netReader.readString();
			styleForm5.innerHtml = netReader.readString();
			styleForm5.maxRows = netReader.readInt();
			styleForm5.id = netReader.readString();
		}
		return styleForm5;
	}

	/**
	 * Reads three button texts with the centre button's action between the centre and lower ones,
	 * then the id.
	 */
	private StyleForm6 parseStyleForm6(NetReader netReader) {
		StyleForm6 styleForm6 = null;
		if (netReader != null) {
			styleForm6 = new StyleForm6();
			styleForm6.upButton = netReader.readString();
			styleForm6.centerButton = netReader.readString();
			styleForm6.centerButtonAction = netReader.readString();
			styleForm6.downButton = netReader.readString();
			styleForm6.id = netReader.readString();
		}
		return styleForm6;
	}

	/**
	 * The mock type code comes first, before caption, image, link and id; resource id and check
	 * flag follow the id.
	 */
	private StyleForm7 parseStyleForm7(NetReader netReader) {
		StyleForm7 styleForm7 = null;
		if (netReader != null) {
			styleForm7 = new StyleForm7();
			styleForm7.mockType = MockType.toMockType(netReader
					.readInt());
			styleForm7.caption = netReader.readString();
			styleForm7.img = netReader.readString();
			styleForm7.href = netReader.readString();
			styleForm7.id = netReader.readString();

			styleForm7.resID = netReader.readString();
			styleForm7.checkFlag = CheckFlag.toCheckFlag(netReader
					.readInt());
		}
		return styleForm7;
	}

	/**
	 * Flower and egg counts arrive as strings and are converted with parseInt; the three flags are
	 * ints converted through text as in parseStyleForm1.
	 */
	private StyleForm8 parseStyleForm8(NetReader netReader) {
		StyleForm8 styleForm8 = null;
		if (netReader != null) {
			styleForm8 = new StyleForm8();
			styleForm8.resId = netReader.readString();
			styleForm8.resType = netReader.readString();
			styleForm8.oldPandaResType = netReader.readString();
			styleForm8.img = netReader.readString();
			styleForm8.title = netReader.readString();
			styleForm8.priceIcon = netReader.readString();
			styleForm8.star = netReader.readString();
			styleForm8.hasCollect = parseBoolean(netReader.readInt() + "");
			styleForm8.flowerNum = parseInt(netReader.readString());
			styleForm8.eggNum = parseInt(netReader.readString());
			styleForm8.collectAction = netReader.readString();
			styleForm8.shareBookUrl = netReader.readString();
			styleForm8.bookOtherInfo = netReader.readString();
			styleForm8.hasFlower = parseBoolean(netReader.readInt() + "");
			styleForm8.hasEgg = parseBoolean(netReader.readInt() + "");
			styleForm8.id = netReader.readString();
			styleForm8.titleMessage = netReader.readString();
		}
		return styleForm8;

	}

	/**
	 * Reads the fields a comment and its replies share. It stops before commentId, id, image type
	 * and right info, because for a top-level comment those come after the child list, so callers
	 * read them separately.
	 */
	private StyleForm9 parseSubStyleForm9(NetReader netReader) {
		StyleForm9 styleForm9 = null;
		if (netReader != null) {
			styleForm9 = new StyleForm9();
			styleForm9.img = netReader.readString();
			styleForm9.bookHref = netReader.readString();
			styleForm9.userName = netReader.readString();
			styleForm9.userNameHref = netReader.readString();
			styleForm9.subTitle = netReader.readString();
			styleForm9.commentTitle = netReader.readString();
			styleForm9.content = netReader.readString();
			styleForm9.statInfo = netReader.readString();
			styleForm9.score = netReader.readInt();
			styleForm9.upCount = parseInt(netReader.readString());
			styleForm9.msgCount = parseInt(netReader.readString());
			styleForm9.rewardCoin = parseInt(netReader.readString());
			styleForm9.isClub = parseBoolean(netReader.readInt() + "");
			styleForm9.isUp = parseBoolean(netReader.readInt() + "");
			styleForm9.href = netReader.readString();
			styleForm9.replyHref = netReader.readString();
			styleForm9.maxRows = netReader.readInt();
			styleForm9.isCommentDetail = parseBoolean(netReader.readInt() + "");
			styleForm9.hasUpVote = parseBoolean(netReader.readInt() + "");
		}
		return styleForm9;
	}

	/**
	 * Wire layout: shared comment fields, a child count, that many child records, then the
	 * parent's commentId, id, image type and right info. Each child carries its own four trailing
	 * fields inside its record.
	 */
	private StyleForm9 parseStyleForm9(NetReader netReader) {
		StyleForm9 styleForm9 = null;
		if (netReader != null) {
			styleForm9 = parseSubStyleForm9(netReader);
			int childListSize = netReader.readInt();
			// A nonzero count creates the list, so a negative count yields an empty childList
			// while zero leaves it null.
			if (childListSize != 0) {
				styleForm9.childList = new ArrayList<StyleForm9>();
				for (int i = 0; i < childListSize; i++) {
					netReader.recordBegin();
					StyleForm9 styleForm91 = parseSubStyleForm9(netReader);
					// parseSubStyleForm9 returns non-null for the non-null reader passed here, so
					// each child is read fully and added.
					if (styleForm91 != null) {
						styleForm91.commentId = netReader.readString();// 单条信息id
						styleForm91.id = netReader.readString();
						styleForm91.imgType = ImgType.toImgType(netReader.readInt());
						styleForm91.rightInfo = netReader.readString();// 右侧显示的信息
						styleForm9.childList.add(styleForm91);
					}
					netReader.recordEnd();
				}
			}
			// These four reads belong to the parent and must come after the children, or they
			// would consume the first child's data.
			styleForm9.commentId = netReader.readString();// 单条信息id
			styleForm9.id = netReader.readString();
			styleForm9.imgType = ImgType.toImgType(netReader.readInt());
			styleForm9.rightInfo = netReader.readString();// 右侧显示的信息
		}
		return styleForm9;
	}

	/**
	 * Reads image, star and level images, star count, account, status and right info, hero area
	 * type, id and user link.
	 */
	private StyleForm10 parseStyleForm10(NetReader netReader) {
		StyleForm10 styleForm10 = null;
		if (netReader != null) {
			styleForm10 = new StyleForm10();
			styleForm10.img = netReader.readString();
			styleForm10.heroStarImg = netReader.readString();
			styleForm10.heroLevelImg = netReader.readString();
			styleForm10.heroStar = netReader.readInt();
			styleForm10.userAccount = netReader.readString();

			styleForm10.statInfo = netReader.readString();
			styleForm10.rightInfo = netReader.readString();
			styleForm10.heroAreaType = HeroAreaType.toHeroAreaType(netReader
					.readInt());
			styleForm10.id = netReader.readString();
			styleForm10.userNameHref = netReader.readString();
		}
		return styleForm10;
	}

	/**
	 * The child count comes first, then the child records, and the id is read last, after the
	 * list.
	 */
	private StyleForm11 parseStyleForm11(NetReader netReader) {
		StyleForm11 styleForm11 = null;
		if (netReader != null) {
			styleForm11 = new StyleForm11();
			int childListSize = netReader.readInt();
			// As in parseStyleForm9, a negative count gives an empty list and zero leaves
			// childList null.
			if (childListSize != 0) {
				styleForm11.childList = new ArrayList<StyleForm11.HastenInfo>();
				for (int i = 0; i < childListSize; i++) {
					netReader.recordBegin();
					HastenInfo hastenInfo = new HastenInfo();
					hastenInfo.length = netReader.readString();
					hastenInfo.message = netReader.readString();
					// The ticket value arrives as a string and is converted with parseInt.
					hastenInfo.ticket = parseInt(netReader.readString());
					styleForm11.childList.add(hastenInfo);
					netReader.recordEnd();
				}
			}
			styleForm11.id = netReader.readString();
		}
		return styleForm11;
	}

	/**
	 * Unlike parseStyleForm11, the id and three reward strings come before the sign item list, and
	 * the gift detail link comes after it.
	 */
	private StyleForm12 parseStyleForm12(NetReader netReader) {
		StyleForm12 styleForm12 = null;
		if (netReader != null) {
			styleForm12 = new StyleForm12();
			styleForm12.id = netReader.readString();
			styleForm12.userRewardMessageInfo = netReader.readString();
			styleForm12.userRewardButtonCaption = netReader.readString();
			styleForm12.userRewardActionUrl = netReader.readString();
			int signItemsSize = netReader.readInt();
			if (signItemsSize != 0) {
				styleForm12.signItems = new ArrayList<StyleForm12.SignItem>();
				for (int i = 0; i < signItemsSize; i++) {
					netReader.recordBegin();
					SignItem signItem = new SignItem();
					signItem.caption = netReader.readString();
					// Each sign item holds caption, reward image type code and coin count, read
					// inside its own record.
					signItem.rewardImgType = RewardImgType
							.toRewardImgType(netReader.readInt());
					signItem.getCoinCount = netReader.readString();
					styleForm12.signItems.add(signItem);
					netReader.recordEnd();
				}
			}
			styleForm12.giftDetailHref = netReader.readString();
		}
		return styleForm12;
	}

	/**
	 * Same left and right layout as parseStyleForm3, but with the id first and three animation
	 * settings after the sort flag.
	 */
	private StyleForm13 parseStyleForm13(NetReader netReader) {
		StyleForm13 styleForm13 = null;
		if (netReader != null) {
			styleForm13 = new StyleForm13();
			styleForm13.id = netReader.readString();
			styleForm13.leftIcon = netReader.readString();
			styleForm13.left = netReader.readString();
			styleForm13.leftHref = netReader.readString();
			styleForm13.rightIcon = netReader.readString();
			styleForm13.right = netReader.readString();
			styleForm13.rightHref = netReader.readString();
			styleForm13.hasSort = parseBoolean(netReader.readInt() + "");
			styleForm13.animateTimer = netReader.readInt();
			styleForm13.animateOneScreenTimer = netReader.readInt();
			styleForm13.animateType = AnimateType
					.toAnimateType(netReader.readInt());
		}
		return styleForm13;
	}

	/**
	 * Reads id, title, content and link, then maximum length before minimum length.
	 */
	private StyleForm14 parseStyleForm14(NetReader netReader) {
		StyleForm14 styleForm14 = null;
		if (netReader != null) {
			styleForm14 = new StyleForm14();
			styleForm14.id = netReader.readString();
			styleForm14.title = netReader.readString();
			styleForm14.content = netReader.readString();
			styleForm14.href = netReader.readString();
			styleForm14.maxLength = netReader.readInt();
			styleForm14.minLength = netReader.readInt();
		}
		return styleForm14;
	}

	/**
	 * Reads nine strings from id to introduction, two int counts, then the recommendation URL.
	 */
	private StyleForm15 parseStyleForm15(NetReader netReader) {
		StyleForm15 styleForm15 = null;
		if (netReader != null) {
			styleForm15 = new StyleForm15();
			styleForm15.id = netReader.readString();
			styleForm15.title = netReader.readString();
			styleForm15.subTitle = netReader.readString();
			styleForm15.img = netReader.readString();
			styleForm15.href = netReader.readString();
			styleForm15.author = netReader.readString();
			styleForm15.resID = netReader.readString();
			styleForm15.resType = netReader.readString();
			styleForm15.introduction = netReader.readString();
			styleForm15.tagCount = netReader.readInt();
			styleForm15.defaultSelCount = netReader.readInt();
			styleForm15.adminRecommendUrl = netReader.readString();
		}
		return styleForm15;
	}

	/**
	 * Reads id, link and record count, then a user count followed by that many user records;
	 * nothing is read after the list. A nonzero count creates userItems, so zero leaves it null.
	 */
	private StyleForm16 parseStyleForm16(NetReader netReader) {
		StyleForm16 styleForm16 = null;
		if (netReader != null) {
			styleForm16 = new StyleForm16();
			styleForm16.id = netReader.readString();
			styleForm16.href = netReader.readString();
			styleForm16.recordCount = netReader.readInt();
			int userItemsSize = netReader.readInt();
			if (userItemsSize != 0) {
				styleForm16.userItems = new ArrayList<ApproveUser>();
				for (int i = 0; i < userItemsSize; i++) {
					netReader.recordBegin();
					ApproveUser approveUser = new ApproveUser();
					approveUser.title = netReader.readString();
					approveUser.href = netReader.readString();
					approveUser.isPrivate = parseBoolean(netReader.readInt()
							+ "");

					styleForm16.userItems.add(approveUser);
					netReader.recordEnd();
				}
			}

		}
		return styleForm16;
	}

	/**
	 * Reads twelve strings from id to reward coin, an up-vote flag, then the chapter id; the
	 * counts stay strings as in parseStyleForm4.
	 */
	private StyleForm17 parseStyleForm17(NetReader netReader) {
		StyleForm17 styleForm17 = null;
		if (netReader != null) {
			styleForm17 = new StyleForm17();
			styleForm17.id = netReader.readString();
			styleForm17.title = netReader.readString();
			styleForm17.subTitle = netReader.readString();
			styleForm17.extendTitle = netReader.readString();
			styleForm17.content = netReader.readString();
			styleForm17.introduction = netReader.readString();
			styleForm17.menuTitle = netReader.readString();
			styleForm17.href = netReader.readString();
			styleForm17.img = netReader.readString();
			styleForm17.upCount = netReader.readString();
			styleForm17.msgCount = netReader.readString();
			styleForm17.rewardCoin = netReader.readString();
			styleForm17.hasUpVote = parseBoolean(netReader.readInt() + "");
			styleForm17.chapterID = netReader.readString();
		}
		return styleForm17;
	}
}
