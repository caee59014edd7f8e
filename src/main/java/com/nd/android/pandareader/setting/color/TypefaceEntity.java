/*
 * Data holder for one font offer that can be passed between components as a Parcelable. The Parcel
 * constructor reads the values in exactly the order writeToParcel writes them, so both must change
 * together. Equality and hashing use only title, description, price, type and relative directory,
 * so entries that differ only in state, version or price-unrelated fields count as equal.
 */
package com.nd.android.pandareader.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.pandareader.payment.SuperPaymentEntity;

/**
 * Describes one font offered for sale; the title is the font key that is compared with the current
 * reader setting and checked for a local file, the category its download (or members') address.
 */
public class TypefaceEntity extends SuperPaymentEntity
{
	private String name;
	private String code;
	private String description;
	private String price;
	private String fileUrl;
	private String note;
	private String fontPath;
	private String category;
	private String url;
	private String relativeDirectory;
	/**
	 * Part of equality and hashing along with name, description, price and relative directory.
	 */
	private int type;
	/**
	 * PaymentCallback starts a download when this is 1 and reloads after payment when it is 4.
	 */
	private int state;
	/**
	 * 0 means the font can be applied without paying, as checked by PaymentCallback.
	 */
	private int purchaseState;
	/**
	 * Handed to the activity as its pending id and saved with the typeface when it is applied.
	 */
	private int version;
	private int flags;
	private int level;
	/**
	 * Defaults to -1 when not set.
	 */
	private int sortOrder = -1;
	private int priority = -1;
	private String date;
	private String extra1;
	private String extra2;
	private String extra3;
	private String extra4;
	/**
	 * Parcelable creator the framework needs to unparcel entries of this class.
	 */
	public static final Parcelable.Creator<TypefaceEntity> CREATOR = new TypefaceEntityCreator();
	/**
	 * Empty constructor for filling an entry through its setters.
	 */
	public TypefaceEntity()
	{
	}
	/**
	 * Reads in writeToParcel's order: name, relative directory, the other strings, the ints, then
	 * date, the extras and code.
	 */
	public TypefaceEntity(Parcel in)
	{
		name = in.readString();
		relativeDirectory = in.readString();
		description = in.readString();
		price = in.readString();
		fileUrl = in.readString();
		note = in.readString();
		fontPath = in.readString();
		category = in.readString();
		url = in.readString();
		type = in.readInt();
		state = in.readInt();
		purchaseState = in.readInt();
		version = in.readInt();
		flags = in.readInt();
		level = in.readInt();
		sortOrder = in.readInt();
		date = in.readString();
		extra1 = in.readString();
		extra2 = in.readString();
		extra3 = in.readString();
		extra4 = in.readString();
		// Code comes last, matching its last place in writeToParcel rather than its place among
		// the fields.
		code = in.readString();
	}
	@Override
	public final String getTitle()
	{
		return name;
	}
	/**
	 * The title takes part in equals and hashCode, so changing it while the entity sits in a
	 * hashed collection breaks lookups.
	 */
	@Override
	public final void setTitle(String name)
	{
		this.name = name;
	}
	/**
	 * The relative directory also takes part in equals and hashCode, with the same rule as the
	 * title.
	 */
	@Override
	public final void setRelativeDirectory(String relativeDirectory)
	{
		this.relativeDirectory = relativeDirectory;
	}
	@Override
	public final String getCode()
	{
		return code;
	}
	@Override
	public final void setCode(String code)
	{
		this.code = code;
	}
	@Override
	public final String getDescription()
	{
		return description;
	}
	@Override
	public final void setDescription(String description)
	{
		this.description = description;
	}
	@Override
	public final String getPrice()
	{
		return price;
	}
	/**
	 * Price takes part in equals and hashCode, so change it only while the entity is outside
	 * hashed collections.
	 */
	@Override
	public final void setPrice(String price)
	{
		this.price = price;
	}
	public final String getFileUrl()
	{
		return fileUrl;
	}
	public final void setFileUrl(String fileUrl)
	{
		this.fileUrl = fileUrl;
	}
	@Override
	public final String getNote()
	{
		return note;
	}
	@Override
	public final void setNote(String note)
	{
		this.note = note;
	}
	public final String getFontPath()
	{
		return fontPath;
	}
	public final void setFontPath(String fontPath)
	{
		this.fontPath = fontPath;
	}
	@Override
	public final String getCategory()
	{
		return category;
	}
	@Override
	public final void setCategory(String category)
	{
		this.category = category;
	}
	@Override
	public final String getUrl()
	{
		return url;
	}
	@Override
	public final void setUrl(String url)
	{
		this.url = url;
	}
	@Override
	public final int getType()
	{
		return type;
	}
	/**
	 * Type takes part in equals and hashCode as well.
	 */
	@Override
	public final void setType(int type)
	{
		this.type = type;
	}
	@Override
	public final int getState()
	{
		return state;
	}
	@Override
	public final void setState(int state)
	{
		this.state = state;
	}
	public final int getPurchaseState()
	{
		return purchaseState;
	}
	public final void setPurchaseState(int purchaseState)
	{
		this.purchaseState = purchaseState;
	}
	public final int getVersion()
	{
		return version;
	}
	public final void setVersion(int version)
	{
		this.version = version;
	}
	/**
	 * This class has no setter for flags; it is filled only by the Parcel constructor.
	 */
	@Override
	public final int getFlags()
	{
		return flags;
	}
	public final int getLevel()
	{
		return level;
	}
	public final void setLevel(int level)
	{
		this.level = level;
	}
	public final int getSortOrder()
	{
		return sortOrder;
	}
	public final void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}
	@Override
	public final int getPriority()
	{
		return priority;
	}
	@Override
	public final void setPriority(int priority)
	{
		this.priority = priority;
	}
	@Override
	public final String getDate()
	{
		return date;
	}
	@Override
	public final void setDate(String date)
	{
		this.date = date;
	}
	@Override
	public final String getExtra1()
	{
		return extra1;
	}
	@Override
	public final void setExtra1(String extra1)
	{
		this.extra1 = extra1;
	}
	@Override
	public final String getExtra2()
	{
		return extra2;
	}
	@Override
	public final void setExtra2(String extra2)
	{
		this.extra2 = extra2;
	}
	@Override
	public final String getExtra3()
	{
		return extra3;
	}
	@Override
	public final void setExtra3(String extra3)
	{
		this.extra3 = extra3;
	}
	/**
	 * extra4 has no setter in this class either and comes only from a Parcel.
	 */
	@Override
	public final String getExtra4()
	{
		return extra4;
	}
	@Override
	public int hashCode()
	{
		// Combines the same five fields that equals compares, each null counting as 0, so equal
		// entries get equal hashes.
		int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((price == null) ? 0 : price.hashCode());
		result = prime * result + type;
		result = prime * result + ((relativeDirectory == null) ? 0 : relativeDirectory.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of a subclass never equals a
		// TypefaceEntity.
		if (getClass() != obj.getClass())
			return false;
		TypefaceEntity other = (TypefaceEntity)obj;
		// A null field equals only another null field; the same pattern repeats for description,
		// price and relative directory.
		if (name == null)
		{
			if (other.name != null)
				return false;
		}else if (!name.equals(other.name))
			return false;
		if (description == null)
		{
			if (other.description != null)
				return false;
		}else if (!description.equals(other.description))
			return false;
		if (price == null)
		{
			if (other.price != null)
				return false;
		}else if (!price.equals(other.price))
			return false;
		if (type != other.type)
			return false;
		if (relativeDirectory == null)
		{
			if (other.relativeDirectory != null)
				return false;
		}else if (!relativeDirectory.equals(other.relativeDirectory))
			return false;
		return true;
	}
	@Override
	public int describeContents()
	{
		// 0 because the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(relativeDirectory);
		dest.writeString(description);
		dest.writeString(price);
		dest.writeString(fileUrl);
		dest.writeString(note);
		dest.writeString(fontPath);
		dest.writeString(category);
		dest.writeString(url);
		dest.writeInt(type);
		dest.writeInt(state);
		dest.writeInt(purchaseState);
		dest.writeInt(version);
		// The flags parameter shadows the field, so this.flags is written.
		dest.writeInt(this.flags);
		dest.writeInt(level);
		dest.writeInt(sortOrder);
		dest.writeString(date);
		dest.writeString(extra1);
		dest.writeString(extra2);
		dest.writeString(extra3);
		dest.writeString(extra4);
		// Code is written last and must stay last for the Parcel constructor.
		dest.writeString(code);
	}
}
