/*
 * Holds six string fields that describe one game charge type, with a getter and setter for each
 * and a readable toString. The class is Parcelable, so instances can be put into Intents or
 * Bundles. writeToParcel writes the fields and the private Parcel constructor reads them back, and
 * the two must use the same field order.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.game;

import android.os.Parcel;
import android.os.Parcelable;

public class GameChargeType implements Parcelable
{
	private String id;
	private String name;
	private String buynumber_list;
	private String tbuynumber_list;
	private String tbuynumbername;
	private String buynumbername;

	public GameChargeType()
	{
	}

	@Override
	public String toString()
	{
		return "GameChargeType{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", buynumber_list='"
				+ buynumber_list + '\'' + ", tbuynumber_list='" + tbuynumber_list + '\'' + ", tbuynumbername='"
				+ tbuynumbername + '\'' + ", buynumbername='" + buynumbername + '\'' + '}';
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getBuynumber_list()
	{
		return buynumber_list;
	}

	public void setBuynumber_list(String buynumber_list)
	{
		this.buynumber_list = buynumber_list;
	}

	public String getTbuynumber_list()
	{
		return tbuynumber_list;
	}

	public void setTbuynumber_list(String tbuynumber_list)
	{
		this.tbuynumber_list = tbuynumber_list;
	}

	public String getTbuynumbername()
	{
		return tbuynumbername;
	}

	public void setTbuynumbername(String tbuynumbername)
	{
		this.tbuynumbername = tbuynumbername;
	}

	public String getBuynumbername()
	{
		return buynumbername;
	}

	public void setBuynumbername(String buynumbername)
	{
		this.buynumbername = buynumbername;
	}

	/**
	 * Reads the six strings in exactly the order writeToParcel writes them. If the order changes
	 * on one side only, or a field is added to one side only, every later field gets the wrong
	 * value.
	 */
	private GameChargeType(Parcel in)
	{
		id = in.readString();
		name = in.readString();
		buynumber_list = in.readString();
		tbuynumber_list = in.readString();
		tbuynumbername = in.readString();
		buynumbername = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances, and arrays of
	 * instances, from a Parcel.
	 */
	public static final Creator<GameChargeType> CREATOR = new Creator<GameChargeType>()
	{
		@Override
		public GameChargeType createFromParcel(Parcel in)
		{
			return new GameChargeType(in);
		}

		@Override
		public GameChargeType[] newArray(int size)
		{
			return new GameChargeType[size];
		}
	};

	@Override
	public int describeContents()
	{
		// Returns 0 because only plain strings are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order written here must match the reads in the private Parcel constructor.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(buynumber_list);
		dest.writeString(tbuynumber_list);
		dest.writeString(tbuynumbername);
		dest.writeString(buynumbername);
	}
}
