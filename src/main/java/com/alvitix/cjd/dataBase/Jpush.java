/*
 * Push-message record that can be passed between Android components as a Parcelable. writeToParcel
 * writes the nine string fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. Adding, removing or reordering a field means changing both methods together, or
 * values land in the wrong fields.
 */
package com.alvitix.cjd.dataBase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息
 */
public class Jpush implements Parcelable {

	private String pushId;// 推送id
	private String msgId;// 消息id
	private String readStatus;// 已读状态
	private String title;// 标题
	private String crtTime;// 创建时间
	private String pushType;// 消息类型
	private String msgContent;// 消息内容
	private String type;
	private String value;

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(String crtTime) {
		this.crtTime = crtTime;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel, so 0 is the correct flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pushId);
		dest.writeString(msgId);
		dest.writeString(readStatus);
		dest.writeString(title);
		dest.writeString(crtTime);
		dest.writeString(pushType);
		dest.writeString(msgContent);
		dest.writeString(type);
		dest.writeString(value);
	}

	public Jpush() {
		super();
	}

	/**
	 * Protected, so code outside the package and its subclasses builds instances from a Parcel
	 * only through CREATOR.
	 */
	protected Jpush(Parcel in) {
		this.pushId = in.readString();
		this.msgId = in.readString();
		this.readStatus = in.readString();
		this.title = in.readString();
		this.crtTime = in.readString();
		this.pushType = in.readString();
		this.msgContent = in.readString();
		this.type = in.readString();
		this.value = in.readString();
	}

	/**
	 * Android looks up this static field by the exact name CREATOR to rebuild instances. newArray
	 * only allocates the typed array.
	 */
	public static final Parcelable.Creator<Jpush> CREATOR = new Creator<Jpush>() {
		public Jpush createFromParcel(Parcel source) {
			return new Jpush(source);
		}

		public Jpush[] newArray(int size) {
			return new Jpush[size];
		}
	};
}
